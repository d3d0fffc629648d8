/*
 * Boots the Spring application; component scanning starts from this package, picking up beans such
 * as UserManager.
 */
package com.torvarex.bigdata.haiheservice;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 服务启动类.
 */
@SpringBootApplication
public class HaiheServiceApplication {

    public static void main(String[] args) {
        SpringApplication.run(HaiheServiceApplication.class, args);
    }
}
