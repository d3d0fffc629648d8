/*
 * Holds one row of the article_stat_day table for MyBatis-Plus, with Lombok generating the
 * accessors, equals, hashCode, toString and both constructors.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName(value = "article_stat_day")
@AllArgsConstructor
@NoArgsConstructor
public class ArticleStatDay implements Serializable {
    private String calDate;

    private Integer screenType;

    private String screenId;

    private String nickname;

    private String articleId;

    private String articleTitle;

    private Date pubTime;

    private Date createTime;

    private Date updateTime;

    private Integer siteId;

    private String yearStr;

    private String monthStr;

    private String dateType;

    /**
     * The counters are Integer, not int, so each can be null.
     */
    private Integer commentsCount;

    private Integer likeCount;

    private Integer oldLikeNum;

    private Integer repostsCount;

    private Integer readCount;

    private Integer shareCount;

    private Integer barrageCount;

    private Integer coinCount;

    private Integer collectionCount;

    private Integer impressionCount;

    private Integer downloadCount;

    private Integer mediaType;

    private String tenantId;

    private String otherScreenId;

    private String otherArticleId;

    /**
     * Static fields are left out of the Lombok-generated constructor and accessors.
     */
    private static final long serialVersionUID = 1L;
}
