/*
 * Holds one failed article push as a MyBatis-Plus entity, recording the target url and payload,
 * the tenant, site and screen identifiers, the failure count, the error type and the timestamps.
 * It has no @TableName, so MyBatis-Plus derives the table name from the class name. Lombok
 * supplies the accessors and the full and empty constructors. A hand-written constructor fills
 * only the fields known when a push first fails.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/***
 * 文章推送日志错误表，保存文章推送失败的日志
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PushIncrArticleErrorLog implements Serializable {



    /**
     * 表内唯一id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 推送时间
     */
    private Date pushDate;

    /**
     * 推送文章url,可用于唯一标识推送到哪一篇文章
     */
    private String pushUrl;


    /**
     * 推送文章的数据，json，用于方便复现推送
     */
    private String pushData;


    /**
     * 推送失败的次数
     */
    private Integer failedSum;



    /**
     * 租户ID
     */
    private String tenantId;

    /**
     * 文章在cms表主键
     */
    private String cmsId;

    /**
     * 该段数据，落入到数据中台的唯一id，即mongdb articleId主键
     */
    private String articleId;

    /**
     * ===>介质id
     */
    private Integer siteId;


    /**
     * ===>专题id
     */
    private String screenId;

    /**
     * 专题类型，确定是旧专题，还是小程序 0是旧专题  1是小程序
     */
    private Integer screenType;



    /**
     * 日志更新时间,用于推送失败再次推送定时判断是否长时间未更新，即不是新产生的错误日志
     */
    private Date updateTime;


    /**
     * 日志创建时间，即当前文章第一次失败推送时间
     */
    private Date creationTime;


    /**
     * 错误类型，标识为什么推送失败
     * AuthErr  户管产生的token失效，可能原因
     * NetApiErr  网络连接原因，接口请求失败
     * OtherErr  其他未知错误
     */
    private String errorType;


    /**
     * 是否删除，0未删除，1删除
     */
    private Integer isDelete;


    /***
     * 小程序key
     */
    private String channelAppSourceUuid;


    /***
     * 错误原因
     */
    private String reason;

    /***
     * 网信Token
     */
    private String userToken;

    /***
     * 微信昵称
     */
    private String nickName;

    /***
     * 微信类型
     */
    private String mediaType;

    /**
     * Serializable version marker; change it only when older serialized forms should stop being
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Leaves id null so the AUTO key is assigned on insert. pushData, cmsId, articleId,
     * updateTime, creationTime, errorType, reason and mediaType also stay null until they are set
     * through setters.
     */
    public PushIncrArticleErrorLog(Date pushDate,String pushUrl,Integer failedSum,String tenantId,Integer siteId,String screenId,Integer screenType,Integer isDelete ,String userToken,String nickName,String channelAppSourceUuid){
        // Parameter order differs from field order: userToken and nickName come before
        // channelAppSourceUuid here. Callers must follow this signature, not the field list.
        this.pushDate = pushDate;
        this.pushUrl =pushUrl;
        this.failedSum=failedSum;
        this.tenantId=tenantId;
        this.siteId=siteId;
        this.screenId = screenId;
        this.screenType =screenType;
        this.isDelete=isDelete;
        this.userToken=userToken;
        this.nickName=nickName;
        this.channelAppSourceUuid=channelAppSourceUuid;
    }


}
