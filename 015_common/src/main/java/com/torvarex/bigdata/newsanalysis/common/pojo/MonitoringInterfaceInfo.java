/*
 * Describes one monitored interface: its name, its URL with the host split off into interfaceHost,
 * the owning system and application, the call method, the caller's address, a documentation link
 * and free-text fields. Call logs refer to it through interfaceId. As in the call log, the
 * accessors are written by hand and store or return the values unchanged. The constraints, such as
 * @NotBlank on interfaceUrl and the length limits of 10 to 65535 characters, take effect only when
 * a validator checks the object. No equals, hashCode or toString is defined, so instances compare
 * by identity.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 监控-接口信息
 */
public class MonitoringInterfaceInfo implements Serializable {

    /**
     * 主键id
     */
    @Length(max = 32)
    @TableId(type = IdType.AUTO)
    private String interfaceId;

    /**
     * 接口名称
     */
    @Length(max = 100)
    private String interfaceName;

    /**
     * 接口URL(切割域名后)
     */
    @NotBlank
    @Length(max = 100)
    private String interfaceUrl;

    /**
     * 接口域名
     */
    @Length(max = 100)
    private String interfaceHost;

    /**
     * 接口所属系统
     */
    @Length(max = 100)
    private String system;

    /**
     * 接口所属应用
     */
    @Length(max = 100)
    private String appName;

    /**
     * 接口调用方式: GET POST
     */
    @Length(max = 10)
    private String callWay;

    /**
     * 接口调用方类型的 IP地址 或 URL地址
     */
    @Length(max = 100)
    private String callMode;

    /**
     * 接口文档URL地址, 便于跳转查看
     */
    @Length(max = 100)
    private String docUrl;

    /**
     * 接口备注
     */
    @Length(max = 65535)
    private String note;

    /**
     * 接口预留字段
     */
    @Length(max = 65535)
    private String pro1;

    /**
     * Stores any value, and the 32-character limit is checked only by a validator.
     */
    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    /**
     * Expects the path without the host, as interfaceHost holds the domain; blank or over 100
     * characters fails only at validation.
     */
    public void setInterfaceUrl(String interfaceUrl) {
        this.interfaceUrl = interfaceUrl;
    }

    public void setInterfaceHost(String interfaceHost) {
        this.interfaceHost = interfaceHost;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Limited to 10 characters at validation, which is enough for method names such as GET or
     * POST.
     */
    public void setCallWay(String callWay) {
        this.callWay = callWay;
    }

    /**
     * Holds the caller's IP address or URL, up to 100 characters.
     */
    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Reserved field up to 65535 characters; no code here gives it a meaning.
     */
    public void setPro1(String pro1) {
        this.pro1 = pro1;
    }

    public String getInterfaceId() {
        return interfaceId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public String getInterfaceHost() {
        return interfaceHost;
    }

    public String getSystem() {
        return system;
    }

    public String getAppName() {
        return appName;
    }

    public String getCallWay() {
        return callWay;
    }

    public String getCallMode() {
        return callMode;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public String getNote() {
        return note;
    }

    public String getPro1() {
        return pro1;
    }
}
