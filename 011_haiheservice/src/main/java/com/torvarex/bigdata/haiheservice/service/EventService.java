/*
 * Writes one row per login event through JdbcTemplate, using positional parameters.
 */
package com.torvarex.bigdata.haiheservice.service;

import com.torvarex.bigdata.haiheservice.bean.LoginEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Login log, table t_login_event.
 */
@Service
public class EventService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public void eventLoginLog(LoginEvent event) {
        // The status enum is stored as its name() text, and a null status becomes SQL NULL instead
        // of throwing.
        jdbcTemplate.update("INSERT INTO `t_login_event`(`username`,`ip`,`status`,`description`,`time`) VALUES(?,?,?,?,?)",
                event.getUsername(), event.getIp(),
                event.getStatus() == null ? null : event.getStatus().name(),
                event.getDesc(), event.getTime());
    }
}
