/*
 * Stores user accounts in t_user and their privilege codes in t_user_privilege, and looks users up
 * by name, id, site name and parent. Saves and updates build their SQL from the User bean through
 * DBUtils, then rewrite the privilege rows. Accounts form a tree through the parentAccount column,
 * which holds the parent's name. searchAccountWithChild walks that tree depth-first, and
 * updateChildAccountInfo uses the walk to push a default region or a disabled status down to every
 * descendant. Deletion only sets status to -1, and the account search excludes those rows unless a
 * status is asked for.
 */
package com.torvarex.bigdata.haiheservice.dao;

import com.torvarex.bigdata.haiheservice.bean.Privilege;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.bean.UserSearchParams;
import com.torvarex.bigdata.haiheservice.db.mapper.UserMapper;
import com.torvarex.bigdata.haiheservice.util.DBUtils;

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

    public List<User> getAdminAndParentAccount() {
        // Every row is returned with no filter, mapped by the no-argument UserMapper.
        return jdbcTemplate.query("SELECT * FROM `t_user`", new UserMapper());
    }
    /**
     * 根据用户登录名查询用户信息
     *
     * @param username
     * @return
     */
    public User getUserByAccount(String username) {
        // The LEFT JOIN keeps users whose default_region matches no topic. IF turns the missing
        // topic name into '', so default_region_name is never NULL.
        List<User> user = jdbcTemplate.query("SELECT `t_user`.*,IF(`t_topic`.`name` IS NULL,'',`t_topic`.`name`) AS default_region_name FROM `t_user` " +
            "LEFT JOIN `t_topic` ON `t_topic`.`id`=`t_user`.`default_region` WHERE `t_user`.`name`=?", new Object[]{username}, new UserMapper(true));
        return user.size() > 0 ? user.get(0) : null;
    }

    /**
     * 根据用户登录名查询用户信息
     *
     * @param  ownerId,username
     * @return
     */
    public User getUserByAccount(long ownerId,String username) {
        // The ownerId row is excluded, so this finds only another account using the name. For
        // example, if only user 5 has the name, calling with ownerId 5 returns null.
        List<User> user = jdbcTemplate.query("SELECT `t_user`.*,IF(`t_topic`.`name` IS NULL,'',`t_topic`.`name`) AS default_region_name FROM `t_user` " +
                "LEFT JOIN `t_topic` ON `t_topic`.`id`=`t_user`.`default_region` WHERE `t_user`.`name`=? and `t_user`.`id`<> ?", new Object[]{username,ownerId}, new UserMapper(true));
        return user.size() > 0 ? user.get(0) : null;
    }

    /**
     * 根据用户id查询用户信息
     * @param  id
     * @return
     */
    public User getUserById(long id) {
        List<User> users = jdbcTemplate.query("SELECT `t_user`.*,IF(`t_topic`.`name` IS NULL,'',`t_topic`.`name`) AS default_region_name FROM `t_user` " +
            "LEFT JOIN `t_topic` ON `t_topic`.`id`=`t_user`.`default_region` WHERE `t_user`.`id`=?", new Object[]{id}, new UserMapper(true));
        return users.size() > 0 ? users.get(0) : null;
    }

    /**
     * 保存用户信息
     *
     * @param user
     * @return
     */
    public Long save(final User user) {
        DBUtils.ParamSQLWrapper sqlWrapper = null;
        try {
            // The reflective exceptions from building the insert are rethrown unchecked, so
            // callers need no checked handling.
            sqlWrapper = DBUtils.buildInsertSQL(user);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        //final解决匿名调用外部的临时变量
        final DBUtils.ParamSQLWrapper tempWrapper = sqlWrapper;
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(
            new PreparedStatementCreator() {
                public PreparedStatement createPreparedStatement(
                    Connection con) throws SQLException {
                    PreparedStatement statement = con
                        .prepareStatement(tempWrapper.getSql(),
                            Statement.RETURN_GENERATED_KEYS);
                    ArgumentPreparedStatementSetter statementSetter = new ArgumentPreparedStatementSetter(
                        tempWrapper.getParamValues());
                    // The values are bound to the placeholders in the order DBUtils returns them,
                    // which must match the order of the columns in its SQL.
                    statementSetter.setValues(statement);
                    return statement;
                }
            }, keyHolder);

        // The id is taken from the single generated key. Privileges are inserted only after this,
        // because their rows need the id, and getPrivileges() must not be null since
        // addUserPrivilege streams it.
        long userId = keyHolder.getKey().longValue();
        addUserPrivilege(userId, user.getPrivileges());
        return userId;
    }

    /**
     * 更新用户信息
     *
     * @param user
     */
    public void update(User user) {
        DBUtils.ParamSQLWrapper sqlWrapper = null;
        try {
            sqlWrapper = DBUtils.buildUpdateSQL(user);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        // The user row is updated first. Privileges are replaced only when a non-empty set is
        // given, so a null or empty set leaves the existing privilege rows unchanged.
        jdbcTemplate.update(sqlWrapper.getSql(), sqlWrapper.getParamValues());

        Set<String> privileges = user.getPrivileges();
        if (privileges != null && privileges.size() > 0) {
            deleteUserPrivilege(user.getId());
            addUserPrivilege(user.getId(), user.getPrivileges());
        }
    }

    /**
     * 更新子账号某些信息 ，比如禁用父账号的时候禁用子账号
     * @param user
     */
    public void updateChildAccountInfo(User user) {
        // Descendants are found by the parent's name, so without a username there is nothing to
        // match and the method does nothing.
        if (StringUtils.isEmpty(user.getUsername())) {
            return;
        }
        boolean update = false;
        Integer defaultRegion = user.getDefaultRegion();
        User.Status status = user.getStatus();
        UserSearchParams searchParams = new UserSearchParams();
        // updateUser starts empty and receives only the fields to push down; it serves as the
        // template for each descendant's update.
        User updateUser = new User();
        searchParams.setParentAccount(user.getUsername());
        if (defaultRegion != null) {
            update = true;
            updateUser.setDefaultRegion(user.getDefaultRegion());
        }
        // Only DISABLE is passed down. Enabling a parent does not re-enable its children.
        if (status!=null && status==User.Status.DISABLE) {
            update = true;
            updateUser.setStatus(status);
        }
        if (update) {
            List<User> users = new LinkedList<>();
            // The search's status is left null, so it collects all descendants at every depth, not
            // just direct children, and skips rows already at status -1.
            this.searchAccountWithChild(searchParams,users);
            if (users.size() > 0) {
                users.forEach(x ->{
                    User tempUser = null;
                    try {
                        // Each descendant gets its own copy of the template with its own id, so
                        // the shared updateUser is never changed. A failed copy aborts the
                        // remaining updates.
                        tempUser = (User)BeanUtils.cloneBean(updateUser);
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

    /**
     * 删除用户权限
     *
     * @param userId
     */
    private void deleteUserPrivilege(long userId) {
        // Removes every privilege row of the user, ahead of re-inserting the new set in update.
        jdbcTemplate.update("DELETE FROM `t_user_privilege` WHERE `userId`=?", userId);
    }

    /**
     * 添加用户的权限
     *
     * @param userId
     * @param privileges
     */
    private void addUserPrivilege(long userId, Collection<String> privileges) {
        // The method builds one (userId, code) argument pair per privilege and sends them all in a
        // single batch insert.
        List<Object[]> params = privileges.stream()
            .map(x -> new Object[]{userId, x}).collect(Collectors.toList());
        jdbcTemplate.batchUpdate("INSERT INTO `t_user_privilege`" +
            "(`userId`,`privilegeCode`) VALUES(?,?)", params);
    }

    public void deleteUser(User user) {
        // Only the status is set to -1; the row and its privilege rows stay in place.
        jdbcTemplate.update("UPDATE `t_user` SET `status`=-1 WHERE id=?", user.getId());
    }

    /**
     * 获取子账号的个数
     *
     * @return
     */
    public int getChildrenCount(Long userId) {
        // The subquery turns the id into a name. The count covers only direct children with
        // AVAILABLE status, and COUNT always returns one row, so get(0) is safe from an empty
        // list.
        List<Integer> list = jdbcTemplate.query("SELECT COUNT(1) as total FROM `t_user`" +
            " WHERE `parentAccount`=(SELECT `name` FROM `t_user` WHERE `id`=?) AND `status`=?", new Object[]{userId, User.Status.AVAILABLE.intValue()}
            , new RowMapper<Integer>() {
                @Override
                public Integer mapRow(ResultSet resultSet, int i) throws SQLException {
                    return resultSet.getInt("total");
                }
            });
        return list.get(0);
    }

    /**
     * 检查当前用户和父账号之间的关联关系
     * @param parentName
     * @param childName
     */
    public boolean checkUserIsParent(String parentName,String childName) {
        List<String> list = jdbcTemplate.query("SELECT `parentAccount` FROM `t_user`" +
            " WHERE `name`=?", new Object[]{childName}
            , new RowMapper<String>() {
                @Override
                public String mapRow(ResultSet resultSet, int i) throws SQLException {
                    return resultSet.getString("parentAccount");
                }
            });
        // A missing user and a NULL parentAccount both become empty here, which ends the walk with
        // false.
        String parentAccount = list.size()>0 ? list.get(0) : "";
        if (!StringUtils.isEmpty(parentAccount)) {
            // The walk moves up one parent per recursive call, so any ancestor matches, not only
            // the direct parent. For example, if C's parent is B and B's parent is A, checking
            // ("A","C") reads B, then recurses on B, reads A and returns true.
            return parentAccount.equals(parentName) ? true : checkUserIsParent(parentName,parentAccount);
        }
        return false;
    }

    public List<User> searchAccount(UserSearchParams searchParams) {
        // Results come in depth-first order, with each child followed by all of its own
        // descendants.
        List<User> users = new LinkedList<>();
        searchAccountWithChild(searchParams,users);
        return users;
    }

    private void searchAccountWithChild(UserSearchParams searchParams,List<User> userList) {
        StringBuilder builder = new StringBuilder("SELECT * FROM `t_user`");
        List<String> params = new ArrayList<>(4);
        List<Object> values = new ArrayList<>(4);
        // The name filter is a substring match: "ab" matches "xaby". It applies at every level, so
        // a child whose name does not match stops the walk down that branch, and a matching
        // grandchild below it is never reached.
        if (!StringUtils.isEmpty(searchParams.getName())) {
            params.add("`name` like ?");
            values.add("%" + searchParams.getName() + "%");
        }
        if (searchParams.getStatus() != null) {
            params.add("`status`=?");
            values.add(Integer.valueOf(searchParams.getStatus().intValue()));
        } else {
            // With no status asked for, soft-deleted accounts (status -1) are left out.
            params.add(" `status`!=-1 ");
        }
        params.add("parentAccount=?");
        values.add(searchParams.getParentAccount());
        // Excluding the parent's own name keeps an account whose parentAccount equals its name
        // from being returned as its own child and recursed into again.
        params.add("`name`!=?");
        values.add(searchParams.getParentAccount());
        builder.append(" where ").append(StringUtils.join(params," AND "));
        List<User> list = jdbcTemplate.query(builder.toString(), values.toArray(), new UserMapper());
        if (list.size() > 0) {
            list.forEach(x -> {
                userList.add(x);
                UserSearchParams cloneSearchParams = null;
                try {
                    // Each child gets a copy of the filters with only the parent changed, so
                    // sibling branches do not overwrite each other's search state.
                    cloneSearchParams = (UserSearchParams)BeanUtils.cloneBean(searchParams);
                    cloneSearchParams.setParentAccount(x.getUsername());
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                    throw new RuntimeException();
                }
                this.searchAccountWithChild(cloneSearchParams,userList);
            });
        }
    }
    /**
     * 获取用户的权限
     *
     * @param userId
     */
    public List<Privilege> getPrivileges(long userId) {
        // Because of the LEFT JOIN, a privilege code with no t_privilege row yields a Privilege
        // whose name and code are both null, since code is read from p.
        return jdbcTemplate.query("SELECT p.`name`,p.code FROM  `t_user_privilege` " +
                "up LEFT JOIN `t_privilege` p ON up.`privilegeCode`=p.`code` WHERE up.userId=? ORDER BY p.code"
            , new Object[]{userId}, new RowMapper<Privilege>() {
                @Override
                public Privilege mapRow(ResultSet resultSet, int i) throws SQLException {
                    Privilege privilege = new Privilege();
                    privilege.setCode(resultSet.getString("code"));
                    privilege.setName(resultSet.getString("name"));
                    return privilege;
                }
            });
    }

    /**
     * 根据媒体名称查询用户信息
     * @param sitename
     * @return
     */
    public User getUserBySiteName(String sitename) {
        // sitename is matched as a substring, and only active accounts (status 1) with an expTime
        // still in the future qualify. If several rows match, the first one the database returns
        // is used.
        List<User> user = jdbcTemplate.query("SELECT * FROM t_user WHERE sitename LIKE ? AND `status` = 1  AND expTime > NOW()", new Object[]{"%" + sitename + "%"}, new UserMapper());
        return user.size() > 0 ? user.get(0) : null;
    }
}
