/*
 * Carries one row of the article_info table: a collected post's identity, source site, content
 * links, place, publish time, engagement counters, 0/1 flags, tenant data and the counts of its
 * parent post. The class has no logic of its own. MyBatis-Plus maps each instance field to a
 * column of that table, and Lombok supplies the accessors and constructors. Because counters and
 * flags are boxed Integer or Long, a field that was never set stays null and is told apart from a
 * real zero.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName(value ="article_info")
public class ArticleInfo implements Serializable {
    /**
     * 原文ID，取MD5。
     */
    @TableId(type = IdType.INPUT)
    private String id;

    /**
     * 采集器origin_id字段
     */
    private String screenId;

    /**
     * 站点ID
     */
    private Integer siteId;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * referer地址
     */
    private String refererUrl;

    /**
     * 封面URL地址
     */
    private String coverUrl;

    /**
     * 标题
     */
    private String subject;

    /**
     * 被采集原文地址
     */
    private String articleUrl;

    /**
     * 使用空格分隔，例如“#宫崎骏##哈尔沃德城的移动城堡#”
     */
    private String topics;

    /**
     * 使用空格分隔，例如“@动漫吧”
     */
    private String atUsers;

    /**
     * 使用空格分隔，例如“a.jpg b.png c.gif”
     */
    private String pics;

    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * 发帖地址，如“大陆”、“北京”
     */
    private String location;

    /**
     * 省
     */
    private String province;

    /**
     * 市
     */
    private String city;

    /**
     * 区
     */
    private String district;

    /**
     * 发部时间
     */
    private Date pubTime;

    /**
     * 爬取源，与screenname相同的意思
     */
    private String source;

    /**
     * 评论数
     */
    private Integer commentsCount;

    /**
     * 点赞数
     */
    private Integer likeCount;

    /**
     * 前一次like数量
     */
    private Integer oldLikeNum;

    /**
     * 转发数
     */
    private Integer repostsCount;

    /**
     * 阅读数
     */
    private Integer readCount;

    /**
     * 转发微博的ID
     */
    private String retweetId;

    /**
     * 记录更新时间
     */
    private Date updateTime;

    /**
     * 记录创建时间
     */
    private Date creationTime;

    /**
     * 是否原贴，0不是，1是。
     */
    private Integer isOriginal;

    /**
     * 0不是置顶，1是置顶
     */
    private Integer isTop;

    /**
     * 是否被删除 0 未被删 1已被删除
     */
    private Integer isDelete;

    /**
     * 分享数
     */
    private Integer shareCount;

    /**
     * 弹幕数
     */
    private Integer barrageCount;

    /**
     * 投币数
     */
    private Integer coinCount;

    /**
     * 收藏数
     */
    private Integer collectionCount;

    /**
     * 展现数
     */
    private Integer impressionCount;

    /**
     * 下载数
     */
    private Integer downloadCount;

    /**
     * 阅读用户数
     */
    private Integer readUser;

    /**
     * 收藏用户数
     */
    private Integer addToFavUser;

    /**
     * 分享用户数
     */
    private Integer shareUser;

    /**
     * 展现数
     */
    private Integer oriPageReadCount;

    /**
     * 展现用户数
     */
    private Integer oriPageReadUser;

    /**
     * 冗余字段，根据其他统计进行插入字段
     */
    private Long propagateCount;

    /**
     * 微博视频
     */
    private Long wbVideoNumber;

    /**
     * 媒体类型，0 未分类 1：普通 2：视频  3：图片
     */
    private Integer mediaType;

    /**
     * 租户ID
     */
    private String tenantId;

    /**
     * 虚拟化ID
     */
    private String otherScreenId;

    /**
     * 虚拟化文章ID
     */
    private String otherArticleId;

    /**
     * 站点类型 302 app 303 wx 301 web 304 轻应用
     */
    private Integer screenType;

    /**
     * cms文章id
     */
    private String cmsId;

    /**
     * 发布用户id
     */
    private String pubLoginName;

    /**
     * 时长
     */
    private String duration;

    /**
     * 标签
     */
    private String tags;

    /**
     * 微头条相关字段
     */
    private String wbTypeText;

    /**
     * 微头条相关字段
     */
    private String videoAddress;

    /**
     * 冗余字段，urlcrc32
     */
    private Integer otherArticleIdCrc;

    /**
     * 父节点like数量
     */
    private Integer fatherAttitudesCount;

    /**
     * 父节点评论数量
     */
    private Integer fatherCommentsCount;

    /**
     * 父节点转发数量
     */
    private Integer fatherRepostsCount;

    /**
     * 父节点原文网址
     */
    private String fatherUrl;

    /**
     * 父节点发布用户号
     */
    private String fatherUid;

    /**
     * exist = false tells MyBatis-Plus this is not a column of article_info, so it never appears
     * in generated SQL. Changing the value 1L makes previously serialized instances fail to
     * deserialize.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

}
