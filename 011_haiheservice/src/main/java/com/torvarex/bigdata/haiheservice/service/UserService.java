/*
 * Manages user accounts through UserDao and the default-region topic subscription through
 * MonitorTopicDao. save and updatePartentAccount write the user first and then adjust the
 * subscription in one transaction, so a failed subscription step also undoes the user write.
 * update calls updateChildAccountInfo after the user update, and the remaining methods are single
 * DAO calls.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.Privilege;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.bean.UserSearchParams;
import com.torvarex.bigdata.haiheservice.dao.MonitorTopicDao;
import com.torvarex.bigdata.haiheservice.dao.UserDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserService {

    @Autowired
    UserDao userDao;

    @Autowired
    MonitorTopicDao topicDao;

    public List<User> getAdminAndParentAccount() {
        return userDao.getAdminAndParentAccount();
    }

    public List<User> searchAccount(UserSearchParams searchParams) {
        return userDao.searchAccount(searchParams);
    }

    public int getChildrenCount(Long userId) {
        return userDao.getChildrenCount(userId);
    }

    public void deleteUser(User user) {
        userDao.deleteUser(user);
    }

    public User getUserById(long userId) {
        return userDao.getUserById(userId);
    }

    public boolean checkUserIsParent(String parentName, String childName) {
        return userDao.checkUserIsParent(parentName, childName);
    }

    @Transactional(rollbackFor = Exception.class)
    public void save(User user) {
        // The subscription below uses the id returned by the DAO save, not a field read from user.
        Long userId = userDao.save(user);
        Integer defaultRegion = user.getDefaultRegion();
        // A null, zero or negative region skips the subscription; for example, defaultRegion 0
        // saves the user with no region topic.
        if (defaultRegion != null && defaultRegion > 0) {
            topicDao.subscibeRegionTopic(userId, defaultRegion, Integer.valueOf(51644), user.getExpTime());
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void updateChildAccount(User user) {
        // Unlike update, this does not call updateChildAccountInfo.
        userDao.update(user);
    }


    @Transactional(rollbackFor = Exception.class)
    public void updatePartentAccount(User oldUser, User newUser) {
        userDao.update(newUser);
        Integer defaultRegion = newUser.getDefaultRegion();
        if (defaultRegion != null && defaultRegion > 0) {
            // The old subscription is removed by the old id and region before the new one is
            // updated; if the new region is null or not positive, neither call runs and the old
            // subscription stays.
            topicDao.delSubscribeRegionTopic(oldUser.getId(), oldUser.getDefaultRegion());
            topicDao.updateSubscibeRegionTopic(newUser.getId(), defaultRegion, 51644, newUser.getExpTime());
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void update(User user) {
        userDao.update(user);
        userDao.updateChildAccountInfo(user);
    }

    public User getUserByAccount(String username) {
        return userDao.getUserByAccount(username);
    }

    public User getUserByAccount(long ownerId, String username) {
        return userDao.getUserByAccount(ownerId, username);
    }
    /**
     * This overload looks the user up by id, the same as getUserById.
     */
    public User getUserByAccount(long ownerId) {
        return userDao.getUserById(ownerId);
    }

    public List<Privilege> getPrivileges(long userId) {
        return userDao.getPrivileges(userId);
    }

    public User getUserBySiteName(String sitename) {
        return userDao.getUserBySiteName(sitename);
    }

    public List<User> getUserInfoByGroupId(String groupId) {
        return userDao.getUserInfoByGroupId(groupId);
    }


}
