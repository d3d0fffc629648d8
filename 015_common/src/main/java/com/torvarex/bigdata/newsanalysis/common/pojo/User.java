/*
 * Maps one row of the "user" table through MyBatis-Plus, holding user and group details side by
 * side. The LoginData constructor flattens a tenant login result into this row by reading
 * user_info and group_info and converting strings to numbers and dates.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.torvarex.bigdata.tenant.bean.result.GroupInfo;
import com.torvarex.bigdata.tenant.bean.result.LoginData;
import com.torvarex.bigdata.tenant.bean.result.UserInfo;

import java.text.ParseException;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.time.DateUtils;

/**
 * @description: 用户/机构详情
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@TableName("user")
public class User {

    @TableId(value = "userId", type = IdType.AUTO)
    private String userId;

    @TableField("loginName")
    private String loginName;

    @TableField("userToken")
    private String userToken;

    @TableField("userChatId")
    private String userChatId;

    @TableField("userNick")
    private String userNick;

    @TableField("userMobile")
    private Long userMobile;

    @TableField("userEmail")
    private String userEmail;

    @TableField("userIsOpen")
    private Integer userIsOpen;

    @TableField("userAddTime")
    private Date userAddTime;

    @TableField("userType")
    private String userType;

    @TableField("groupId")
    private String groupId;

    @TableField("groupCode")
    private String groupCode;

    @TableField("groupName")
    private String groupName;

    @TableField("groupIsOpen")
    private Integer groupIsOpen;

    @TableField("groupAddTime")
    private Date groupAddTime;

    @TableField("updateTime")
    private Date updateTime;

    /**
     * loginData, its user_info and its group_info must all be non-null, or a NullPointerException
     * is thrown.
     */
    public User(LoginData loginData) {
        UserInfo userInfo = loginData.getUser_info();
        GroupInfo groupInfo = loginData.getGroup_info();
        userId = userInfo.getId();
        loginName = userInfo.getLogin_name();
        userToken = userInfo.getUser_token();
        userChatId = userInfo.getUser_chat_id();
        userNick = userInfo.getUser_nick();
        // Long.valueOf throws NumberFormatException on null or non-digit text, and it drops
        // leading zeros, so "0138" becomes 138.
        userMobile = Long.valueOf(userInfo.getUser_mobile());
        userEmail = userInfo.getUser_email();
        // is_open arrives as text and must parse as an integer, or the constructor throws before
        // any group field is set.
        userIsOpen = Integer.valueOf(userInfo.getIs_open());
        userType = userInfo.getUser_type();
        // 转换时间
        try {
            // DateUtils.parseDate tries the patterns in order and accepts either hyphen or slash
            // separators, with or without a time. A null input throws IllegalArgumentException,
            // which the catch below does not handle.
            userAddTime = DateUtils.parseDate(userInfo.getAdd_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss");
            groupAddTime = DateUtils.parseDate(groupInfo.getAdd_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss");
            updateTime = DateUtils.parseDate(groupInfo.getUpdate_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss");
        } catch (ParseException e) {
            // A ParseException is printed and swallowed: the date that failed and any date after
            // it stay null, and construction goes on.
            e.printStackTrace();
        }
        // These group fields are set after the try block, so they are filled even when date
        // parsing fails.
        groupId = groupInfo.getGroup_id();
        groupCode = groupInfo.getGroup_code();
        groupName = groupInfo.getGroup_name();
        groupIsOpen = Integer.valueOf(groupInfo.getIs_open());
    }
}
