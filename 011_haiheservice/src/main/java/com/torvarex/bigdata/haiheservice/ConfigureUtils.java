/*
 * Loads the classpath resource /config/config.properties once, when the class initialises, and
 * exposes three service URLs read from it as static constants, along with shared timeout values
 * and two public mutable lists. A missing or unreadable file makes class initialisation fail, so
 * the first use of any member raises an error instead of running with no configuration.
 */
package com.torvarex.bigdata.haiheservice;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigureUtils {
    private static Logger logger = LogManager.getLogger(ConfigureUtils.class);
    /**
     * Public, static and mutable, and never filled here, so any contents come from code that
     * writes to it elsewhere, and every user shares them.
     */
    public static List<String> WhiteIpList = new ArrayList<>();

    public static List<String> productIds = new ArrayList<>();

    /**
     * Both timeouts are fixed at 60000 and are not read from the properties file.
     */
    public static final int CONNECTION_TIMEOUT = 60000;
    public static final int SOCKET_TIMEOUT = 60000;
    public static final String chinamcloudurl;
    public static final String sobeyurl_bigdata;
    public static final String sobeyurl_crawler;



    static {
        Properties properties = new Properties();
        // try-with-resources closes the stream whether or not loading succeeds.
        try (InputStream in = ConfigureUtils.class.getResourceAsStream("/config/config.properties")) {
            logger.info("loading config.properties");
            // getResourceAsStream returns null for a missing resource, so the absence is turned
            // into an IOException and handled by the same failure path as a read error.
            if (in == null) {
                throw new IOException("config.properties not found");
            }
            properties.load(in);
        } catch (IOException e) {
            // Throwing from a static initialiser aborts class initialisation, and the original
            // IOException is not attached as the cause.
            throw new RuntimeException("load config.properties failed");
        }
        logger.info("loaded config.properties");
        // A key that is absent from the file leaves the matching constant null rather than
        // failing.
        chinamcloudurl = properties.getProperty("chinamcloudurl");
        sobeyurl_bigdata = properties.getProperty("sobeyurl_bigdata");
        sobeyurl_crawler = properties.getProperty("sobeyurl_crawler");

    }
}
