/*
 * Registers a runner that Spring Boot calls once after the context is ready, and turns on
 * annotation-driven caching.
 */
package com.torvarex.bigdata.haiheservice.config;

import com.torvarex.bigdata.haiheservice.AliMappingConfig;
import com.torvarex.bigdata.haiheservice.xz.AliDataFilterManager;

import org.springframework.boot.ApplicationRunner;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 启动时加载内容/地区过滤词表和监控专题、爬虫专题映射；开启缓存注解.
 */
@Configuration
@EnableCaching
public class StartupConfig {

    @Bean
    public ApplicationRunner mappingInitializer(ApplicationContext context) {
        return args -> {
            // Runs after all beans exist, so the context passed to init can supply fully built
            // beans. An exception thrown here stops startup.
            AliDataFilterManager.init();
            AliMappingConfig.getInstance().init(context);
        };
    }
}
