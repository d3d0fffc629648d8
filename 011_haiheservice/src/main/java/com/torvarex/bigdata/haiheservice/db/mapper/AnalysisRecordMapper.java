package com.torvarex.bigdata.haiheservice.db.mapper;

import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;
import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a t_analysis_req_record row. With "a.id, b.*" the label id resolves to the first column, so
 * the id is the request id there and the record id when only b.* is selected.
 */
public class AnalysisRecordMapper implements RowMapper<AnalysisRecord> {

    @Override
    public AnalysisRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
        AnalysisRecord record = new AnalysisRecord();
        record.setId(rs.getLong("id"));
        record.setContent(rs.getString("content"));
        record.setCreateAt(rs.getTimestamp("createdAt"));
        record.setOwnerId(rs.getLong("ownerId"));
        record.setProfileImageURL(rs.getString("profileImageURL"));
        record.setScreenName(rs.getString("screenName"));
        record.setUid(rs.getString("uid"));
        record.setUrl(rs.getString("url"));
        record.setHeadType(rs.getString("headType"));
        record.setSource(rs.getString("source"));
        record.setForwards(rs.getLong("forwards"));
        record.setComments(rs.getLong("comments"));
        record.setThumbs(rs.getLong("thumbs"));
        record.setResultId(rs.getLong("resultId"));
        record.setType(AnalysisTask.Type.valueOfInt(rs.getInt("type")));
        record.setStatus(rs.getInt("status"));
        record.setDeadline(rs.getTimestamp("deadline"));
        record.setRelaId(rs.getLong("relaId"));
        record.setReads(rs.getInt("reads"));
        return record;
    }
}
