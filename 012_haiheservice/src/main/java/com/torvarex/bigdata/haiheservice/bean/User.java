/*
 * JPA entity for the t_user table, with Jackson rules on which fields reach JSON output. Plain and
 * hashed passwords, the parent account, the registration time, the source and the default region
 * id are never written to JSON. Status and type are converted to and from the database by custom
 * converters and written by custom serializers. The three nested enums each pair a constant with
 * an int code, readable through intValue and mapped back through valueOfInt.
 */
package com.torvarex.bigdata.haiheservice.bean;

import com.torvarex.bigdata.haiheservice.converter.UserSourceConvert;
import com.torvarex.bigdata.haiheservice.converter.UserStatusConvert;
import com.torvarex.bigdata.haiheservice.converter.UserTypeConvert;
import com.torvarex.bigdata.haiheservice.jackson.serialize.CustomDateSerializer;
import com.torvarex.bigdata.haiheservice.jackson.serialize.UserStatusSerializer;
import com.torvarex.bigdata.haiheservice.jackson.serialize.UserTypeSerializer;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "t_user")
@JsonAutoDetect
public class User implements Serializable {
    private static final long serialVersionUID = 6207679374194977117L;

    private String email;

    @Column(name = "exporturl")
    private String exportUrl;
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date expTime;
    private Integer header;
    @Id
    private Long id;
    private String orgName;

    /**
     * Kept out of JSON; getIsChild exposes only whether it is set.
     */
    @JsonIgnore
    private String parentAccount;

    /**
     * 明文密码
     */
    @Transient
    @JsonIgnore
    private String password;

    /**
     * 加密密码
     */
    @JsonIgnore
    @Column(name = "password_hash")
    private String passwordHash;

    private String phone;

    /**
     * Not persisted; it stays null unless code sets it after loading.
     */
    @Transient
    @JsonIgnore
    private Set<String> privileges;

    @Column(name = "publishurl")
    private String publishUrl;
    @JsonIgnore
    private Date regTime;

    @Convert(converter = UserSourceConvert.class)
    @JsonIgnore
    private Source source;
    @Convert(converter = UserStatusConvert.class)
    @JsonSerialize(using = UserStatusSerializer.class)
    private Status status;

    @Column(name = "token_invalid_interval")
    @Transient
    private Integer tokenInterval;
    @Convert(converter = UserTypeConvert.class)
    @JsonSerialize(using = UserTypeSerializer.class)
    private UserType type;
    @Column(name = "name")
    private String username;

    @Column(name = "default_region")
    @JsonIgnore
    private Integer defaultRegion;

    /**
     * Not persisted; a caller has to fill it, for example from defaultRegion.
     */
    @Transient
    private String defaultRegionName;
    @Column(name = "onekeyurl")
    private String onekeyUrl;
    /**
     * The mapping still applies across the blank line, so this field is stored in assignurl.
     */
    @Column(name = "assignurl")

    private String assignUrl;

    @Column(name = "themeurl")
    private String themeUrl;


    /**
     * Declaration order does not match the codes: HXY_SYNC has ordinal 0 but code 2, so use
     * intValue, not ordinal, when a number is needed.
     */
    public enum Source {

        HXY_SYNC(2),
        REGIST(1);

        /**
         * Inverse of intValue for both constants. Any other number, such as 0, throws a
         * RuntimeException.
         */
        public static Source valueOfInt(int value) {
            switch (value) {
                case 1:
                    return REGIST;
                case 2:
                    return HXY_SYNC;
                default:
                    throw new RuntimeException("can not parse value" + value + " to source");
            }
        }

        private Source(int value) {
            this.value = value;
        }

        private int value;

        public int intValue() {
            return this.value;
        }
    }

    public enum Status {
        AVAILABLE(1),
        DISABLE(0),
        DELETED(-1);

        /**
         * Maps -1, 0 and 1 back to DELETED, DISABLE and AVAILABLE; any other number throws.
         */
        public static Status valueOfInt(int value) {
            switch (value) {
                case -1:
                    return DELETED;
                case 0:
                    return DISABLE;
                case 1:
                    return AVAILABLE;
                default:
                    throw new RuntimeException("can not parse value" + value + " to status");
            }
        }

        private Status(int value) {
            this.value = value;
        }

        private int value;

        public int intValue() {
            return this.value;
        }
    }

    public enum UserType {

        EXTERNAL(1), //普通百姓
        INSIDE(0); //组织员工

        /**
         * 0 gives INSIDE and 1 gives EXTERNAL; any other number throws.
         */
        public static UserType valueOfInt(int value) {
            switch (value) {
                case 0:
                    return INSIDE;
                case 1:
                    return EXTERNAL;
                default:
                    throw new RuntimeException("can not parse value" + value + " to userType");
            }
        }

        private UserType(int value) {
            this.value = value;
        }

        private int value;

        public int intValue() {
            return this.value;
        }
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public String getOnekeyUrl() {
        return onekeyUrl;
    }

    public void setOnekeyUrl(String onekeyUrl) {
        this.onekeyUrl = onekeyUrl;
    }

    public String getAssignUrl() {
        return assignUrl;
    }

    public void setAssignUrl(String assignUrl) {
        this.assignUrl = assignUrl;
    }

    public String getDefaultRegionName() {
        return defaultRegionName;
    }

    public void setDefaultRegionName(String defaultRegionName) {
        this.defaultRegionName = defaultRegionName;
    }

    public Integer getDefaultRegion() {
        return defaultRegion;
    }

    public void setDefaultRegion(Integer defaultRegion) {
        this.defaultRegion = defaultRegion;
    }

    public String getEmail() {
        return email;
    }

    public String getExportUrl() {
        return exportUrl;
    }

    public Date getExpTime() {
        return expTime;
    }

    public Integer getHeader() {
        return header;
    }

    public Long getId() {
        return id;
    }

    /**
     * Derived flag: 1 when parentAccount is non-empty, 0 when it is null or "". For example,
     * "acme" gives 1.
     */
    public int getIsChild() {
        return StringUtils.isEmpty(parentAccount) ? 0 : 1;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getParentAccount() {
        return parentAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public String getPhone() {
        return phone;
    }

    public Set<String> getPrivileges() {
        return privileges;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public Date getRegTime() {
        return regTime;
    }

    public Source getSource() {
        return source;
    }

    public Status getStatus() {
        return status;
    }

    public Integer getTokenInterval() {
        return tokenInterval;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExportUrl(String exportUrl) {
        this.exportUrl = exportUrl;
    }

    public void setExpTime(Date expTime) {
        this.expTime = expTime;
    }

    public void setHeader(Integer header) {
        this.header = header;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setParentAccount(String parentAccount) {
        this.parentAccount = parentAccount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrivileges(Set<String> privileges) {
        this.privileges = privileges;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTokenInterval(Integer tokenInterval) {
        this.tokenInterval = tokenInterval;
    }

    public void setType(UserType type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
