/*
 * Reads and writes user accounts in `t_user` and their privilege codes in `t_user_privilege`
 * through the injected Spring JdbcTemplate. Accounts form a tree: each row's `parentAccount`
 * column holds its parent's `name`. searchAccount and updateChildAccountInfo walk that tree
 * downward through searchAccountWithChild, and checkUserIsParent walks it upward. Inserts and
 * updates are built from the User bean by DBUtils, and privilege rows are written only after the
 * user row exists, so the generated or given id is known. Deletion sets status to -1 instead of
 * removing the row, and the search skips such rows unless a status is requested.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.Privilege;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.bean.UserSearchParams;
import com.torvarex.bigdata.haiheservice.db.mapper.UserMapper;
import com.torvarex.bigdata.haiheservice.util.DBUtils;
import com.torvarex.bigdata.haiheservice.util.DBUtils.ParamSQLWrapper;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class UserDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Returns every row of `t_user` with no filter, including rows marked deleted with status -1.
     */
    public List<User> getAdminAndParentAccount() {
        return jdbcTemplate.query("SELECT * FROM `t_user`", new UserMapper());
    }

    /**
     * Matches `name` exactly. The LEFT JOIN keeps users whose default region matches no topic, and
     * the IF turns that missing topic name into an empty string. UserMapper(true) is the variant
     * used wherever default_region_name is selected.
     */
    public User getUserByAccount(String username) {
        List<User> user = jdbcTemplate.query(
                "SELECT `t_user`.*,IF(`t_topic`.`name` IS NULL,'',`t_topic`.`name`) AS default_region_name FROM `t_user` LEFT JOIN `t_topic` ON `t_topic`.`id`=`t_user`.`default_region` WHERE `t_user`.`name`=?", new
                        Object[]{username}
                , new UserMapper(true));
        // Returns the first match, or null when no row has that name.
        return user.size() > 0 ? user.get(0) : null;
    }

    /**
     * Excludes the row whose id is ownerId, so a non-null result means another account holds the
     * name. Example: if only user 7 is named "a", then (7, "a") returns null.
     */
    public User getUserByAccount(long ownerId, String username) {
        List<User> user = jdbcTemplate.query(
                "SELECT `t_user`.*,IF(`t_topic`.`name` IS NULL,'',`t_topic`.`name`) AS default_region_name FROM `t_user` LEFT JOIN `t_topic` ON `t_topic`.`id`=`t_user`.`default_region` WHERE `t_user`.`name`=? and `t_user`.`id`<> ?"
                , new Object[]{username, ownerId}
                , new UserMapper(true));
        return user.size() > 0 ? user.get(0) : null;
    }

    /**
     * Uses the same join as the name lookups and returns null for an unknown id.
     */
    public User getUserById(long id) {
        List<User> users = jdbcTemplate.query("SELECT `t_user`.*,IF(`t_topic`.`name` IS NULL,'',`t_topic`.`name`) AS default_region_name FROM `t_user` LEFT JOIN `t_topic` ON `t_topic`.`id`=`t_user`.`default_region` WHERE `t_user`.`id`=?", new
                Object[]{id}, new UserMapper(true));
        return users.size() > 0 ? users.get(0) : null;
    }

    /**
     * Reflection failures while building the INSERT are rethrown unchecked, so callers see no
     * checked exceptions.
     */
    public Long save(User user) {

        ParamSQLWrapper sqlWrapper = null;
        try {
            sqlWrapper = DBUtils.buildInsertSQL(user);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        final ParamSQLWrapper tempWrapper = sqlWrapper;
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                PreparedStatement statement = con.prepareStatement(tempWrapper.getSql(), Statement.RETURN_GENERATED_KEYS);
                ArgumentPreparedStatementSetter statementSetter = new ArgumentPreparedStatementSetter(tempWrapper
                        .getParamValues());
                statementSetter.setValues(statement);
                return statement;
            }
        }, keyHolder);
        // The new id is needed before privilege rows can reference the user, which is why
        // privileges are inserted only after the user row.
        long userId = keyHolder.getKey().longValue();
        addUserPrivilege(userId, user.getPrivileges());
        return userId;
    }

    public void update(User user) {
        ParamSQLWrapper sqlWrapper = null;
        try {
            // The UPDATE is built from the bean itself; reflection failures are rethrown
            // unchecked, as in save.
            sqlWrapper = DBUtils.buildUpdateSQL(user);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        jdbcTemplate.update(sqlWrapper.getSql(), sqlWrapper.getParamValues());
        Set<String> privileges = user.getPrivileges();
        // Privileges are replaced (delete all, then reinsert) only when a non-empty set is
        // supplied. A null or empty set leaves the stored privileges untouched.
        if (privileges != null && privileges.size() > 0) {
            deleteUserPrivilege(user.getId());
            addUserPrivilege(user.getId(), user.getPrivileges());
        }
    }


    /**
     * Pushes the default region and a DISABLE status from one account down to every descendant,
     * looked up by username. An empty username makes the method return without changes.
     */
    public void updateChildAccountInfo(User user){
        // 校验
        if(StringUtils.isEmpty(user.getUsername())){
            return;
        }

        Integer defaultRegion = user.getDefaultRegion();
        User.Status status =  user.getStatus();
        boolean update = false;
        UserSearchParams searchParams = new UserSearchParams();
        // updateUser starts blank and receives only the fields being propagated. It is cloned once
        // for each descendant.
        User updateUser = new User();
        searchParams.setParentAccount(user.getUsername());
        if(Objects.nonNull(defaultRegion)){
            update = true;
            updateUser.setDefaultRegion(user.getDefaultRegion());
        }

        // Only DISABLE is propagated. Example: status AVAILABLE with a null defaultRegion leaves
        // update false, so nothing is queried or written.
        if(Objects.nonNull(status) && status == User.Status.DISABLE){
            update = true;
            updateUser.setStatus(status);
        }

        // 通过递归的方式修改账号的信息
        if(update){
            List<User> users = new LinkedList<>();
            // Gathers all descendants depth-first with no name or status filter, so any account
            // that is not deleted is included.
            searchAccountWithChild(searchParams,users);

            if(users.size() > 0){
                users.forEach(x ->{
                    User tempUser = null;
                    try {
                        // Each descendant gets its own clone, so setting its id never alters the
                        // shared template or another descendant's update.
                        tempUser = (User) BeanUtils.cloneBean(updateUser);
                    } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                        throw new RuntimeException();
                    }
                   tempUser.setId(x.getId());
                   this.update(tempUser);
                });
            }
        }
    }

    private void deleteUserPrivilege(long userId) {
        // Removes every privilege row for the user; update calls this just before reinserting the
        // new set.
        jdbcTemplate.update("DELETE FROM `t_user_privilege` WHERE `userId`=?", new Object[]{userId});
    }

    private void addUserPrivilege(long userId, Collection<String> privileges) {
        // Builds one (userId, code) pair per privilege code and inserts them all in a single
        // batch.
        List<Object[]> params = privileges.stream().map(x -> new Object[]{userId, x}).collect(Collectors.toList());
        jdbcTemplate.batchUpdate("INSERT INTO `t_user_privilege`(`userId`,`privilegeCode`) VALUES(?,?)", params);
    }

    public void deleteUser(User user) {
        // Soft delete: the row stays and is marked with status -1, which searchAccountWithChild
        // excludes by default.
        jdbcTemplate.update("UPDATE `t_user` SET `status`=-1 WHERE id=?", new Object[]{user.getId()});
    }


    public int getChildrenCount(Long userId) {
        // Counts AVAILABLE children whose parentAccount equals the name of the user with this id.
        // COUNT without GROUP BY always yields exactly one row, so list.get(0) exists even when
        // there are no children.
        List<Integer> list = jdbcTemplate.query("SELECT COUNT(1) as total FROM `t_user` WHERE `parentAccount`=(SELECT `name` FROM `t_user` WHERE `id`=?) AND `status`=?"
                , new Object[]{userId, User.Status.AVAILABLE.intValue()}, new RowMapper<Integer>() {
                    @Override
                    public Integer mapRow(ResultSet resultSet, int i) throws SQLException {
                        return resultSet.getInt("total");
                    }
                });
        return list.get(0);
    }

    /**
     * 验证parentName 是否是 childName 的父账号
     */
    public boolean checkUserIsParent(String parentName, String childName) {

        // Climbs one parent at a time from childName. Example chain c→b→a: ("a","c") reads b,
        // which is not a, so it recurses with ("a","b"), reads a, and returns true.
        List<String> list = jdbcTemplate.query("SELECT `parentAccount` FROM `t_user` WHERE `name`=?", new Object[]{childName}, new RowMapper<String>() {
            @Override
            public String mapRow(ResultSet resultSet, int i) throws SQLException {
                return resultSet.getString("parentAccount");
            }
        });
        // A missing row is treated like an empty parentAccount, which ends the climb with false.
        String parentAccount = list.size() > 0 ? list.get(0) : "";

        if(StringUtils.isEmpty(parentAccount)){
            return false;
        }

        return parentAccount.equals(parentName)?true:checkUserIsParent(parentName,parentAccount);

    }


    /**
     * 账户信息检索接口
     */
    public List<User> searchAccount(UserSearchParams searchParams){
        // The result holds only descendants of the account in the parentAccount field, not that
        // account itself, listed in depth-first order.
        List<User> users = new LinkedList<>();
        searchAccountWithChild(searchParams, users);
        return users;
    }

    private void searchAccountWithChild(UserSearchParams searchParams, final List<User> userList){

        // 通过searchParams 中的下级账号，检索账号信息
        StringBuilder builder = new StringBuilder("SELECT * FROM `t_user`");
        List<String> params = new ArrayList<>(4);
        List<Object> values = new ArrayList<>(4);
        // The name filter is a substring match: "ab" becomes the pattern "%ab%".
        if(!StringUtils.isEmpty(searchParams.getName())){
            params.add("`name` like ?");
            values.add("%"+searchParams.getName()+"%");
        }

        // Without an explicit status, rows marked deleted (-1) are excluded; with one, only that
        // exact status matches.
        if(Objects.nonNull(searchParams.getStatus())){
            params.add("`status`=?");
            values.add(searchParams.getStatus().intValue());
        }else{
            params.add(" `status`!=-1 ");
        }

        // Each query returns only direct children; deeper levels come from the recursion below.
        params.add("parentAccount=?");
        values.add(searchParams.getParentAccount());

        // This check stops an account that names itself as its parent from being returned and
        // searched again.
        params.add("`name`!=?");
        values.add(searchParams.getParentAccount());

        builder.append(" where ").append(StringUtils.join(params, " AND "));

        // The same filters are applied at every level. A child that fails the name or status
        // filter is neither returned nor descended into, so its own descendants are skipped as
        // well.
        List<User> list = jdbcTemplate.query(builder.toString(), values.toArray(), new UserMapper());
        if(list.size() > 0){
            list.forEach(x ->{
                userList.add(x);
                UserSearchParams cloneSearchParams = null;
                try {
                    // Each child is searched with a fresh clone of the params, so siblings never
                    // share a mutated parentAccount.
                    cloneSearchParams = (UserSearchParams) BeanUtils.cloneBean(searchParams);
                    cloneSearchParams.setParentAccount(x.getUsername());
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                    // 不应该出现Exception
                    throw new RuntimeException();
                }
                searchAccountWithChild(cloneSearchParams,userList);
            });
        }
    }


    public List<Privilege> getPrivileges(long userId) {
        // The LEFT JOIN keeps a privilege code that has no `t_privilege` row. Its name comes back
        // null and its index as 0, because getInt maps SQL NULL to 0.
        return jdbcTemplate.query("SELECT p.`name`,p.code,`index` FROM  `t_user_privilege` up LEFT JOIN `t_privilege` p ON up.`privilegeCode`=p.`code` WHERE up.userId=? ORDER BY p.code", new Object[]{userId}, new RowMapper<Privilege>() {
            @Override
            public Privilege mapRow(ResultSet resultSet, int i) throws SQLException {
                Privilege privilege = new Privilege();
                privilege.setCode(resultSet.getString("code"));
                privilege.setName(resultSet.getString("name"));
                privilege.setIndex(resultSet.getInt("index"));
                return privilege;
            }
        });
    }

    public List<User> getUserInfoByGroupId(String groupId) {
        // Returns every user in the group, whatever its status.
        return jdbcTemplate.query("SELECT * FROM `t_user` WHERE `group_id`=?", new Object[]{groupId}, new UserMapper());
    }

    public User getUserBySiteName(String sitename) {
        // Finds a site-name substring match among users with status 1 whose expTime is still in
        // the future. Only the first row is returned, or null if there is none.
        List<User> user = jdbcTemplate.query("SELECT * FROM t_user WHERE sitename LIKE ? AND `status` = 1  AND expTime > NOW()"
                , new Object[]{"%"+sitename+"%"}, new UserMapper());
        return user.size() > 0 ? user.get(0) : null;
    }
}
