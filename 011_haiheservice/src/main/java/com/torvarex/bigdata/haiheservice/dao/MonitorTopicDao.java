/*
 * Stores and reads monitoring topics, their keywords, daily statistics and user subscriptions
 * through Spring's JdbcTemplate against MySQL tables. Saving a user-defined topic inserts its
 * keywords first, then the topic row, then the link rows, and finally subscribes the creator.
 * Subscription methods read the topic together with the user's existing subscription end time,
 * check it, and then upsert the t_user_topic row. Read methods that fetch topics with keywords
 * share the keywordsConsumer field, which runs one more keyword query for each mapped topic.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.KeyWords;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.TopicStatistic;
import com.torvarex.bigdata.haiheservice.db.mapper.KeywordsMapper;
import com.torvarex.bigdata.haiheservice.db.mapper.MonitorTopicMapper;
import com.torvarex.bigdata.haiheservice.db.mapper.MonitorTopicWithStatMapper;
import com.torvarex.bigdata.haiheservice.db.mapper.TopicStatisticMapper;
import com.torvarex.bigdata.haiheservice.exception.MsgException;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class MonitorTopicDao {

    /**
     * Injected by Spring; every query and update in this class goes through this one template.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Given to the row mappers so that each mapped topic gets its keyword list from
     * selectTopicKeywords, which costs one extra query per topic row.
     */
    private Consumer<MonitorTopic> keywordsConsumer = x -> x.setKeyWords(selectTopicKeywords(x.getId()));

    /**
     * 建立专题与关键词的映射关系
     * @param topicId
     * @param keyWordsIds
     */
    private void buildeTopicKeyWordsRelation(Long topicId, List<Long> keyWordsIds) {
        // Sends one batch with a row for each keyword id, so an empty id list inserts nothing.
        jdbcTemplate.batchUpdate("insert into `t_topic_keyword`(`topicId`,`keywordId`) values(?,?)", new BatchPreparedStatementSetter() {
            @Override
            public int getBatchSize() {
                return keyWordsIds.size();
            }

            @Override
            public void setValues(PreparedStatement preparedStatement, int index) throws SQLException {
                preparedStatement.setLong(1, topicId);
                // Row index i links the topic to the i-th id, so the link rows follow the order of
                // the id list.
                preparedStatement.setLong(2, keyWordsIds.get(index));
            }
        });
    }

    /**
     * 取消用户对自定义专题的订阅
     * @param id
     * @param userId
     */
    public void delUserDefineTopic(Long id, Long userId) {
        // Removes only the user's subscription row; the topic, its keywords and their links stay
        // in place.
        jdbcTemplate.update("DELETE FROM `t_user_topic` WHERE `topicId`=? AND `userId`=?", new Object[]{id, userId});
    }

    /**
     * 保存自定义的专题
     *
     * @param topic
     * @return 专题ID
     */
    private long saveDefineTopic(final MonitorTopic topic) {
        final DBUtils.ParamSQLWrapper wrapper;
        try {
            // DBUtils builds the INSERT text and its ordered parameter values from the topic; its
            // reflection exceptions are rethrown unchecked.
            wrapper = DBUtils.buildInsertSQL(topic);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }

        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                // RETURN_GENERATED_KEYS is needed so that keyHolder can receive the new
                // auto-increment id once the template runs the statement.
                PreparedStatement statement = connection.prepareStatement(wrapper.getSql(), Statement.RETURN_GENERATED_KEYS);
                ArgumentPreparedStatementSetter statementSetter = new ArgumentPreparedStatementSetter(wrapper.getParamValues());
                statementSetter.setValues(statement);
                return statement;
            }
        }, keyHolder);

        // The returned id is the key generated for the inserted t_topic row, and the caller uses
        // it to build the keyword links.
        return keyHolder.getKey().longValue();
    }

    /**
     * 保存自定义专题关键词
     * @param keyWords
     */
    private List<Long> saveDefineTopicKeyWords(final List<KeyWords> keyWords) {
        List<Long> keyWordsIds = jdbcTemplate.execute(new ConnectionCallback<List<Long>>() {
            @Override
            public List<Long> doInConnection(Connection connection) throws SQLException, DataAccessException {
                // Adds every keyword to a single batch on one connection, so all generated keys
                // can be read from the same statement afterwards.
                try (PreparedStatement statement = connection.prepareStatement("INSERT INTO `t_keyword`(`keyword`) VALUES (?)", Statement.RETURN_GENERATED_KEYS)) {
                    for (KeyWords k : keyWords) {
                        statement.setString(1, k.getKeyWord());
                        statement.addBatch();
                    }
                    statement.executeBatch();

                    List<Long> list = new ArrayList<>();
                    // The ids are collected in the order the driver returns them, and
                    // buildeTopicKeyWordsRelation links them by position.
                    try (ResultSet resultSet = statement.getGeneratedKeys()) {
                        while (resultSet.next()) {
                            list.add(resultSet.getLong(1));
                        }
                    }
                    return list;
                }
            }
        });
        return keyWordsIds;
    }

    /**
     * 删除专题的关键词
     * @param topicId
     */
    private void deleteDefineTopicKeyWords(Long topicId) {
        // This MySQL multi-table DELETE removes both the topic's link rows and the keyword rows
        // they point to.
        jdbcTemplate.update("DELETE `t_topic_keyword`.*,`t_keyword`.* FROM `t_topic_keyword`,`t_keyword` " +
                        "WHERE `t_topic_keyword`.`keywordId`=`t_keyword`.`id` AND `topicId`=?",
                new Object[]{topicId});
    }

    public void saveOrUpdateDefineTopicStatistic(TopicStatistic statistic) {
        // Upsert with ten placeholders: six for the insert and four for the update. The update
        // changes only the counts and emotions, so the values are passed twice in that order, and
        // time and topicId are used only when a new row is inserted.
        jdbcTemplate.update("insert into `t_topic_statistic`(`count`,`emotion`,`time`,`topicId`,`totalCount`,`totalEmotion`) " +
                        "values(?,?,?,?,?,?) on duplicate key update `count`=?,`emotion`=?,`totalCount`=?,`totalEmotion`=?",
                statistic.getCount(), statistic.getEmotion(), statistic.getTime(), statistic.getTopicId(), statistic.getTotalCount(), statistic.getTotalEmotion(),
                statistic.getCount(), statistic.getEmotion(), statistic.getTotalCount(), statistic.getTotalEmotion());
    }

    /**
     * 保存用户自定义的专题
     *
     * @param topic
     */
    public void saveUserDefineTopic(MonitorTopic topic) {
        // Keywords and topic are inserted before the links because the link rows need both sets of
        // generated ids.
        List<Long> keywordsIds = saveDefineTopicKeyWords(topic.getKeyWords());
        long topicId = saveDefineTopic(topic);
        buildeTopicKeyWordsRelation(topicId, keywordsIds);

        Long userId = topic.getUid();
        // The creator is subscribed through subDefineTopic, which lets the topic's own uid through
        // even when subscribable is 0.
        if (userId != null) {
            //创建者默认订阅600个月
            subDefineTopic(userId, topicId, 600);
        }
    }

    /**
     * 查询用户订阅的专题
     *
     * @param userId 用户ID
     * @return
     */
    private List<MonitorTopic> selectUserSubDefineTopics(Long userId, boolean fillKeywords, String[] sortFields, Long topicId) {
        List<Object> params = new ArrayList<>();
        // Today's date as a yyyy-MM-dd string comes first because the first placeholder is
        // tts.time in the join.
        params.add(FastDateFormat.getInstance("yyyy-MM-dd").format(new Date()));
        params.add(MonitorTopic.Type.USER_DEFINE.intValue());
        StringBuilder builder = new StringBuilder();
        // LEFT JOIN on today's statistic keeps subscribed topics that have no row for today, with
        // null counts. The two subqueries read the statistic row one day before tts.time for the
        // same topic.
        builder.append("SELECT `t_topic`.*,tts.`emotion`,tts.`count`,tts.`totalCount`,tts.`totalEmotion`,`t_user_topic`.`subEndTime`,")
                .append("(SELECT `count` FROM `t_topic_statistic` WHERE `time`=DATE_ADD(tts.`time`,INTERVAL - 1 DAY) AND `topicId`=tts.`topicId`) AS yesterdayCount,")
                .append("(SELECT `emotion` FROM `t_topic_statistic` WHERE `time`=DATE_ADD(tts.`time`,INTERVAL - 1 DAY) AND `topicId`=tts.`topicId`) AS yesterdayEmotion")
                .append(" FROM `t_user_topic` LEFT JOIN `t_topic` ON `t_user_topic`.`topicId`=`t_topic`.`id` LEFT JOIN `t_topic_statistic` ")
                .append("tts ON tts.`topicId`=`t_user_topic`.`topicId` AND tts.`time`=? WHERE `t_topic`.`type`=?");

        // Optional filters are appended in the same order as their parameters; with both null,
        // every user's subscriptions of this type are returned.
        if (topicId != null) {
            builder.append(" AND `t_user_topic`.`topicId`=?");
            params.add(topicId);
        }
        if (userId != null) {
            builder.append(" AND `t_user_topic`.`userId`=?");
            params.add(userId);
        }
        if (sortFields != null && sortFields.length > 0) {
            // Sort fields are joined with commas and put into the SQL text as given, not bound as
            // parameters.
            builder.append(" order by ").append(StringUtils.join(sortFields, ","));
        }

        // With fillKeywords the mapper also loads each topic's keywords through keywordsConsumer;
        // otherwise the keywords are left unset.
        return jdbcTemplate.query(builder.toString(), params.toArray(), fillKeywords ? new MonitorTopicWithStatMapper(keywordsConsumer) : new MonitorTopicWithStatMapper());
    }

    public TopicStatistic selectDefineTopicStatistic(Long topicId, Date date) {
        List<TopicStatistic> topicStatistics;
        topicStatistics = jdbcTemplate.query("SELECT * FROM `t_topic_statistic` WHERE `topicId`=? AND `time`=?", new Object[]{topicId, date}, new TopicStatisticMapper());
        // Returns the first matching row, or null when there is no statistic for that topic and
        // date.
        return topicStatistics.size() > 0 ? topicStatistics.get(0) : null;
    }

    public MonitorTopic selectRegionTopic(Long userId, String topicName) {
        List<MonitorTopic> monitorTopics;
        // Finds a region topic by name among those the user has subscribed to, with subEndTime
        // taken from the subscription; null if none.
        monitorTopics = jdbcTemplate.query("SELECT tt.*,tut.subEndTime FROM `t_user_topic` tut LEFT JOIN `t_topic` tt ON tut.`topicId`=tt.`id` " +
                        " WHERE tt.`name`=? AND tut.`userId`=? AND tt.`type`=?",
                new Object[]{topicName, userId, MonitorTopic.Type.REGION.intValue()}, new MonitorTopicMapper());
        return monitorTopics.size() > 0 ? monitorTopics.get(0) : null;
    }

    public List<MonitorTopic> selectUseSubRegionTopic(Long userId) {
        List<MonitorTopic> regionTopicList;
        // Every region-type topic the user has a subscription row for, whatever its subEndTime.
        regionTopicList = jdbcTemplate.query("select tt.*,tut.subEndTime from `t_user_topic` tut left join `t_topic` tt on tut.`topicId`=tt.`id` where tut.`userId`=? AND tt.`type`=?",
                new Object[]{userId, MonitorTopic.Type.REGION.intValue()}, new MonitorTopicMapper());

        return regionTopicList;
    }

    /**
     * 获取区域热点专题
     *
     * @return
     */
    public List<MonitorTopic> selectRegionTopics() {
        // Only region topics with subscribable = 1 are listed.
        return jdbcTemplate.query("SELECT * FROM `t_topic` WHERE `type`=? and `subscribable`=1", new Object[]{MonitorTopic.Type.REGION.intValue()}, new MonitorTopicMapper(false));
    }

    public List<MonitorTopic> selectDefineTopics() {
        // All user-defined topics, each with its keywords filled by keywordsConsumer.
        return jdbcTemplate.query("select * from  `t_topic` where `type`=?", new Object[]{MonitorTopic.Type.USER_DEFINE.intValue()}, new MonitorTopicMapper(keywordsConsumer, false));
    }

    /**
     * 查询专题关键词
     *
     * @param id
     * @return
     */
    public List<KeyWords> selectTopicKeywords(Long id) {
        // Starts from the link table and joins the keyword rows, so each link of the topic gives
        // one KeyWords row.
        return jdbcTemplate.query("SELECT tk.* FROM `t_topic_keyword` ttk LEFT JOIN `t_keyword` tk" +
                " ON  tk.`id`=ttk.`keywordId` WHERE ttk.`topicId`=?", new Object[]{id}, new KeywordsMapper());
    }

    /**
     * 获取热点自定义专题
     *
     * @param userId
     * @return
     */
    public List<MonitorTopic> selectDefineHotTopics(long userId, int size) {
        StringBuilder sqlBuilder = new StringBuilder();
        // Anti-join: the left join on the user's subscriptions plus c.topicId IS NULL keeps only
        // topics the user has not subscribed to. uid != ? also drops the user's own topics, and
        // the results are ranked by today's totalCount, capped at size.
        sqlBuilder.append("SELECT `t_topic`.*,tts.`emotion`,tts.`count`,c.topicId,tts.`totalCount`,tts.`totalEmotion`,")
                .append("(SELECT `count` FROM `t_topic_statistic` WHERE `time`=DATE_ADD(tts.`time`,INTERVAL - 1 DAY) AND `topicId`=tts.`topicId`) AS yesterdayCount")
                .append(",(SELECT `emotion` FROM `t_topic_statistic` WHERE `time`=DATE_ADD(tts.`time`,INTERVAL - 1 DAY) AND `topicId`=tts.`topicId`) AS yesterdayEmotion")
                .append(" FROM `t_topic` LEFT JOIN (SELECT `topicId` FROM `t_user_topic` WHERE userId=?) AS c ON c.`topicId`=`t_topic`.id")
                .append(" LEFT JOIN `t_topic_statistic` tts ON tts.`topicId`=`t_topic`.`id` AND tts.`time`=?")
                .append("  WHERE `t_topic`.`type`=? AND `t_topic`.`subscribable`=1 AND (`t_topic`.uid!=? AND c.`topicId` IS NULL)")
                .append(" ORDER BY totalCount DESC LIMIT ?");
        // Parameter order follows the placeholders: userId for the subquery, today's date, type,
        // userId again for uid, then the limit.
        return jdbcTemplate.query(sqlBuilder.toString(), new Object[]{userId, FastDateFormat.getInstance("yyyy-MM-dd").format(new Date())
                , MonitorTopic.Type.USER_DEFINE.intValue(), userId, size}, new MonitorTopicWithStatMapper(keywordsConsumer));
    }

    /**
     * 用户订阅的自定义专题
     *
     * @param userId
     * @param topicId
     * @return
     */
    public MonitorTopic selectUserSubDefineTopic(final Long userId, Long topicId) {
        // Same query with keywords and no sorting, limited to one topic; returns null when the
        // user has no subscription row for it.
        List<MonitorTopic> topics = selectUserSubDefineTopics(userId, true, null, topicId);
        return topics.size() > 0 ? topics.get(0) : null;
    }

    /**
     * 查询用户订阅的专题
     *
     * @param userId 用户ID
     * @return
     */
    public List<MonitorTopic> selectUserSubDefineTopics(Long userId) {
        // Lists all of the user's subscribed user-defined topics, newest id first, with keywords.
        return selectUserSubDefineTopics(userId, true, new String[]{"id desc"}, null);
    }

    public MonitorTopic selectDefineTopic(Long topicId) {
        // Looks the id up only among user-defined topics, so an id of another type gives null.
        List<MonitorTopic> topics = jdbcTemplate.query("SELECT * FROM `t_topic` WHERE `type`=? AND `id`=?",
                new Object[]{MonitorTopic.Type.USER_DEFINE.intValue(), topicId}, new MonitorTopicMapper(keywordsConsumer, false));
        return topics.size() > 0 ? topics.get(0) : null;
    }


    public void delSubscribeRegionTopic(Long userId, Integer topicId){
        // Deletes only the matching subscription row; an unknown pair changes nothing.
        jdbcTemplate.update("DELETE FROM `t_user_topic` WHERE userId = ? and topicId = ?",new Object[]{userId, topicId});
    }

    private static Logger logger = LogManager.getLogger(MonitorTopic.class);

    /**
     * 订阅区域主题
     *
     * @param userId
     * @param topicId
     * @return
     */

    public boolean subscibeRegionTopic(Long userId, Integer topicId, Integer productId,Date monith) {
        // The LEFT JOIN keeps the topic row even when the user has no subscription, in which case
        // subEndTime is null. Each row is packed as [subscribable, subEndTime, id].
        List<Object[]> list = jdbcTemplate.query("SELECT t_topic.`id`,t_topic.`subscribable`,t.`subEndTime` FROM t_topic LEFT JOIN (SELECT `topicId`,`subEndTime` FROM `t_user_topic` WHERE `userId`=?) AS t ON t.topicId=t_topic.`id` WHERE t_topic.`id`=? AND t_topic.`productId`=?"
                , new Object[]{userId, topicId,productId}, new RowMapper<Object[]>() {
                    @Override
                    public Object[] mapRow(ResultSet resultSet, int i) throws SQLException {
                        Object[] o = new Object[3];
                        o[0] = resultSet.getInt("subscribable");
                        o[1] = resultSet.getTimestamp("subEndTime");
                        o[2] = resultSet.getInt("id");
                        return o;
                    }
                });

        // No row means no topic has this id within the given product.
        if (list.size() == 0) {
            throw new MsgException(MessageSource.getMsg("topic_not_exist"));
        }

        Object[] o = list.get(0);
        // Only the first row is checked; a subscribable value of 0 refuses the subscription.
        if ((int) o[0] == 0) {
            throw new MsgException(MessageSource.getMsg("topic_can_not_sub"));
        }

        Timestamp subEndTime = (Timestamp) o[1];
        Date date = new Date();
        // An end time at or after now counts as active. Example: an end time of tomorrow throws
        // user_has_sub, while one from yesterday lets the upsert overwrite it.
        if (subEndTime != null && !subEndTime.before(date)) {
            throw new MsgException(MessageSource.getMsg("user_has_sub"));
        }


        // The new end time is the given date itself, turned into a Timestamp through the Calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monith);
        Timestamp timestamp = new Timestamp(calendar.getTime().getTime());
        // Upsert on the user/topic key: a new row gets subEndTime, and an existing one gets the
        // new subEndTime and updateTime set to now.
        jdbcTemplate.update("INSERT INTO `t_user_topic`(`userId`,`topicId`,`subEndTime`) VALUES(?,?,?) ON DUPLICATE KEY UPDATE `subEndTime`=?,`updateTime`=?", userId, o[2], timestamp, timestamp, new Timestamp(date.getTime()));

        // Any topic other than id 2 also writes the same end time for topic 2 for this user.
        if(topicId != 2){
            jdbcTemplate.update("INSERT INTO `t_user_topic`(`userId`,`topicId`,`subEndTime`) VALUES(?,?,?) ON DUPLICATE KEY UPDATE `subEndTime`=?,`updateTime`=?", userId, 2, timestamp, timestamp, new Timestamp(date.getTime()));
        }
        return true;
    }

    public boolean updateSubscibeRegionTopic(Long userId, Integer topicId, Integer productId,Date monith) {
        // Same lookup and checks as subscibeRegionTopic, except that no active-subscription check
        // follows, so an existing end time is simply replaced.
        List<Object[]> list = jdbcTemplate.query("SELECT t_topic.`id`,t_topic.`subscribable`,t.`subEndTime` FROM t_topic LEFT JOIN (SELECT `topicId`,`subEndTime` FROM `t_user_topic` WHERE `userId`=?) AS t ON t.topicId=t_topic.`id` WHERE t_topic.`id`=? AND t_topic.`productId`=?"
                , new Object[]{userId, topicId,productId}, new RowMapper<Object[]>() {
                    @Override
                    public Object[] mapRow(ResultSet resultSet, int i) throws SQLException {
                        Object[] o = new Object[3];
                        o[0] = resultSet.getInt("subscribable");
                        o[1] = resultSet.getTimestamp("subEndTime");
                        o[2] = resultSet.getInt("id");
                        return o;
                    }
                });

        if (list.size() == 0) {
            throw new MsgException(MessageSource.getMsg("topic_not_exist"));
        }

        Object[] o = list.get(0);
        if ((int) o[0] == 0) {
            throw new MsgException(MessageSource.getMsg("topic_can_not_sub"));
        }

        Timestamp subEndTime = (Timestamp) o[1];
        Date date = new Date();


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monith);
        Timestamp timestamp = new Timestamp(calendar.getTime().getTime());
        jdbcTemplate.update("INSERT INTO `t_user_topic`(`userId`,`topicId`,`subEndTime`) VALUES(?,?,?) ON DUPLICATE KEY UPDATE `subEndTime`=?,`updateTime`=?", userId, o[2], timestamp, timestamp, new Timestamp(date.getTime()));
        logger.info("3");
        // As when subscribing, a topic other than 2 also writes the same end time for topic 2.
        if(topicId != 2){
            jdbcTemplate.update("INSERT INTO `t_user_topic`(`userId`,`topicId`,`subEndTime`) VALUES(?,?,?) ON DUPLICATE KEY UPDATE `subEndTime`=?,`updateTime`=?", userId, 2, timestamp, timestamp, new Timestamp(date.getTime()));
        }
        logger.info("4");
        return true;
    }

    public boolean subscibeRegionTopic(Long userId, String topicName, Integer productId,int monith) {
        // Looks the topic up by name instead of id; when several topics share the name, only the
        // first row returned is used.
        List<Object[]> list = jdbcTemplate.query("SELECT t_topic.`id`,t_topic.`subscribable`,t.`subEndTime` FROM t_topic LEFT JOIN (SELECT `topicId`,`subEndTime` FROM `t_user_topic` WHERE `userId`=?) AS t ON t.topicId=t_topic.`id` WHERE t_topic.`name`=? AND t_topic.`productId`=?"
                , new Object[]{userId, topicName,productId}, new RowMapper<Object[]>() {
                    @Override
                    public Object[] mapRow(ResultSet resultSet, int i) throws SQLException {
                        Object[] o = new Object[3];
                        o[0] = resultSet.getInt("subscribable");
                        o[1] = resultSet.getTimestamp("subEndTime");
                        o[2] = resultSet.getInt("id");
                        return o;
                    }
                });

        if (list.size() == 0) {
            throw new MsgException(MessageSource.getMsg("topic_not_exist"));
        }

        Object[] o = list.get(0);
        if ((int) o[0] == 0) {
            throw new MsgException(MessageSource.getMsg("topic_can_not_sub"));
        }

        Timestamp subEndTime = (Timestamp) o[1];
        Date date = new Date();
        if (subEndTime != null && !subEndTime.before(date)) {
            throw new MsgException(MessageSource.getMsg("user_has_sub"));
        }


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // End time is now plus monith months; the lenient Calendar carries month overflow into the
        // year, so November (MONTH 10) plus 3 gives February of the next year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + monith);
        Timestamp timestamp = new Timestamp(calendar.getTime().getTime());
        // Unlike the id-based method, this one writes no extra row for topic 2.
        jdbcTemplate.update("INSERT INTO `t_user_topic`(`userId`,`topicId`,`subEndTime`) VALUES(?,?,?) ON DUPLICATE KEY UPDATE `subEndTime`=?,`updateTime`=?", userId, o[2], timestamp, timestamp, new Timestamp(date.getTime()));
        return true;
    }

    /**
     * 修改自定义专题
     *
     * @param topic
     */
    public void updateDefineTopic(MonitorTopic topic) {
        DBUtils.ParamSQLWrapper wrapper;
        try {
            // Any failure while building the UPDATE from the topic is rethrown unchecked.
            wrapper = DBUtils.buildUpdateSQL(topic);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A null wrapper skips the topic-row update, but keywords can still be replaced below.
        if (wrapper != null) {
            jdbcTemplate.update(wrapper.getSql(), wrapper.getParamValues());
        }

        //更新关键词
        List<KeyWords> keyWords = topic.getKeyWords();
        // A null or empty keyword list keeps the existing keywords; otherwise the old links and
        // keyword rows are deleted before the new ones are inserted and linked.
        if (keyWords != null && keyWords.size() > 0) {
            deleteDefineTopicKeyWords(topic.getId());
            List<Long> keywordsId = saveDefineTopicKeyWords(keyWords);
            buildeTopicKeyWordsRelation(topic.getId(), keywordsId);
        }
    }

    /**
     * 订阅自定义专题
     *
     * @param userId
     * @param topicId
     * @return
     */
    public boolean subDefineTopic(Long userId, Long topicId, int monith) {
        // Restricted to user-defined topics; the row also carries uid so the creator check below
        // can use it.
        List<Object[]> list = jdbcTemplate.query("SELECT t_topic.`id`,t_topic.`subscribable`,t.`subEndTime`,`t_topic`.`uid` FROM t_topic LEFT JOIN (SELECT `topicId`,`subEndTime` FROM `t_user_topic` WHERE `userId`=?) AS t ON t.topicId=t_topic.`id` WHERE t_topic.`id`=? AND `t_topic`.`type`=?"
                , new Object[]{userId, topicId, MonitorTopic.Type.USER_DEFINE.intValue()}, new RowMapper<Object[]>() {
                    @Override
                    public Object[] mapRow(ResultSet resultSet, int i) throws SQLException {
                        Object[] o = new Object[4];
                        o[0] = resultSet.getInt("subscribable");
                        o[1] = resultSet.getTimestamp("subEndTime");
                        o[2] = resultSet.getLong("id");
                        o[3] = resultSet.getLong("uid");
                        return o;
                    }
                });

        if (list.size() == 0) {
            throw new MsgException(MessageSource.getMsg("topic_not_exist"));
        }

        Object[] o = list.get(0);
        // A topic is refused only when the caller is not its creator (uid) and it is not
        // subscribable, so creators can always subscribe to their own topics.
        if ((o[3] == null || !o[3].equals(userId)) && (int) o[0] == 0) {
            throw new MsgException(MessageSource.getMsg("topic_can_not_sub"));
        }

        Timestamp subEndTime = (Timestamp) o[1];
        Date date = new Date();
        // An end time at or after now means the subscription is still active, and the call fails.
        if (subEndTime != null && !subEndTime.before(date)) {
            throw new MsgException(MessageSource.getMsg("user_has_sub"));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Example: with monith = 600, as in saveUserDefineTopic, the lenient Calendar rolls the
        // extra months over into 50 more years.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + monith);
        Timestamp timestamp = new Timestamp(calendar.getTime().getTime());
        // Upserts the subscription using the topic's id from the query, and sets updateTime when
        // an expired row is renewed.
        jdbcTemplate.update("INSERT INTO `t_user_topic`(`userId`,`topicId`,`subEndTime`) VALUES(?,?,?) ON DUPLICATE KEY UPDATE `subEndTime`=?,`updateTime`=?", userId, o[2], timestamp, timestamp, new Timestamp(date.getTime()));

        return true;
    }
}
