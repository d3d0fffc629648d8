package com.torvarex.bigdata.tenant.config;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.EncoderException;

public class AuthProvider extends AbstractAuthProvider {

    private String format = "JSON";

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String buildRequestUrl(String path,  Map<String, String>... params) throws UnsupportedEncodingException, EncoderException {
        Map<String, String> param = new HashMap<>();
        if (params.length>0&&params[0]!=null){
            // The caller's map is used as is, so the entries added below also land in that map.
            param = params[0];
        }
        param.put("Format",this.format);
       // move query string pairs from the path into the parameter map
       if (path.contains("?")){
           String s = path.split("\\?")[1];
           String[] split = s.split("&");
           for (String s1 : split) {
               String[] split1 = s1.split("=", 2);
               // A pair from the path replaces an equal key, Format included. Each pair must hold
               // '='.
               param.put(split1[0],split1[1]);
           }
       }
        return super.buildRequestUrl(path.split("\\?")[0],param);
    }
}
