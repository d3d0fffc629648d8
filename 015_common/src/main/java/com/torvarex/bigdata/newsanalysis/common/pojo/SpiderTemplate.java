/*
 * Describes how a crawler pulls each part of a news page, such as layout and list URLs, title,
 * body, images, publish time, source, keywords, cover, digest, logo and the read, like, comment
 * and forward counts. Each part is a BaseTemplate that holds XPath expressions and regular
 * expressions. Publish time uses PubTimeTemplate, which adds date parse patterns. The class holds
 * only Lombok accessors and no logic.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @description: 模板实体类
 */
@ToString
public class SpiderTemplate implements Serializable {
    /**
     * Fixes the serialized form of the outer class; the nested template types do not implement
     * Serializable themselves.
     */
    private static final long serialVersionUID = -4517841068552573240L;

    @ToString
    @Getter
    @Setter
    @EqualsAndHashCode
    public static class BaseTemplate {
        /**
         * XPath expressions for locating this part of the page; the list allows more than one rule
         * per part.
         */
        private List<String> xPath;
        /**
         * Regular expressions for this part, kept beside the XPath rules in the same template.
         */
        private List<String> regex;
    }

    /**
     * Because callSuper is false, equals and hashCode compare only parsePatterns, so two
     * publish-time templates with different XPath or regex lists but the same patterns are equal.
     */
    @ToString
    @Getter
    @Setter
    @EqualsAndHashCode(callSuper = false)
    public static class PubTimeTemplate extends BaseTemplate {
        /**
         * Date patterns for reading the extracted publish time, held as one string rather than a
         * list.
         */
        private String parsePatterns;
    }

    /**
     * 列表列表
     */
    @Setter
    @Getter
    private BaseTemplate layoutUrls;

    /**
     * 列表页
     */
    @Setter
    @Getter
    private BaseTemplate listUrls;

    /**
     * 标题
     */
    @Setter
    @Getter
    private BaseTemplate subject;

    /**
     * 正文
     */
    @Setter
    @Getter
    private BaseTemplate htmlDescription;

    /**
     * 图片
     */
    @Setter
    @Getter
    private BaseTemplate pics;

    /**
     * 发布时间
     */
    @Setter
    @Getter
    private PubTimeTemplate pubTime;

    /**
     * 来源
     */
    @Setter
    @Getter
    private BaseTemplate reprint;

    /**
     * 关键词
     */
    @Setter
    @Getter
    private BaseTemplate keywords;

    /**
     * 封面图片
     */
    @Setter
    @Getter
    private BaseTemplate cover;

    /**
     * 摘要
     */
    @Setter
    @Getter
    private BaseTemplate digest;

    /**
     * 媒体logo
     */
    @Setter
    @Getter
    private BaseTemplate logoUrl;

    /**
     * 阅读数
     */
    @Setter
    @Getter
    private BaseTemplate readNumber;

    /**
     * 点赞数
     */
    @Setter
    @Getter
    private BaseTemplate likeNumber;

    /**
     * 评论数
     */
    @Setter
    @Getter
    private BaseTemplate commentNumber;

    /**
     * 转发数
     */
    @Setter
    @Getter
    private BaseTemplate forwardNumber;

}
