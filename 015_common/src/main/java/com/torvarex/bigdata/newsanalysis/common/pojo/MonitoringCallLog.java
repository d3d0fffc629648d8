/*
 * Holds one logged call to a monitored interface, linked to that interface by interfaceId, with
 * hand-written getters and setters and no equals, hashCode or toString. The length and @Max limits
 * on the fields are Bean Validation constraints and are only checked when a validator runs on the
 * object, because none of the setters checks anything. Jackson reads and writes callTime as
 * "yyyy-MM-dd HH:mm:ss" in GMT+8, so an instant at 16:00 UTC comes out with hour 00 of the next
 * day. callDuration is in milliseconds, and callResult may not exceed 127 when it is validated.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.Max;

import org.hibernate.validator.constraints.Length;

/**
 * 监控-接口调用日志
 */
public class MonitoringCallLog implements Serializable {

    /**
     * 主键id
     */
    @Length(max = 64)
    @TableId(type = IdType.AUTO)
    private String callLogId;

    /**
     * 接口id
     */
    @Length(max = 64)
    private String interfaceId;

    /**
     * 调用接口的应用名称
     */
    @Length(max = 100)
    private String callAppName;

    /**
     * 接口调用时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date callTime;

    /**
     * 接口调用时长(ms)
     */
    private Long callDuration;

    /**
     * 调用方式: GET, POST...
     */
    private String callWay;

    /**
     * 接口调用结果状态码
     */
    @Max(127)
    private Integer callResult;

    /**
     * 接口响应状态
     */
    private Integer callResponseStatus;

    /**
     * 接口异常状态
     */
    private Integer callErrorStatus;

    /**
     * 接口响应体
     */
    @Length(max = 65535)
    private String callResponseInfo;

    /**
     * 接口调用失败原因
     */
    @Length(max = 65535)
    private String callFailReason;

    /**
     * Stores the value as given, and the 64-character limit on the field is checked only by a
     * validator.
     */
    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public void setCallAppName(String callAppName) {
        this.callAppName = callAppName;
    }

    /**
     * Repeats the field's pattern and zone on the setter so that Jackson parses incoming text with
     * the same format, for example "… 08:30:00" read as 08:30 in GMT+8, which is 00:30 UTC.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public void setCallTime(Date callTime) {
        this.callTime = callTime;
    }

    /**
     * Expects milliseconds and does no unit conversion.
     */
    public void setCallDuration(Long callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallWay(String callWay) {
        this.callWay = callWay;
    }

    public void setCallResult(Integer callResult) {
        this.callResult = callResult;
    }

    public void setCallResponseStatus(Integer callResponseStatus) {
        this.callResponseStatus = callResponseStatus;
    }

    public void setCallErrorStatus(Integer callErrorStatus) {
        this.callErrorStatus = callErrorStatus;
    }

    /**
     * The 65535 limit counts characters, not bytes, and is enforced only by a validator.
     */
    public void setCallResponseInfo(String callResponseInfo) {
        this.callResponseInfo = callResponseInfo;
    }

    public void setCallFailReason(String callFailReason) {
        this.callFailReason = callFailReason;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public String getInterfaceId() {
        return interfaceId;
    }

    public String getCallAppName() {
        return callAppName;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this log's
     * callTime.
     */
    public Date getCallTime() {
        return callTime;
    }

    public Long getCallDuration() {
        return callDuration;
    }

    public String getCallWay() {
        return callWay;
    }

    public Integer getCallResult() {
        return callResult;
    }

    public Integer getCallResponseStatus() {
        return callResponseStatus;
    }

    public Integer getCallErrorStatus() {
        return callErrorStatus;
    }

    public String getCallResponseInfo() {
        return callResponseInfo;
    }

    public String getCallFailReason() {
        return callFailReason;
    }
}
