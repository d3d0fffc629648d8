/*
 * Holds one daily statistics row for a tenant's account, mapped by MyBatis-Plus to the
 * screen_stat_d table, with Lombok generating accessors, equals, hashCode and constructors.
 * Jackson leaves null fields out when serializing.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * The all-arguments constructor takes every instance field in declaration order, so adding or
 * reordering fields changes its parameter list for every caller.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("screen_stat_d")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ScreenStatD implements Serializable {
    /**
     * With no key annotation, MyBatis-Plus treats a field named id as the primary key by default.
     */
    private Integer id;

    //时间
    private String calDate;

    private String tenantId;

    //类型
    private Integer screenType;

    private String screenId;

    private String screenName;

    private String nickName;

    private String profileImageUrl;

    //粉丝数
    private Integer followersCount;

    //作品数
    private Integer statusesCount;

    //阅读数
    private Integer readCount;

    //转发数
    private Integer repostsCount;

    //收藏数
    private Integer collectCount;

    //播放量
    private Integer playCount;

    //分享数
    private Integer shareCount;

    //评论数
    private Integer commentsCount;

    //点赞数
    private Integer likeCount;

    private Date createTime;

    private Date updateTime;

    private Integer siteId;

    //新增粉丝数
    @TableField(exist=false)
    private Long followersNum;

    //新增作品数
    @TableField(exist=false)
    private Long statusesNum;

    //新增阅读数
    @TableField(exist=false)
    private Long readNum;

    //新增转发数
    @TableField(exist=false)
    private Long repostsNum;

    //收藏数
    @TableField(exist=false)
    private Long collectNum;

    //播放量
    @TableField(exist=false)
    private Long playNum;

    //分享数
    @TableField(exist=false)
    private Long shareNum;

    //评论数
    @TableField(exist=false)
    private Long commentsNum;

    //点赞数
    @TableField(exist=false)
    private Long likeNum;

    private static final long serialVersionUID = 1L;

}
