/*
 * Binds the JSON text of a Weibo analysis reply to AliWeiboAnalysisResult with fastjson. Blank
 * text, or text that fails to bind, gives null, so callers need only a null check.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboAnalysisResult;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reply of getWeiboAnalysisResult.do: {success, weiboUrl, data: {...}} (data empty while running). No
 * or invalid input gives null.
 */
public class WeiboResultParser implements IAliDataParser<AliWeiboAnalysisResult> {
    private static Logger logger = LogManager.getLogger(WeiboResultParser.class);

    @Override
    public AliWeiboAnalysisResult parserData(String data) {
        if (StringUtils.isBlank(data)) {
            return null;
        }
        try {
            // Any parse or binding exception is logged with the whole input and turned into null
            // rather than rethrown.
            return JSON.parseObject(data, AliWeiboAnalysisResult.class);
        } catch (Exception e) {
            logger.error("parse weibo analysis result failed: " + data, e);
            return null;
        }
    }
}
