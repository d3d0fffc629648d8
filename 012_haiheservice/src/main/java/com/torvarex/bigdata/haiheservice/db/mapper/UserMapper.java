/*
 * Turns one JDBC result row into a User, reading each column by name and converting the integer
 * codes in source, status and type into their enums. The constructor flag decides whether the row
 * is also expected to carry default_region_name, so a query used with the flag on must select that
 * column.
 */
package com.torvarex.bigdata.haiheservice.db.mapper;

import com.torvarex.bigdata.haiheservice.bean.User;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class UserMapper implements RowMapper<User> {

    private boolean withRegion = false;

    public UserMapper() {

    }

    public UserMapper(boolean withRegion) {
        this.withRegion = withRegion;
    }

    @Override
    public User mapRow(ResultSet rs, int rowNum) throws SQLException {
        User user = new User();
        user.setId(rs.getLong("id"));
        user.setUsername(rs.getString("name"));
        user.setPasswordHash(rs.getString("password_hash"));
        user.setOrgName(rs.getString("orgName"));
        user.setRegTime(rs.getTimestamp("regTime"));
        user.setSource(User.Source.valueOfInt(rs.getInt("source")));
        user.setStatus(User.Status.valueOfInt(rs.getInt("status")));
        user.setParentAccount(rs.getString("parentAccount"));
        user.setEmail(rs.getString("email"));
        user.setPhone(rs.getString("phone"));
        user.setExpTime(rs.getTimestamp("expTime"));
        user.setExportUrl(rs.getString("exporturl"));
        user.setHeader(rs.getInt("header"));
        user.setPublishUrl(rs.getString("publishurl"));
        user.setOnekeyUrl(rs.getString("onekeyurl"));
        user.setAssignUrl(rs.getString("assignurl"));
        user.setTokenInterval(rs.getInt("token_invalid_interval"));
        user.setType(User.UserType.valueOfInt(rs.getInt("type")));
        user.setThemeUrl(rs.getString("themeurl"));
        Object obj = rs.getObject("default_region");
        // getObject keeps SQL NULL as null, where getInt would turn it into 0. Any non-null value
        // is parsed from its string form.
        user.setDefaultRegion(obj==null?null:Integer.parseInt(obj.toString()));
        if(withRegion){
            // When the column is absent from the result set, JDBC throws SQLException here.
            user.setDefaultRegionName(rs.getString("default_region_name"));
        }
        return user;
    }
}
