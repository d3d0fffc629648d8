/*
 * Holds one crawl or restart record for a site, mapped by MyBatis-Plus to the crawler_operation
 * table, with Lombok generating the accessors, equals, hashCode, toString and the empty and
 * all-field constructors. siteName is marked as not being a table column, so it is never read from
 * or written to the table and has to be filled in by whatever code loads the record.
 * operationDetails is typed as Object, and operationDetailsStr is left out of fastjson output. The
 * hand-written constructor builds a new record before it is inserted.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * @description: 采集操作流水
 **/
@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("crawler_operation")
public class CrawlerOperation implements Serializable {

    /**
     * Fixed so that Java serialization stays compatible; changing it makes instances serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = -4285596907740724777L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so the id is null on a new
     * record until the insert.
     */
    @TableId(value = "ID",type = IdType.AUTO)
    private Integer id;

    /**
     * 站点ID
     */
    @TableField(value = "SITE_ID")
    private Integer siteId;

    /**
     * 站点名称
     */
    @TableField(exist = false)
    private String siteName;

    /**
     * 站点类型 1:公众号 2:网站(重点微信与网站)
     */
    private Integer type;

    /**
     * 采集操作时间
     */
    @TableField(value = "OPERATION_TIME")
    private Date operationTime;

    /**
     * 采集操作耗时
     */
    @TableField(value = "OPERATION_TIME_CONSUMING")
    private Long operationTimeConsuming;

    /**
     * 本次采集条数
     */
    @TableField(value = "TOTAL_NUMBER")
    private Integer totalNumber;

    /**
     * 本次采集失败条数
     */
    @TableField(value = "FAILED_NUMBER")
    private Integer failedNumber;

    /**
     * 操作详情
     */
    @TableField(value = "OPERATION_DETAILS")
    private Object operationDetails;

    /**
     * fastjson skips this field when it serializes, so the JSON carries operationDetails but never
     * this string.
     */
    @JSONField(serialize = false)
    private String operationDetailsStr;

    /**
     * 操作类型 1:采集 2:重启
     */
    @TableField(value = "OPERATION_TYPE")
    private Integer operationType;

    /**
     * Sets eight of the eleven fields and leaves id, siteName and type null, so id is left for the
     * database to assign.
     */
    public CrawlerOperation(Integer siteId, Date operationTime, Long operationTimeConsuming, Integer totalNumber,
                            Integer failedNumber, Object operationDetails, String operationDetailsStr, Integer operationType) {
        this.siteId = siteId;
        this.operationTime = operationTime;
        this.operationTimeConsuming = operationTimeConsuming;
        this.totalNumber = totalNumber;
        this.failedNumber = failedNumber;
        this.operationDetails = operationDetails;
        this.operationDetailsStr = operationDetailsStr;
        this.operationType = operationType;
    }

}
