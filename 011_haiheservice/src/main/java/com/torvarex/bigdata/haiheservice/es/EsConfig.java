/*
 * Loads Elasticsearch connection settings (hosts, port, cluster, index and type names) once from a
 * UTF-8 properties file on the classpath and exposes them read-only. The nested Holder class
 * builds the single instance on the first getConf call, and JVM class initialization guarantees it
 * is built only once, even when the first calls arrive concurrently.
 */
package com.torvarex.bigdata.haiheservice.es;

import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 加载配置文件
 */
public class EsConfig {

    private static Logger logger = LogManager.getLogger(EsConfig.class);
    //配置文件路径
    private static final String CONF_PATH = "config/es.properties";

    private final String esHost;

    private final int esPort;

    private final String clusterName;

    private final String indexName;

    private final String typeName;

    public EsConfig() {
        //通过类加载器读取es.properties配置文件
        Properties properties = new Properties();
        // getResourceAsStream returns null when the file is absent; the InputStreamReader
        // constructor then throws, and that exception lands in the catch below.
        try (InputStreamReader reader = new InputStreamReader(EsConfig.class.getClassLoader().getResourceAsStream(CONF_PATH), "UTF-8")) {
            properties.load(reader);
        } catch (Exception e) {
            logger.error("加载配置文件失败!", e);
            // A missing or unreadable file ends the whole JVM with a non-zero status, so the
            // constructor never returns in that case.
            System.exit(1);
        }

        // es_host may list several hosts separated by commas, which the client factory splits.
        esHost = properties.getProperty("es_host");
        // Integer.valueOf throws NumberFormatException when es_port is missing or not numeric,
        // failing construction; the other keys simply become null when missing.
        esPort = Integer.valueOf(properties.getProperty("es_port"));
        clusterName = properties.getProperty("cluster_name");
        indexName = properties.getProperty("index_name");
        typeName = properties.getProperty("type_name");
    }

    //静态内部类 单利bean 用于缓存
    private static class Holder {
        static EsConfig INSTANCE = new EsConfig();
    }

    public static EsConfig getConf() {
        return Holder.INSTANCE;
    }

    public String getEsHost() {
        return esHost;
    }

    public int getEsPort() {
        return esPort;
    }

    public String getClusterName() {
        return clusterName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getTypeName() {
        return typeName;
    }
}
