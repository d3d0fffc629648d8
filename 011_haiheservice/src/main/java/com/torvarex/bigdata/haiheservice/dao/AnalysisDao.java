/*
 * Plain JdbcTemplate access to four tables behind URL analysis: requests per owner and URL, a task
 * queue, saved records and result JSON. A request row points to a record through recordId, a
 * record points to a result through resultId, and a queue row points to a record through
 * analisisId. The joining queries follow these links and return nothing when a link is unset.
 * Request status is an integer: adding a request first sets earlier matching rows to -2, deleting
 * sets -1, and most lookups filter on 2, on 1, or on 0 and 1. Queue status is stored as the
 * AnalysisTask.Status name string, and inserts that need the new id read it from a
 * GeneratedKeyHolder.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;
import com.torvarex.bigdata.haiheservice.bean.AnalysisReq;
import com.torvarex.bigdata.haiheservice.bean.AnalysisResult;
import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;
import com.torvarex.bigdata.haiheservice.db.mapper.AnalysisRecordMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class AnalysisDao {

    @Autowired
    private JdbcTemplate template;

    /**
     * True when the owner already has a row for this URL in status 1 or 2; count(*) always returns
     * one row, so queryForObject does not fail on zero matches.
     */
    public boolean selectAnalysisReqExisted(String url, long ownerId) {
        return template.queryForObject("SELECT count(*) FROM `t_analysis_req` WHERE url=? AND `ownerId`=? and `status` in(1,2)",
                new Object[]{url, ownerId}, Integer.class) > 0;
    }

    /**
     * The update runs before the insert so the new row is not itself superseded; rows in other
     * statuses are left alone. The insert sets no status, so the new row gets whatever the table
     * supplies for an omitted column. Returns the generated id of the new row.
     */
    public long addAnalysisReq(final String url, final long ownerId, final AnalysisTask.Type type) {
        //把之前的置为 -2
        template.update("UPDATE `t_analysis_req` SET `status`=-2 WHERE ownerId=? AND `url`=? and `status` in(1,2)", new Object[]{ownerId, url});
        KeyHolder keyHolder = new GeneratedKeyHolder();
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement("INSERT INTO `t_analysis_req`(`ownerId`,`url`,`type`) VALUES(?,?,?)", Statement.RETURN_GENERATED_KEYS);
                ps.setLong(1, ownerId);
                ps.setString(2, url);
                ps.setInt(3, type.getIntValue());
                return ps;
            }
        }, keyHolder);
        // getKey() reads the single key returned because the statement was prepared with
        // RETURN_GENERATED_KEYS.
        return keyHolder.getKey().longValue();
    }
    /**
     * Unlike addAnalysisReq, this supersedes every row for the owner, URL and type whatever its
     * status, including deleted ones. It then inserts a new row already linked to recordId and
     * returns no id.
     */
    public void updateReqPre(long ownerId, String url,long recordId, AnalysisTask.Type type) {
        //把之前的置为 -2
        template.update("UPDATE `t_analysis_req` SET `status`=-2 WHERE `ownerId`=? and `url`=? and `type`=?",
                new Object[]{ownerId, url,type.getIntValue()});

        template.update("INSERT INTO `t_analysis_req`(`ownerId`,`url`,`recordId`,`type`) VALUES(?,?,?,?)",
                new Object[]{ownerId, url,recordId,type.getIntValue()});
    }
    /**
     * Moves only rows still in status 2 to the given status and links them to recordId; rows
     * already moved are untouched, so a second call for the same owner and URL updates nothing.
     */
    public void updateReqPost(long ownerId, String url, long recordId, AnalysisReq.Status status) {
        template.update("UPDATE `t_analysis_req` SET `status`=?,`recordId`=? WHERE `ownerId`=? and `url`=? and `status`=2 ",
                new Object[]{status.getIntValue(), recordId, ownerId,url});
    }
    /**
     * Same transition as updateReqPost but leaves recordId as it is.
     */
    public void updateReqPostYC(long ownerId, String url,AnalysisReq.Status status) {
        template.update("UPDATE `t_analysis_req` SET `status`=? WHERE `ownerId`=? and `url`=? and `status`=2",
                new Object[]{status.getIntValue(), ownerId,url});
    }
    /**
     * The ownerId condition means an id belonging to another owner yields an empty list instead of
     * that row.
     */
    public List<AnalysisReq> selectReqStatus(int id,long ownerId) {
        // Status and type are decoded from their int columns through valueOfInt; recordId and
        // other columns are left unset on the bean.
        return template.query("select * from t_analysis_req WHERE id=? and ownerId=?", new Object[]{id,ownerId}, new RowMapper<AnalysisReq>() {
            @Override
            public AnalysisReq mapRow(ResultSet resultSet, int i) throws SQLException {
                AnalysisReq analysisReq = new AnalysisReq();
                analysisReq.setId(resultSet.getInt("id"));
                analysisReq.setOwnerId(resultSet.getLong("ownerId"));
                analysisReq.setUrl(resultSet.getString("url"));
                analysisReq.setStatus(AnalysisReq.Status.valueOfInt(resultSet.getInt("status")));
                analysisReq.setType(AnalysisTask.Type.valueOfInt(resultSet.getInt("type")));
                analysisReq.setModifyTime(resultSet.getTimestamp("modifyTime"));
                return analysisReq;

            }
        });
    }

    public List<AnalysisReq> selectAnalysisReq(List<String> ids, long ownerId) {
        // An empty list returns early because "id in ()" is not valid SQL.
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        // one bind parameter per id
        Object[] args = new Object[ids.size() + 1];
        args[0] = ownerId;
        for (int i = 0; i < ids.size(); i++) {
            args[i + 1] = ids.get(i);
        }
        // For ids ["5","9"] the SQL ends with id in (?,?) and args are {ownerId,"5","9"}, so ids
        // are bound as parameters and never pasted into the SQL text.
        return template.query("select * from `t_analysis_req` where `ownerId`=? and id in (" + StringUtils.repeat("?", ",", ids.size()) + ")", args, new RowMapper<AnalysisReq>() {
            @Override
            public AnalysisReq mapRow(ResultSet resultSet, int i) throws SQLException {
                AnalysisReq analysisReq = new AnalysisReq();
                analysisReq.setId(resultSet.getInt("id"));
                analysisReq.setOwnerId(resultSet.getLong("ownerId"));
                analysisReq.setUrl(resultSet.getString("url"));
                analysisReq.setStatus(AnalysisReq.Status.valueOfInt(resultSet.getInt("status")));
                analysisReq.setType(AnalysisTask.Type.valueOfInt(resultSet.getInt("type")));
                analysisReq.setModifyTime(resultSet.getTimestamp("modifyTime"));
                return analysisReq;

            }
        });
    }

    /**
     * Lists the owner's requests of one type that are still in status 2.
     */
    public List<AnalysisReq> selectAnalysisReqList(long ownerId,int type) {
        return template.query("select a.* from `t_analysis_req` as a where `ownerId`=? and `status` = 2 and `type`= ?", new Object[]{ownerId,type}, new RowMapper<AnalysisReq>() {
            @Override
            public AnalysisReq mapRow(ResultSet resultSet, int i) throws SQLException {
                AnalysisReq analysisReq = new AnalysisReq();
                analysisReq.setId(resultSet.getInt("id"));
                analysisReq.setOwnerId(resultSet.getLong("ownerId"));
                analysisReq.setUrl(resultSet.getString("url"));
                analysisReq.setStatus(AnalysisReq.Status.valueOfInt(resultSet.getInt("status")));
                analysisReq.setType(AnalysisTask.Type.valueOfInt(resultSet.getInt("type")));
                analysisReq.setModifyTime(resultSet.getTimestamp("modifyTime"));
                return analysisReq;

            }
        });
    }
    /**
     * History for one URL and type: rows in status 0 or 1, which excludes status 2 and the -1 and
     * -2 rows.
     */
    public List<AnalysisReq> selectAnalysisReqHistoryList(long userId, String url,int type) {
        return template.query("select a.* from `t_analysis_req` as a where `ownerId`=? and `url`=? and status in(0,1) and `type`= ?", new Object[]{userId,url,type}, new RowMapper<AnalysisReq>() {
            @Override
            public AnalysisReq mapRow(ResultSet resultSet, int rowNum) throws SQLException {
                AnalysisReq analysisReq = new AnalysisReq();
                analysisReq.setId(resultSet.getInt("id"));
                analysisReq.setOwnerId(resultSet.getLong("ownerId"));
                analysisReq.setUrl(resultSet.getString("url"));
                analysisReq.setStatus(AnalysisReq.Status.valueOfInt(resultSet.getInt("status")));
                analysisReq.setType(AnalysisTask.Type.valueOfInt(resultSet.getInt("type")));
                analysisReq.setModifyTime(resultSet.getTimestamp("modifyTime"));
                return analysisReq;
            }
        });
    }

    /**
     * Soft delete: the row stays and is marked -1, which hides it from the queries here that
     * filter on status.
     */
    public void deleteAnalysisReq(long id) {
        template.update("UPDATE `t_analysis_req` SET `status`=-1 WHERE `id`=?", new Object[]{id});
    }

    /**
     * Links the owner's status-2 rows for this URL to a record without changing their status.
     */
    public void updateReqRecordId(long ownerId, String url, long recordId) {
        template.update("UPDATE `t_analysis_req` SET `recordId`=? WHERE `ownerId`=? and `url`=? and `status`=2",
                new Object[]{recordId, ownerId,url});
    }

    /**
     * Loads every queue row whose status is neither FAILED nor SUCCESSFUL, passing the enum names
     * as parameters because the column holds names. A stored name that matches no constant makes
     * valueOf throw IllegalArgumentException, which aborts the whole query.
     */
    public List<AnalysisTask> getAnalysisTask() {
        return template.query("SELECT * FROM `t_analysis_queue` WHERE `status` NOT IN(?,?)", new Object[]{AnalysisTask.Status.FAILED.toString(), AnalysisTask.Status.SUCCESSFUL.toString()}, new RowMapper<AnalysisTask>() {
            @Override
            public AnalysisTask mapRow(ResultSet rs, int i) throws SQLException {
                AnalysisTask analysisTask = new AnalysisTask();
                analysisTask.setId(rs.getInt("id"));
                analysisTask.setAnalisisId(rs.getInt("analisisId"));
                analysisTask.setHeadType(rs.getString("headType"));
                analysisTask.setMessage(rs.getString("message"));
                analysisTask.setModifyTime(rs.getTimestamp("modifyTime"));
                analysisTask.setOwnerId(rs.getLong("ownerId"));
                analysisTask.setRetried(rs.getInt("retried"));
                analysisTask.setUrl(rs.getString("url"));
                analysisTask.setStatus(AnalysisTask.Status.valueOf(rs.getString("status")));
                analysisTask.setType(AnalysisTask.Type.valueOfInt(rs.getInt("type")));
                return analysisTask;
            }
        });
    }

    /**
     * Uses the same open-status rule as getAnalysisTask, restricted to one owner and URL.
     */
    public boolean isAnalysisExisted(String url, long ownerId) {
        return template.queryForObject("select count(id) from `t_analysis_queue` where `ownerId`=? and `url`=? and `status`!=? AND `status`!=?", new Object[]{ownerId, url, AnalysisTask.Status.SUCCESSFUL.toString(), AnalysisTask.Status.FAILED.toString()}, Integer.class) > 0;
    }

    /**
     * Writes only four columns; message, retried, status and modifyTime take whatever the table
     * supplies for omitted columns.
     */
    public void addAnalysisTask(AnalysisTask task) {
        template.update("INSERT INTO `t_analysis_queue`(`analisisId`,`ownerId`,`url`,`type`) VALUES(?,?,?,?)",
                new Object[]{task.getAnalisisId(), task.getOwnerId(), task.getUrl(), task.getType().getIntValue()});
    }

    /**
     * Matches by id and overwrites status, message, retry count and time in one statement; returns
     * the number of rows changed, which is 0 when the id does not exist.
     */
    public int updateTask(AnalysisTask task) {
        return template.update("UPDATE `t_analysis_queue` SET `analisisId`=?,`message`=?, `modifyTime`=?,`retried`=?,`status`=? WHERE id=?",
                new Object[]{task.getAnalisisId(), task.getMessage(), task.getModifyTime(), task.getRetried(), task.getStatus().toString(), task.getId()});
    }

    /**
     * Inserts a record and returns its generated id. getCreateAt() must be non-null because its
     * getTime() is called, and getType() must be non-null for its int value.
     */
    public long saveAnalysisRecord(final AnalysisRecord record) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
                PreparedStatement ps = conn.prepareStatement("INSERT INTO `t_analysis_req_record`(`content`,`createdAt`,`ownerId`,`profileImageURL`,`screenName`,`uid`,`url`,`headType`,`source`,`forwards`,`comments`,`thumbs`,`resultId`,`type`) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, record.getContent());
                ps.setTimestamp(2, new Timestamp(record.getCreateAt().getTime()));
                ps.setLong(3, record.getOwnerId());
                ps.setString(4, record.getProfileImageURL());
                ps.setString(5, record.getScreenName());
                ps.setString(6, record.getUid());
                ps.setString(7, record.getUrl());
                ps.setString(8, record.getHeadType());
                ps.setString(9, record.getSource());
                ps.setLong(10, record.getForwards());
                ps.setLong(11, record.getComments());
                ps.setLong(12, record.getThumbs());
                ps.setLong(13, record.getResultId());
                ps.setInt(14, record.getType().getIntValue());
                return ps;
            }
        }, keyHolder);
        return keyHolder.getKey().longValue();
    }

    /**
     * Same insert as saveAnalysisRecord plus status, deadline, relaId and reads; getDeadline()
     * must also be non-null.
     */
    public long saveAnalysisRecordYC(final AnalysisRecord record) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
                PreparedStatement ps = conn.prepareStatement("INSERT INTO `t_analysis_req_record`(`content`,`createdAt`,`ownerId`,`profileImageURL`,`screenName`,`uid`,`url`,`headType`,`source`,`forwards`,`comments`,`thumbs`,`resultId`,`type`,`status`,`deadline`,`relaId`,`reads`) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, record.getContent());
                ps.setTimestamp(2, new Timestamp(record.getCreateAt().getTime()));
                ps.setLong(3, record.getOwnerId());
                ps.setString(4, record.getProfileImageURL());
                ps.setString(5, record.getScreenName());
                ps.setString(6, record.getUid());
                ps.setString(7, record.getUrl());
                ps.setString(8, record.getHeadType());
                ps.setString(9, record.getSource());
                ps.setLong(10, record.getForwards());
                ps.setLong(11, record.getComments());
                ps.setLong(12, record.getThumbs());
                ps.setLong(13, record.getResultId());
                ps.setInt(14, record.getType().getIntValue());
                ps.setLong(15, record.getStatus());
                ps.setTimestamp(16, new Timestamp(record.getDeadline().getTime()));
                ps.setLong(17, record.getRelaId());
                ps.setInt(18, record.getReads());
                return ps;
            }
        }, keyHolder);
        return keyHolder.getKey().longValue();
    }

    /**
     * The inner join drops request rows whose recordId matches no record; only requests in status
     * 1 with the given type are listed.
     */
    public List<AnalysisRecord> selectAnalysisRecordList(long ownerId,int type) {
        return template.query("select a.id, b.* from `t_analysis_req` as a INNER JOIN t_analysis_req_record as b ON a.recordId = b.id " +
                        "where a.`ownerId`=? and a.`type`=? and a.`status`=1 ",
                    new Object[]{ownerId,type}, new AnalysisRecordMapper());
    }

    /**
     * modifyTime is compared for equality, so the caller must pass the exact stored timestamp, for
     * example one taken from an AnalysisReq read by selectAnalysisReqHistoryList.
     */
    public List<AnalysisRecord> selectAnalysisRecord(long userId, String url,int type,Date modifyTime) {
        return template.query("select a.id, b.* from `t_analysis_req` as a INNER JOIN t_analysis_req_record as b ON a.recordId = b.id " +
                        "where a.`ownerId`=? and a.`url`=? and a.`status` in(0,1) and a.`type`=? and a.`modifyTime`=? ",
                new Object[]{userId, url,type,new Timestamp(modifyTime.getTime())}, new AnalysisRecordMapper());
    }
    /**
     * Looks up by request id and owner and returns the first joined row, or null when none
     * matches.
     */
    public AnalysisRecord selectRecord(long id, long userId) {
        List<AnalysisRecord> list = template.query("select a.id, b.* from `t_analysis_req` as a INNER JOIN t_analysis_req_record as b ON a.recordId = b.id " +
                        "where a.`id`=? and a.`ownerId`=? ",
                new Object[]{id, userId}, new AnalysisRecordMapper());
        return list.size()>0?list.get(0):null;
    }
    /**
     * Joins through the queue instead of the request table; several queue rows for one analisisId
     * would give repeated rows, of which only the first is returned.
     */
    public AnalysisRecord selectRecordByAnalysisId(long analisisId,long ownerId) {
        List<AnalysisRecord> list = template.query("select b.* from `t_analysis_queue` as a INNER JOIN t_analysis_req_record as b ON a.analisisId = b.id " +
                        "where a.`analisisId`=? and a.`ownerId`=?",
                new Object[]{analisisId,ownerId}, new AnalysisRecordMapper());
        return list.size()>0?list.get(0):null;
    }

    /**
     * The analisisId argument is used as the record's id, attaching a saved result to that record.
     */
    public void updateRecord(int analisisId, long resultId) {
        template.update("UPDATE `t_analysis_req_record` SET `resultId`=? WHERE id=?",
                new Object[]{resultId,analisisId});
    }

    /**
     * Overwrites the stored forward count of one record.
     */
    public void updateRecordForwards(long id, int forwards) {
        template.update("UPDATE `t_analysis_req_record` SET `forwards`=? WHERE id=?",
                new Object[]{forwards,id});
    }

    /**
     * getModifyTime() must be non-null; returns the generated result id, which updateRecord can
     * store as resultId.
     */
    public long saveAnalysisResult(final AnalysisResult result) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement("INSERT INTO `t_analysis_result`(`modifyTime`,`ownerId`,`resultJson`,`url`) VALUES(?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
                ps.setTimestamp(1, new Timestamp(result.getModifyTime().getTime()));
                ps.setLong(2, result.getOwnerId());
                ps.setString(3, result.getResultJson());
                ps.setString(4, result.getUrl());
                return ps;
            }
        }, keyHolder);
        return keyHolder.getKey().longValue();
    }

    public AnalysisResult selectAnalysisResultById(int id,long ownerId) {
        // Follows request, record and result in one query and fills only resultJson and the
        // request type. Returns null if any link is missing or the request belongs to another
        // owner.
        List<AnalysisResult> result = template.query("SELECT result.`resultJson`,req.`type` FROM `t_analysis_req` req " +
                        "INNER JOIN `t_analysis_req_record` record ON req.recordId=record.id " +
                        "INNER JOIN `t_analysis_result` result ON record.`resultId` = result.`id` WHERE req.id =? AND req.ownerId =?"
                , new Object[]{id,ownerId}, new RowMapper<AnalysisResult>() {
            @Override
            public AnalysisResult mapRow(ResultSet res, int i) throws SQLException {
                AnalysisResult result=new AnalysisResult();
                result.setResultJson(res.getString("resultJson"));
                result.setType(res.getInt("type"));
                return result;
            }
        });
        return result.size()>0?result.get(0):null;
    }

}
