/*
 * Serves two hot-word endpoints under /api/cgtn and merges each remote result with the locally
 * stored word table. queryHotWord validates the bound HotParams, turns them into a JSON query with
 * buildQuery, and posts it to a configured remote service chosen by media category. getHotWords
 * forwards the caller's own parameters or body to AlidataAPI instead. In both paths the remote
 * text is parsed into a HotWords list, combined by HotWords2Processor with every row read by the
 * private getHotWords, and wrapped in a CodeResult. Any failure returns a Failed result with a
 * localized message.
 */
package com.torvarex.bigdata.haiheservice.cgtn.controller;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.HotWords2Processor;
import com.torvarex.bigdata.haiheservice.cgtn.HotWordsDataParser;
import com.torvarex.bigdata.haiheservice.cgtn.HotWordsNewDataParser;
import com.torvarex.bigdata.haiheservice.cgtn.bean.HotWords;
import com.torvarex.bigdata.haiheservice.cgtn.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.datasource.alidata.AlidataAPI;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.util.HttpUtils;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Repository("cgtn_HotWordsController")
@RestController
@RequestMapping("/api/cgtn")
public class HotWordsController {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    private static Logger logger = LogManager.getLogger(HotWordsController.class);
    /**
     * Day thresholds used by buildQuery: an interval of 0 means both dates fall within one day,
     * and an interval above INTERVAL_TIME_1 switches the query to timeType 2.
     */
    private final int INTERVAL_TIME_0 =0;
    private final int INTERVAL_TIME_1 =7;
    private final int INTERVAL_TIME_2 =30;


    /**
     * 热点词汇---社交类和web数据调用外部热词接口，其他类型调用阿里云热词接口
     * @param params
     * @param result
     * @return
     */
    @RequestMapping("/hotWords")
    @ResponseBody
    public Object queryHotWord(HotParams params, BindingResult result) {
        String requestDataProcess = null;
        CloseableHttpResponse response =null;
        // buildQuery runs only when binding produced no errors; it returns null when a geoName
        // cannot be mapped to a topic id, which is reported as params_error.
        if(result.getErrorCount() >0 || (requestDataProcess=buildQuery(params)) == null){
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        logger.info("queryHotWord="+requestDataProcess);
        try {
            // SOCIAL and WEB both post to queryOuterHotWord.do; any other mediaCat, including
            // null, posts to queryAliyunHotWord.do.
            if ("SOCIAL".equals(params.getMediaCat())){
                response = HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"queryOuterHotWord.do", requestDataProcess);
            }else if("WEB".equals(params.getMediaCat())){
                response = HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"queryOuterHotWord.do", requestDataProcess);
            }else{
                response = HttpUtils.executePost(ConfigureUtils.chinamcloudurl+"queryAliyunHotWord.do", requestDataProcess);
            }
            logger.info("response code ="+response.getStatusLine().getStatusCode());
            if (response != null && response.getStatusLine().getStatusCode() == 200 ) {
                String resultData = EntityUtils.toString(response.getEntity());
                // This endpoint's response is read with HotWordsDataParser, while getHotWords
                // below uses HotWordsNewDataParser for the AlidataAPI format.
                IAliDataParser<List<HotWords>> parser = new HotWordsDataParser();
                List<HotWords> xzHotWords = parser.parserData(resultData);
                HotWords2Processor hotWords2Processor =new HotWords2Processor();
                // The whole t_hotwords table is read again on every request and handed to the
                // processor with the parsed remote words.
                List<HotWords> mysqlHotWords = getHotWords();
                List<HotWords> hotWords =null;
                // Only WEB is merged as "WEB"; every other category, including those answered by
                // the Aliyun endpoint, is merged as "SOCIAL".
                if ("WEB".equals(params.getMediaCat())) {
                    hotWords = hotWords2Processor.processData("WEB",mysqlHotWords,xzHotWords);
                }else {
                    hotWords = hotWords2Processor.processData("SOCIAL", mysqlHotWords, xzHotWords);

                }
                // A null merge result, a non-200 status or any exception all fall through to the
                // get_data_failed result.
                if (hotWords!=null){
                    CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
                    codeResult.setResult(hotWords);
                    return codeResult;
                }
            }
        }catch (Exception e){
            logger.error("queryHotWord failed", e);
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }

    /**
     * 数据中心的热点词汇接口
     * @param hotParams
     * @return
     */
    private String buildQuery(HotParams hotParams){
        Map<String,Object> map = new HashMap<>();
        // The productId is fixed, and the sourceIdentifier depends only on whether mediaCat is
        // SOCIAL.
        map.put("productId",51644);
        if ("SOCIAL".equals(hotParams.getMediaCat())){
            map.put("sourceIdentifier",26548);
        }else{
            map.put("sourceIdentifier",25178);
        }
        map.put("sourceType",1);
        Date fromDt = hotParams.getFromDt();
        Date toDt = hotParams.getToDt();
        String time ="";
        String timeType="";
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

        if (fromDt!=null && toDt!=null  ){
            // Whole days by truncating integer division: toDt 36 hours after fromDt gives 1 and
            // timeType "1", 10 days apart gives "2", and under 24 hours gives 0 and timeType "0".
            int interval=(int)((toDt.getTime()-fromDt.getTime())/(1000*60*60*24));
            if(interval==INTERVAL_TIME_0){
                // Every branch formats toDt as yyyyMMdd; only timeType differs, so fromDt matters
                // only through the interval.
                time= df.format(toDt);
                timeType="0";

            }else if(interval>INTERVAL_TIME_1){
                time = df.format(toDt);
                timeType="2";

            }else {
                time = df.format(toDt);
                timeType="1";

            }
        }else{
            // Unless both dates are given, the query covers today's date with timeType "0".
            time = df.format(new Date());
            timeType="0";

        }
        map.put("time",time);
        map.put("timeType",timeType);
        //用户输入了地理区域
        String geoName = hotParams.getGeoName();
        Integer monitorTopicId =0;
        // An empty geoName or 中国 means topic 0; any other name must be known to AliMappingConfig,
        // otherwise the whole query is rejected.
        if(!StringUtils.isEmpty(geoName) && !"中国".equals(geoName)){
            monitorTopicId =  AliMappingConfig.getInstance().findMonitorTopicIdByName(geoName);
            if(monitorTopicId==null){
             //当用户输入了不规范的地理区域
                return null;
            }
        }else{
            monitorTopicId=0;
        }
        map.put("keyWordTopicId",monitorTopicId);
          return JSON.toJSONString(map);
    }

    /**
     * 根据用户设置的区域 去聚合/查询系统获取热点词汇
     * @param body
     * @param request
     * @param response
     * @return
     */
    @RequestMapping("/getHotWords")
    @ResponseBody
    public Object getHotWords(@RequestParam(required = false)String body,HttpServletRequest request, HttpServletResponse response) {
        // The remote path is fixed; decoding it leaves it unchanged because it holds no escaped
        // characters.
        String path="queryReportHotWord";
        String result="invalid method";
        String bodyDecode="";
        try {
            String decode = URLDecoder.decode(path, "UTF-8");
            if (body!=null){
                bodyDecode = URLDecoder.decode(body, "UTF-8");
            }
            // For GET, a fixed keyWordTopicId=1337 comes first, then every request parameter
            // (first value only) is URL-encoded and appended, leaving a trailing "&"; POST sends
            // the decoded body; for other methods the literal "invalid method" reaches the parser.
            if (request.getMethod().equals("GET")){
                StringBuffer sb=new StringBuffer();
                sb.append("?");
                sb.append("keyWordTopicId=1337&");
                for (Map.Entry<String, String[]> t : request.getParameterMap().entrySet()) {
                    sb.append(URLEncoder.encode(t.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(t.getValue()[0], "UTF-8")).append("&");
                }
                result = AlidataAPI.sendGet(decode+sb.toString());

            }else if (request.getMethod().equals("POST")){
                result=AlidataAPI.sendPost(decode,bodyDecode);
            }
            IAliDataParser<List<HotWords>> parser = new HotWordsNewDataParser();
            List<HotWords> xzHotWords = parser.parserData(result);
            List<HotWords> mysqlHotWords = getHotWords();
            HotWords2Processor hotWords2Processor =new HotWords2Processor();
            List<HotWords> hotWords = hotWords2Processor.processData("ALL",mysqlHotWords,xzHotWords);
            if (hotWords!=null){
                CodeResult codeResult = new CodeResult(CodeResult.Code.Success);
                codeResult.setResult(hotWords);
                return codeResult;
            }
            // A null merge result returns Failed with an empty list, whereas an exception returns
            // the get_data_failed message.
            return new CodeResult(CodeResult.Code.Failed,Collections.EMPTY_LIST);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
    }


    /**
     * 获取hotwords
     * @return
     */
    private List<HotWords> getHotWords() {
        // Each row becomes one HotWords bean with name, count, type, userId and media_cat copied
        // by column name.
        return jdbcTemplate.query("select * from t_hotwords ", new RowMapper<HotWords>() {
            @Override
            public HotWords mapRow(ResultSet rs, int rowNum)
                    throws SQLException {
                HotWords bean = new HotWords();
                bean.setName(rs.getString("name"));
                bean.setCount(rs.getInt("count"));
                bean.setType(rs.getInt("type"));
                bean.setUserId(rs.getInt("userId"));
                bean.setMedia_cat(rs.getInt("media_cat"));
                return bean;
            }

        });
    }

}
