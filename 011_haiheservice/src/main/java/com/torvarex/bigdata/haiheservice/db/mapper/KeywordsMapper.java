/*
 * Turns one keyword row into a KeyWords bean.
 */
package com.torvarex.bigdata.haiheservice.db.mapper;

import com.torvarex.bigdata.haiheservice.bean.KeyWords;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps one t_keyword row (id, keyword).
 */
public class KeywordsMapper implements RowMapper<KeyWords> {

    @Override
    public KeyWords mapRow(ResultSet rs, int rowNum) throws SQLException {
        KeyWords keyWords = new KeyWords();
        // getLong gives 0 for a NULL id, so a missing id and id 0 look the same.
        keyWords.setId(rs.getLong("id"));
        // The column label is lower-case keyword, matched by the JDBC label lookup.
        keyWords.setKeyWord(rs.getString("keyword"));
        return keyWords;
    }
}
