/*
 * Stores the analysis workflow in four tables through JdbcTemplate. t_analysis_req holds per-owner
 * URL requests with integer status and type codes. t_analysis_queue holds tasks whose status is
 * stored as the enum name. t_analysis_req_record holds the captured content, and t_analysis_result
 * holds the result JSON. Requests point at records through recordId and records point at results
 * through resultId: saveAnalysisResult returns the key that updateRecord writes into a record, and
 * selectAnalysisResultById follows request, record and result through inner joins.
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
    /**
     * Injected JdbcTemplate that runs every statement here; parameters are bound by position, in
     * the order of each Object array.
     */
    @Autowired
    private JdbcTemplate template;

    /**
     * 根据url检查是否存在分析请求（包括对比、分析类型）
     * @param url 必须
     * @param ownerId 必须
     * @return
     */
    public boolean selectAnalysisReqExisted(String url, long ownerId) {
        // Counts this owner's rows for the URL whose status is 1 or 2, of any type, and reports
        // true for any positive count.
        String sql = "SELECT count(*) FROM `t_analysis_req` WHERE url=? AND `ownerId`=? and `status` in(1,2)";
        int result = template.queryForObject(sql, new Object[] { url, ownerId },
                Integer.class);
        return result > 0;
    }

    /**
     * 新增url分析请求
     * @return
     */
    public long addAnalysisReq(final String url, final long ownerId, final AnalysisTask.Type type) {
        // Rows for the same owner and URL that are in status 1 or 2 are set to -2 before the
        // insert, so this update can never touch the new row. Unlike updateReqPre, it does not
        // filter by type.
        String sqlUpdate = "UPDATE `t_analysis_req` SET `status`=-2 WHERE ownerId=? AND `url`=? and `status` in(1,2)";
        template.update(sqlUpdate, new Object[] { ownerId, url });

        KeyHolder keyHolder = new GeneratedKeyHolder();
        // The insert sets only owner, URL and type, leaving status and recordId to the column
        // defaults, and asks the driver for the generated id, which keyHolder captures.
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection
                        .prepareStatement("INSERT INTO `t_analysis_req`(`ownerId`,`url`,`type`) VALUES(?,?,?)", Statement.RETURN_GENERATED_KEYS);
                ps.setLong(1, ownerId);
                ps.setString(2, url);
                ps.setInt(3, type.getIntValue());
                return ps;
            }
        }, keyHolder);
        // getKey returns the single generated key as a Number; if the driver returned none it is
        // null and longValue throws.
        return keyHolder.getKey().longValue();
    }

    /**
     * 对比：后续操作需要更新请求状态，
     */
    public void updateReqPre(long ownerId, String url, long recordId, AnalysisTask.Type type) {
        // Sets every row for this owner, URL and type to -2 whatever its status, then inserts a
        // fresh row already linked to recordId; doing the update first keeps the new row out of
        // it.
        String sql = "UPDATE `t_analysis_req` SET `status`=-2 WHERE `ownerId`=? and `url`=? and `type`=?";
        template.update(sql, new Object[]{ownerId, url, type.getIntValue()});
        sql = "INSERT INTO `t_analysis_req`(`ownerId`,`url`,`recordId`,`type`) VALUES(?,?,?,?)";
        template.update(sql, new Object[]{ownerId, url, recordId, type.getIntValue()});
    }

    /**
     * 对比：后续操作需要更新请求状态，
     */
    public void updateReqPost(long ownerId, String url, long recordId, AnalysisReq.Status status) {
        // Only rows still in status 2 change, and status and recordId are written together; type
        // is not part of the match, so status-2 requests of every type for this URL are updated.
        String sql = "UPDATE `t_analysis_req` SET `status`=?,`recordId`=? WHERE `ownerId`=? and `url`=? and `status`=2 ";
        template.update(sql, new Object[]{status.getIntValue(), recordId, ownerId, url});
    }

    /**
     * 对比：舆情分析更新t_analysis_req
     * @param ownerId
     * @param url
     * @param status
     */
    public void updateReqPostYC(long ownerId, String url, AnalysisReq.Status status) {
        // Same match as updateReqPost, but recordId keeps its current value.
        String sql = "UPDATE `t_analysis_req` SET `status`=? WHERE `ownerId`=? and `url`=? and `status`=2";
        template.update(sql, new Object[]{status.getIntValue(), ownerId, url});
    }

    /**
     * Filters by both id and owner, so an id that belongs to another owner gives an empty list.
     */
    public List<AnalysisReq> selectReqStatus(int id, long ownerId) {
        return template.query("select * from t_analysis_req WHERE id=? and ownerId=?",
                new Object[] { id, ownerId }, new RowMapper<AnalysisReq>() {
                    @Override
                    public AnalysisReq mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        AnalysisReq req = new AnalysisReq();
                        req.setId(rs.getInt("id"));
                        req.setOwnerId(rs.getLong("ownerId"));
                        req.setUrl(rs.getString("url"));
                        // valueOfInt turns the stored integer codes back into enums; the three
                        // list queries below repeat the same mapping.
                        req.setStatus(AnalysisReq.Status.valueOfInt(rs
                                .getInt("status")));
                        req.setType(AnalysisTask.Type.valueOfInt(rs
                                .getInt("type")));
                        req.setModifyTime(rs.getTimestamp("modifyTime"));
                        return req;
                    }

                });
    }

    /**
     * 根据拟报告id列表，查找对应的拟报告
     * @param ids
     * @param ownerId
     * @return
     */
    public List<AnalysisReq> selectAnalysisReq(List<String> ids, long ownerId) {
        // ids are bound as parameters, one placeholder each
        int idCount = ids == null ? 0 : ids.size();
        // args holds the owner id first and then the ids in list order, matching the owner
        // placeholder followed by the IN list; for ids ["5","9"] it is [ownerId, "5", "9"].
        Object[] args = new Object[idCount + 1];
        args[0] = ownerId;
        for (int i = 0; i < idCount; i++) {
            args[i + 1] = ids.get(i);
        }
        // repeat gives one question mark per id, joined by commas ("?,?" for two ids). With null
        // or empty ids the concatenation below yields "in (null)", which matches no row under SQL
        // comparison rules, so the result is empty.
        String placeholders = idCount == 0 ? null : StringUtils.repeat("?", ",", idCount);
        return template.query(
                "select * from `t_analysis_req` where `ownerId`=? and id in ("
                        + placeholders + ")", args,
                new RowMapper<AnalysisReq>() {
                    @Override
                    public AnalysisReq mapRow(ResultSet rs, int rowNum) throws SQLException {
                        AnalysisReq req = new AnalysisReq();
                        req.setId(rs.getInt("id"));
                        req.setOwnerId(rs.getLong("ownerId"));
                        req.setUrl(rs.getString("url"));
                        req.setStatus(AnalysisReq.Status.valueOfInt(rs
                                .getInt("status")));
                        req.setType(AnalysisTask.Type.valueOfInt(rs.getInt("type")));
                        req.setModifyTime(rs.getTimestamp("modifyTime"));
                        return req;
                    }

                });
    }

    /**
     * 舆情拟报告查询
     * @param ownerId
     * @param type
     * @return
     */
    public List<AnalysisReq> selectAnalysisReqList(long ownerId, int type) {
        // Lists this owner's requests of the given type that are in status 2; type arrives as a
        // raw int rather than the enum.
        return template.query(
                "select a.* from `t_analysis_req` as a where `ownerId`=? and `status` = 2 and `type`= ?", new Object[]{ownerId, type},
                new RowMapper<AnalysisReq>() {

                    @Override
                    public AnalysisReq mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        AnalysisReq req = new AnalysisReq();
                        req.setId(rs.getInt("id"));
                        req.setOwnerId(rs.getLong("ownerId"));
                        req.setUrl(rs.getString("url"));
                        req.setStatus(AnalysisReq.Status.valueOfInt(rs.getInt("status")));
                        req.setType(AnalysisTask.Type.valueOfInt(rs.getInt("type")));
                        req.setModifyTime(rs.getTimestamp("modifyTime"));
                        return req;
                    }


                });
    }

    /**
     * 查找未完成的分析
     * @param userId
     * @param url
     * @param type
     * @return
     */
    public List<AnalysisReq> selectAnalysisReqHistoryList(long userId, String url, int type) {
        // Matches this owner's requests for the URL and type whose status is 0 or 1.
        return template.query(
                "select a.* from `t_analysis_req` as a where `ownerId`=? and `url`=? and status in(0,1) and `type`= ?", new Object[]{userId, url, type},
                new RowMapper<AnalysisReq>() {

                    @Override
                    public AnalysisReq mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        AnalysisReq req = new AnalysisReq();
                        req.setId(rs.getInt("id"));
                        req.setOwnerId(rs.getLong("ownerId"));
                        req.setUrl(rs.getString("url"));
                        req.setStatus(AnalysisReq.Status.valueOfInt(rs.getInt("status")));
                        req.setType(AnalysisTask.Type.valueOfInt(rs.getInt("type")));
                        req.setModifyTime(rs.getTimestamp("modifyTime"));
                        return req;
                    }


                });
    }

    /**
     * 拟报告删除
     * @param id
     */
    public void deleteAnalysisReq(long id) {
        // Marks the request with status -1 and keeps the row; the match is by id alone.
        String sql = "UPDATE `t_analysis_req` SET `status`=-1 WHERE `id`=?";
        template.update(sql, new Object[]{id});
    }

    /**
     * 对比：更新分析请求绑定分析内容
     */
    public void updateReqRecordId(long ownerId, String url, long recordId) {
        // Binds recordId to this owner's status-2 rows for the URL and leaves their status
        // unchanged.
        String sql = "UPDATE `t_analysis_req` SET `recordId`=? WHERE `ownerId`=? and `url`=? and `status`=2";
        template.update(sql, new Object[]{recordId, ownerId, url});
    }

    /**
     * 查询未完成的分析
     *
     * @return
     */
    public List<AnalysisTask> getAnalysisTask() {
        // Queue status is stored as the enum name, so the two excluded states are bound as
        // strings; rows of all owners are returned.
        return template.query(
                "SELECT * FROM `t_analysis_queue` WHERE `status` NOT IN(?,?)",
                new Object[] { AnalysisTask.Status.FAILED.toString(),
                        AnalysisTask.Status.SUCCESSFUL.toString() }, new RowMapper<AnalysisTask>() {

                    @Override
                    public AnalysisTask mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        AnalysisTask task = new AnalysisTask();
                        task.setId(rs.getInt("id"));
                        task.setAnalisisId(rs.getInt("analisisId"));
                        task.setHeadType(rs.getString("headType"));
                        task.setMessage(rs.getString("message"));
                        task.setModifyTime(rs.getTimestamp("modifyTime"));
                        task.setOwnerId(rs.getLong("ownerId"));
                        task.setRetried(rs.getInt("retried"));
                        task.setUrl(rs.getString("url"));
                        // Enum valueOf throws IllegalArgumentException for a stored name that
                        // matches no constant and NullPointerException for NULL, which fails the
                        // whole query; type, unlike status, is an int code.
                        task.setStatus(AnalysisTask.Status.valueOf(rs
                                .getString("status")));
                        task.setType(AnalysisTask.Type.valueOfInt(rs
                                .getInt("type")));
                        return task;
                    }

                });
    }

    /**
     * 根据url检查分析任务是否存在
     *
     * @param url
     * @return
     */
    public boolean isAnalysisExisted(String url, long ownerId) {
        // Uses the same two exclusions as getAnalysisTask, limited to one owner and URL; a row
        // with NULL status fails both != tests under SQL rules and is not counted.
        String sql = "select count(id) from `t_analysis_queue` where `ownerId`=? and `url`=? and `status`!=? AND `status`!=?";
        int result = template.queryForObject(sql, new Object[] { ownerId, url,
                AnalysisTask.Status.SUCCESSFUL.toString(),
                AnalysisTask.Status.FAILED.toString() }, Integer.class);
        return result > 0;
    }

    /**
     * 新增分析任务
     *
     * @param task
     */
    public void addAnalysisTask(AnalysisTask task) {
        // Writes only the identifying columns; message, retried, modifyTime and status are not set
        // here, and updateTask is what writes them.
        String sql = "INSERT INTO `t_analysis_queue`(`analisisId`,`ownerId`,`url`,`type`) VALUES(?,?,?,?)";
        template.update(sql, new Object[]{task.getAnalisisId(),
                task.getOwnerId(), task.getUrl(), task.getType().getIntValue()});
    }
    public int updateTask(AnalysisTask task){
        // Overwrites analisisId, message, modifyTime, retried and status of the row with the
        // task's id and returns the number of rows changed, 0 when no row has that id. Status is
        // written with toString and read back in getAnalysisTask with valueOf, so both must yield
        // the enum name.
        String sql = "UPDATE `t_analysis_queue` SET `analisisId`=?,`message`=?, `modifyTime`=?,`retried`=?,`status`=? WHERE id=?";
        return template.update(sql, new Object[] { task.getAnalisisId(),
                task.getMessage(), task.getModifyTime(), task.getRetried(),
                task.getStatus().toString(), task.getId() });
    }

    /**
     * Inserts the fourteen base columns and returns the generated record id, the value the request
     * updates above store as recordId.
     */
    public long saveAnalysisRecord(AnalysisRecord record) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection)
                    throws SQLException {
                PreparedStatement ps = connection
                        .prepareStatement(
                                "INSERT INTO `t_analysis_req_record`(`content`,`createdAt`,`ownerId`,`profileImageURL`,"
                                        + "`screenName`,`uid`,`url`,`headType`,`source`,`forwards`,`comments`,`thumbs`"
                                        + ",`resultId`,`type`) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, record.getContent());
                // createAt must be non-null because getTime is called on it; getType must be
                // non-null for getIntValue.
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
        },keyHolder);

        return keyHolder.getKey().longValue();
    }

    /**
     * 对比：舆情保存,放宽表字段
     * @param record
     * @return
     */
    public long saveAnalysisRecordYC(AnalysisRecord record) {
        // Same insert as saveAnalysisRecord, plus status, deadline, relaId and reads in positions
        // 15 to 18.
        KeyHolder keyHolder = new GeneratedKeyHolder();
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection)
                    throws SQLException {
                PreparedStatement ps = connection
                        .prepareStatement(
                                "INSERT INTO `t_analysis_req_record`(`content`,`createdAt`,`ownerId`,`profileImageURL`,"
                                        + "`screenName`,`uid`,`url`,`headType`,`source`,`forwards`,`comments`,`thumbs`"
                                        + ",`resultId`,`type`,`status`,`deadline`,`relaId`,`reads`) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                Statement.RETURN_GENERATED_KEYS);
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
                //扩展字段
                ps.setLong(15, record.getStatus());
                // deadline, like createAt, must be non-null because getTime is called on it.
                ps.setTimestamp(16, new Timestamp(record.getDeadline().getTime()));
                ps.setLong(17, record.getRelaId());
                ps.setInt(18, record.getReads());
                return ps;
            }
        },keyHolder);

        return keyHolder.getKey().longValue();
    }

    /**
     * Joins each status-1 request of this owner and type to its record through recordId, highest
     * request id first; requests with no matching record are dropped by the inner join.
     */
    public List<AnalysisRecord> selectAnalysisRecordList(long ownerId, int type) {
        return template.query(
                "select a.id, b.* from `t_analysis_req` as a INNER JOIN t_analysis_req_record as b ON a.recordId = b.id where a.`ownerId`=? and a.`type`=? and a.`status`=1 ORDER BY a.id DESC", new Object[]{ownerId, type},
                new AnalysisRecordMapper());
    }

    /**
     * 检验重复分析报告是否存在
     * @param userId
     * @param url
     * @param type
     * @param modifyTime
     * @return
     */
    public List<AnalysisRecord> selectAnalysisRecord(long userId, String url, int type, Date modifyTime) {
        // modifyTime is compared for exact equality after conversion to a Timestamp, so a request
        // matches only if its stored time is the same instant; modifyTime must be non-null.
        return template.query(
                "select a.id, b.* from `t_analysis_req` as a INNER JOIN t_analysis_req_record as b ON a.recordId = b.id where a.`ownerId`=? and a.`url`=? and a.`status` in(0,1) and a.`type`=? and a.`modifyTime`=? ", new Object[]{userId, url, type, new Timestamp(modifyTime.getTime())},
                new AnalysisRecordMapper());
    }

    public AnalysisRecord selectRecord(long id, long userId) {
        List<AnalysisRecord> list = template.query(
                "select a.id, b.* from `t_analysis_req` as a INNER JOIN t_analysis_req_record as b ON a.recordId = b.id where a.`id`=? and a.`ownerId`=? ", new Object[]{id, userId},
                new AnalysisRecordMapper());
        // Returns the first joined row, or null when the request is missing, belongs to another
        // owner or has no record.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Joins from the queue instead: a task's analisisId is matched against the record id, so this
     * finds the record a task points to, first match or null.
     */
    public AnalysisRecord selectRecordByAnalysisId(long analisisId, long ownerId) {
        List<AnalysisRecord> list = template.query(
                "select b.* from `t_analysis_queue` as a INNER JOIN t_analysis_req_record as b ON a.analisisId = b.id where a.`analisisId`=? and a.`ownerId`=?", new Object[]{analisisId, ownerId},
                new AnalysisRecordMapper());
        return list.size() > 0 ? list.get(0) : null;
    }

    public void updateRecord(int analisisId,long resultId){
        // Stores resultId, such as the key returned by saveAnalysisResult, on the record with this
        // id; no owner is checked.
        String sql = "UPDATE `t_analysis_req_record` SET `resultId`=? WHERE id=?";
        template.update(sql,new Object[]{resultId,analisisId});
    }

    public void updateRecordForwards(long id, int forwards) {
        // Overwrites the forwards count of one record by id alone.
        String sql = "UPDATE `t_analysis_req_record` SET `forwards`=? WHERE id=?";
        template.update(sql,new Object[]{forwards,id});
    }

    /**
     * Inserts the result JSON and returns its generated id; modifyTime must be non-null because
     * getTime is called on it.
     */
    public long saveAnalysisResult(AnalysisResult result) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        template.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection)
                    throws SQLException {
                PreparedStatement ps = connection
                        .prepareStatement(
                                "INSERT INTO `t_analysis_result`(`modifyTime`,`ownerId`,`resultJson`,`url`) VALUES(?,?,?,?)",
                                Statement.RETURN_GENERATED_KEYS);
                ps.setTimestamp(1, new Timestamp(result.getModifyTime().getTime()));
                ps.setLong(2, result.getOwnerId());
                ps.setString(3, result.getResultJson());
                ps.setString(4, result.getUrl());
                return ps;
            }
        },keyHolder);
        return keyHolder.getKey().longValue();
    }
    public AnalysisResult selectAnalysisResultById(int id,long ownerId){
        // Follows the request to its record through recordId and on to the result through
        // resultId, returning the JSON with the request's type; any missing link or another
        // owner's id gives null.
        List<AnalysisResult> result=template.query("SELECT result.`resultJson`,req.`type` FROM `t_analysis_req` req INNER JOIN `t_analysis_req_record` record ON req.recordId=record.id INNER JOIN `t_analysis_result` result ON record.`resultId` = result.`id` WHERE req.id =? AND req.ownerId =?", new Object[]{id, ownerId},
                new RowMapper<AnalysisResult>() {
            @Override
            public AnalysisResult mapRow(ResultSet rs, int rowNum) throws SQLException {
                AnalysisResult result=new AnalysisResult();
                result.setResultJson(rs.getString("resultJson"));
                result.setType(rs.getInt("type"));
                return result;
            }
        });
        return result.size()>0?result.get(0):null;
    }
}
