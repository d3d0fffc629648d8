/*
 * Fetches a response body over HTTP through HttpUtils, as the input source for an
 * HttpRequestProcessor. The constructor used decides which fields are set, and getSource picks GET
 * or POST from the type field. Every failure comes back as null rather than an exception, so
 * parsers must expect null input.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.util.HttpUtils;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HttpRequestSource implements ISource<String> {
	private static Logger logger = LogManager.getLogger(HttpRequestSource.class);

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    private String url;
    private String parameter;
    private String type;
    private Map<String,Object> paramMap;
    /**
     * Set only by the five-argument constructor. When it is null or empty, decoding falls to
     * EntityUtils' default handling.
     */
    private String charset;

    public HttpRequestSource(String url) {
        this.url = url;
    }

    public HttpRequestSource(String url, String parameter) {
        this.url = url;
        this.parameter = parameter;
    }

    /**
     * The type must be exactly "get", in lowercase, for paramMap to be used. Any other type sends
     * a POST with the parameter string instead.
     */
    public HttpRequestSource(String url,String type,Map<String,Object> paramMap) {
        this.url=url;
        this.type=type;
        this.paramMap=paramMap;
    }
    public HttpRequestSource(String url,String parameter,String type,Map<String,Object> paramMap,String charset) {
        this.url=url;
        this.parameter=parameter;
        this.type=type;
        this.paramMap=paramMap;
        this.charset=charset;
    }
	@Override
	public String getSource() {
		CloseableHttpResponse response = null;
		try {

            // A null type, as left by the one- and two-argument constructors, fails this check and
            // sends a POST.
            if("get".equals(type)){
                response = HttpUtils.executeGet(url, paramMap);
            }else{
                response = HttpUtils.executePost(url, parameter);
            }
			// Only status 200 yields a body. Any other status, a null response or an IOException
			// returns null.
			if(response!=null&&response.getStatusLine().getStatusCode()==200) {
			    String result="";
			    if(StringUtils.isEmpty(charset)){
                    result = EntityUtils.toString(response.getEntity());
                }else{
                    result = EntityUtils.toString(response.getEntity(),charset);
                }

				return result;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
