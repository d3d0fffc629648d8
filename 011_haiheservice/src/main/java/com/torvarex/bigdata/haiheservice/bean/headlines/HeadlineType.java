/*
 * Enumerates the kinds of headline report a topic can be filed under.
 */
package com.torvarex.bigdata.haiheservice.bean.headlines;

/**
 * 头条信息类型
 */
public enum HeadlineType {
    GLOBAL_SENTIMENT,//全球舆情周报
    PREDICT_TOMORROW,//明日舆情预测
    BRAND_SENTIMENT,//品牌舆情快报
    GOVERONMENT_SENTIMENT,


}
