/*
 * Reduces the region topics a user subscribes to, as returned by MonitorTopicService, to a set of
 * topic names.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.User;

import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubscribeService {

    @Autowired
    private MonitorTopicService monitorTopicService;

    /**
     * Names of the region topics the user subscribes to.
     */
    public Set<String> getSubscribeInfo(User user) {
        // Collecting to a Set drops duplicate names; user must be non-null because its id is read
        // directly.
        return monitorTopicService.selectUseSubRegionTopic(user.getId()).stream()
                .map(MonitorTopic::getName).collect(Collectors.toSet());
    }
}
