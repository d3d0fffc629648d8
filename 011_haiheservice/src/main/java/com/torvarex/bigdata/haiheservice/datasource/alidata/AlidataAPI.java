/*
 * Wraps HTTP calls to a remote keyword service. The base address comes from a setting, and each
 * method appends a relative path to it and hands transport to AliDataHelper's sendGet or sendPost.
 * getKeywordsParsed builds on getKeywords, turning the response's "result" array into Keyword
 * objects with Gson. The two update methods serialize a parameter map to JSON and POST it.
 * SubmitResult models a response with a success flag, messages and result text, built either by
 * direct Gson mapping or by manual parsing. Every member is static, and no state is shared beyond
 * the fixed base path.
 */
package com.torvarex.bigdata.haiheservice.datasource.alidata;

import com.torvarex.bigdata.haiheservice.bean.headlines.Keyword;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AlidataAPI {

    /**
     * Setting alidataurl of config/config.properties (a stand-in here), else the outside host.
     */
    private static final String basePath = AliDataHelper.setting("alidataurl", "https://shujuapi.aliyun.com/dataplus_57264/prophet/");
    private static final Log LOGGER = LogFactory.getLog(AlidataAPI.class);
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static class SubmitResult {
        boolean success;
        List<String> messages;
        /**
         * Holds plain text; parseAsArray fills it with each array element followed by a comma, so
         * ["a","b"] becomes "a,b," with a trailing comma.
         */
        String result;

        public SubmitResult() {
        }

        /**
         * Arrays.asList gives a fixed-size one-element list, so adding to messages afterwards
         * throws UnsupportedOperationException; result stays null.
         */
        public SubmitResult(boolean success, String msg) {
            this.success = success;
            this.messages = Arrays.asList(msg);
        }

        /**
         * Gson maps keys onto fields by name, so a JSON "result" that is an array fails here,
         * since the field is a String; such input needs parseAsArray.
         */
        public static final SubmitResult parse(String input) throws Throwable {
            Gson gson = new Gson();
            return gson.fromJson(input, SubmitResult.class);
        }

        public static final SubmitResult parseAsArray(String input) throws Throwable {
            // Null or empty input yields null rather than an empty result, so callers must check
            // for null.
            if (input == null || input.length() == 0) {
                return null;
            }
            JsonParser jsonParser = new JsonParser();
            JsonObject rootObj = jsonParser.parse(input).getAsJsonObject();
            SubmitResult result = new SubmitResult();
            // A missing "success" key makes get return null, and getAsBoolean then throws
            // NullPointerException.
            result.success = rootObj.get("success").getAsBoolean();
            // Starts empty so the lambda below can append to the field; the local reference itself
            // never changes.
            result.result = "";
            JsonElement element = rootObj.get("result");
            if (element != null) {
                JsonArray array = element.getAsJsonArray();
                if (array != null && array.size() > 0) {
                    array.forEach(ele -> {
                        result.result += ele.getAsString() + ",";
                    });
                }
            }

            // After this, messages is a mutable list that is never null, and it stays empty when
            // the key is absent.
            result.messages = new ArrayList<>();
            element = rootObj.get("messages");
            if (element != null) {
                JsonArray array = element.getAsJsonArray();
                if (array != null && array.size() > 0) {
                    array.forEach(ele -> {
                        result.messages.add(ele.getAsString());
                    });
                }
            }
            return result;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<String> getMessages() {
            return messages;
        }

        public void setMessages(List<String> messages) {
            this.messages = messages;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("status=" + success + "\n");
            sb.append("result=" + result + "\n");
            if (messages != null) {
                sb.append("msg - ");
                for (String s : messages) {
                    sb.append("\t" + s + "\n");
                }
            }
            return sb.toString();
        }
    }

    public static final String sendGet(String reqUri) {
        // reqUri is appended verbatim, so any query string must already be present and encoded.
        String url = basePath + reqUri;
        return AliDataHelper.sendGet(url);
    }

    public static final String sendPost(String reqUri, String body) {
        String url = basePath + reqUri;
        return AliDataHelper.sendPost(url, body);
    }

    public static final String getKeywords(Long topicId) {
        // topicId is concatenated as is; a null id becomes the text "topicId=null".
        String url = basePath + "getKeywords?topicId=" + topicId;
        return AliDataHelper.sendGet(url);
    }

    public static final List<Keyword> getKeywordsParsed(Long topicId) {
        List<Keyword> list = new ArrayList<>();
        String result = getKeywords(topicId);
        // A null response yields an empty list; a body without a "result" key throws
        // NullPointerException at getAsJsonArray.
        if (result != null) {
            JsonParser jParser = new JsonParser();
            JsonObject rootObj = jParser.parse(result).getAsJsonObject();
            JsonArray array = rootObj.get("result").getAsJsonArray();
            if (array != null && array.size() > 0) {
                Gson gson = new Gson();
                array.forEach(el -> {
                    Keyword keyword = gson.fromJson(el, Keyword.class);
                    list.add(keyword);
                });
            }
        }
        return list;
    }

    /**
     * 更新 其中一个
     *
     * @param kwId
     * @param kw
     * @param topicId //do not change if null
     * @return
     */

    public static final String updateKeyword(Integer kwId, String kw, Integer topicId, List<Integer> siteTypeIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", kwId);
        params.put("keyword", kw);
        // A null or non-positive topicId leaves the key out of the body entirely.
        if (topicId != null && topicId > 0) {
            params.put("topicId", topicId);
        }
        if (siteTypeIds != null && siteTypeIds.size() > 0) {
            // Converted to Object[], which Gson writes as a JSON array, the same shape
            // updateKeywords gets by passing the List itself.
            params.put("siteTypeIds", siteTypeIds.toArray());
        }
        String reqUrl = basePath + "updateKeyword";
        String body = new Gson().toJson(params);
        return AliDataHelper.sendPost(reqUrl, body);
    }

    public static final String updateKeywords(List<Integer> kwIds, Integer topicId, List<Integer> siteTypeIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", kwIds);
        if (topicId != null && topicId > 0) {
            params.put("topicId", topicId);
        }

        if (siteTypeIds != null && siteTypeIds.size() > 0) {
            params.put("siteTypeIds", siteTypeIds);
        }
        String reqUrl = basePath + "updateKeywords";
        String body = new Gson().toJson(params);
        return AliDataHelper.sendPost(reqUrl, body);
    }
}
