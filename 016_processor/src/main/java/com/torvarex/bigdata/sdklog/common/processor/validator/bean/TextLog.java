/*
 * Plain log whose body is a JSON object, or that object as a string, flattened into dotted keys
 * with trimmed string values.
 */
package com.torvarex.bigdata.sdklog.common.processor.validator.bean;

import com.torvarex.bigdata.sdklog.common.processor.validator.utils.MapStringValueTrimUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.wnameless.json.base.JacksonJsonValue;
import com.github.wnameless.json.flattener.JsonFlattener;

import java.io.IOException;
import java.util.Map;

/**
 * 明文日志：body为日志对象（JSON对象，或JSON对象文本），展开方式同解密后的加密日志
 */
public class TextLog extends CommonLog {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Map<String, Object> flatMap;

    /**
     * A text node is parsed again as JSON and may throw IOException. A null, array or scalar body
     * leaves flatMap as it was. {"data":{"articleId":" a1 "}} gives data.articleId = a1.
     */
    public void setBody(JsonNode body) throws IOException {
        JsonNode node = body != null && body.isTextual() ? MAPPER.readTree(body.asText()) : body;
        if (node != null && node.isObject()) {
            flatMap = MapStringValueTrimUtils.trimString(JsonFlattener.flattenAsMap(new JacksonJsonValue(node)));
        }
    }

    @Override
    public Map<String, Object> getFlatMap() {
        return flatMap;
    }
}
