/*
 * Account request body, checked by Bean Validation groups. Each constraint names an explicit
 * group, so it fires only when the validator is run with that group. A check in the Default group
 * ignores every constraint here, and the fields from email on are never checked at all.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.torvarex.bigdata.haiheservice.annotation.AccountAddGroup;
import com.torvarex.bigdata.haiheservice.annotation.AccountUpdateGroup;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.jackson.deserialize.UserStatusDeserializer;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Body of the /user account add and update requests. AccountAddGroup: name, expTime and
 * privileges; AccountAddGroup.ParentAdd: also orgName; AccountUpdateGroup: id.
 */
public class AccountParams {

    /**
     * Checked only under AccountUpdateGroup, so on add it may be null.
     */
    @NotNull(groups = AccountUpdateGroup.class)
    private Long id;

    /**
     * Blank means null, empty or whitespace only, and any of these fails the add check.
     */
    @NotBlank(groups = AccountAddGroup.class)
    private String name;

    /**
     * Same text form as User.expTime in replies.
     */
    @NotNull(groups = AccountAddGroup.class)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date expTime;

    /**
     * Required only when ParentAdd is among the validated groups; a plain AccountAddGroup check
     * lets it be null.
     */
    @NotBlank(groups = AccountAddGroup.ParentAdd.class)
    private String orgName;

    @NotNull(groups = AccountAddGroup.class)
    private List<String> privileges;

    /**
     * This field and the four after it carry no constraint in any group and may be null on both
     * add and update.
     */
    private String email;
    private Integer defaultRegion;
    private String publishUrl;
    private String exportUrl;
    private String phone;

    /**
     * The int code (1, 0, -1), not the ordinal.
     */
    @JsonDeserialize(using = UserStatusDeserializer.class)
    private User.Status status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getExpTime() {
        return expTime;
    }

    public void setExpTime(Date expTime) {
        this.expTime = expTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<String> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<String> privileges) {
        this.privileges = privileges;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getDefaultRegion() {
        return defaultRegion;
    }

    public void setDefaultRegion(Integer defaultRegion) {
        this.defaultRegion = defaultRegion;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    public String getExportUrl() {
        return exportUrl;
    }

    public void setExportUrl(String exportUrl) {
        this.exportUrl = exportUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public User.Status getStatus() {
        return status;
    }

    public void setStatus(User.Status status) {
        this.status = status;
    }
}
