/*
 * Maps one JDBC result row to a User, reading fixed column names and converting the source, status
 * and type integers through the valueOfInt lookups of the User enums. The withRegion flag, off by
 * default, also reads default_region_name, so only queries that select that column should turn it
 * on.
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
        // The username comes from the name column.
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
        // getInt returns 0 for SQL NULL here, unlike the default region handling below.
        user.setTokenInterval(rs.getInt("token_invalid_interval"));
        user.setType(User.UserType.valueOfInt(rs.getInt("type")));
        //默认地域
        Object obj = rs.getObject("default_region");
        user.setDefaultRegion(obj == null?null:Integer.parseInt(obj.toString()));
        if(withRegion)
            user.setDefaultRegionName(rs.getString("default_region_name"));

        return user;
    }
}
