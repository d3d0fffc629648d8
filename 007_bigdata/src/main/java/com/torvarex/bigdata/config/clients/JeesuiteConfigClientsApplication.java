package com.torvarex.bigdata.config.clients;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 启用JeesuiteConfigClients配置
 *
 */
@Configuration
@ComponentScan(value = "com.jeesuite.confcenter")
public class JeesuiteConfigClientsApplication {

}
