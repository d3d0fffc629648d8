/*
 * Binds the JSON reply of a Weibo analysis submission to AliWeiboSubmitResult with fastjson. Blank
 * input returns null before parsing, and any exception while binding is logged with the raw text
 * and also yields null.
 */
package com.torvarex.bigdata.haiheservice.parser;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.bean.AliWeiboSubmitResult;
import com.torvarex.bigdata.haiheservice.xz.IAliDataParser;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reply of weiboSubmitAnalysis.do: {success, messages[], result: analysis id}. No or invalid input
 * gives null.
 */
public class WeiboSubmitParser implements IAliDataParser<AliWeiboSubmitResult> {
    private static Logger logger = LogManager.getLogger(WeiboSubmitParser.class);

    @Override
    public AliWeiboSubmitResult parserData(String data) {
        // Whitespace-only text counts as blank, so it never reaches the parser.
        if (StringUtils.isBlank(data)) {
            return null;
        }
        try {
            return JSON.parseObject(data, AliWeiboSubmitResult.class);
        } catch (Exception e) {
            logger.error("parse weibo submit result failed: " + data, e);
            return null;
        }
    }
}
