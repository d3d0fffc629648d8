/*
 * Turns parameter objects into JSON request bodies and checks raw response strings before callers
 * parse them. Both methods share one static Jackson ObjectMapper.
 */
package com.torvarex.bigdata.tenant.Utils;

import com.torvarex.bigdata.tenant.bean.Exception.CustomException;
import com.torvarex.bigdata.tenant.bean.parameter.BaseParameter;
import com.torvarex.bigdata.tenant.bean.result.ResultDataMedia;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class JsonUtils {

    public static ObjectMapper mapper = new ObjectMapper();

    public static String getJson(BaseParameter baseParameter) throws CustomException{

        // A true result from validate() means the parameters are rejected, not accepted.
        if(baseParameter.validate()){
            throw new CustomException("path or group_id cannot be empty");
        }

        String json = "";
        try {
            // Only the parameter object's map is serialized. On a serialization error the trace is
            // printed and the empty string is returned.
            json = mapper.writeValueAsString(baseParameter.getMap());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Validate result.
     * */
    public static String JsonValidate(String result) throws CustomException {
        if(StringUtils.isBlank(result)){
            throw new CustomException("result error");
        }
        // The check is a plain text match. A body like {"code":10000,"data":[]} fails because of
        // the empty array, and "code": 10000 written with a space fails the second test. The error
        // message comes from the parsed body, or is "result error" if parsing fails.
        if(result.contains("\"data\":[]") || !(result.contains("\"code\":10000"))) {
            ResultDataMedia resultDataMedia = null;
            try {
                resultDataMedia = mapper.readValue(result, ResultDataMedia.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw new CustomException(resultDataMedia==null?"result error":resultDataMedia.getMessage());
        }
        if (StringUtils.isNotBlank(result)) {
            //For conversion special characters(group_conf:[]->{})
            result = result.replace("\"group_conf\":[]", "\"group_conf\":{}");
        }
        return result;
    }


}
