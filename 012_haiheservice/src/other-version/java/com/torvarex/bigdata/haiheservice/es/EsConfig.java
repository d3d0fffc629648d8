/*
 * Loads config/es.properties from the classpath as UTF-8 and keeps its Elasticsearch settings in
 * final fields. The shared instance is created lazily through a holder class on the first getConf
 * call. Keys missing from the file become null, except es_port, which must parse as an integer.
 */
package com.torvarex.bigdata.haiheservice.es;

import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EsConfig {
	private static Logger logger = LogManager.getLogger(EsConfig.class);

    private static final String CONF_PATH = "config/es.properties";
    
    /**
     * Class initialisation makes creation of INSTANCE happen once and thread-safely, on first
     * access.
     */
    private static class Holder{
        static EsConfig INSTANCE = new EsConfig();
    }
    private final String flag;
    private final String esHost;

    private final int esPort;
    private final String clusterName;
    private final String indexName;
    private final String typeName;
    /**
     * The constructor is public, so each direct new EsConfig() reads the file again, separately
     * from the shared instance.
     */
    public EsConfig(){
        Properties p = new Properties();
        // A missing file makes the stream null. The resulting exception is caught and the JVM
        // exits with a non-zero status.
        try(InputStreamReader reader = new InputStreamReader(EsConfig.class.getClassLoader().getResourceAsStream(CONF_PATH),"UTF-8")){
            p.load(reader);
        }catch (Exception e){
        	logger.error("加载配置文件失败!",e);
            System.exit(1);
        }
        // The raw value is stored; EsOpenSearchApi enables the client only when it equals "on"
        // exactly.
        this.flag = p.getProperty("es_on");
        this.esHost = p.getProperty("es_host");
        // An absent or non-numeric es_port throws NumberFormatException, which the try block above
        // does not catch.
        this.esPort = Integer.valueOf(p.getProperty("es_port"));
        this.clusterName = p.getProperty("cluster_name");
        this.indexName = p.getProperty("index_name");
        this.typeName = p.getProperty("type_name");
    }

    public static EsConfig getConf(){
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

	public String getFlag() {
		return flag;
	}
    
    
}
