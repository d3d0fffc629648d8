/*
 * Builds an Elasticsearch transport client from the shared EsConfig singleton. It sets the cluster
 * name, then registers one transport address per comma-separated host, all using the single
 * configured port.
 */
package com.torvarex.bigdata.haiheservice.es;

import java.net.InetAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

public class ElasticSearchClientFactory {
    private static Logger logger = LogManager.getLogger(ElasticSearchClientFactory.class);

    /**
     * 创建并连接es客户端
     * @return
     */
    public static TransportClient getClient(){
        // Every call creates a new client, and the caller owns it and is responsible for closing
        // it.
        TransportClient client = null;
        EsConfig conf = EsConfig.getConf();
        // 设置集群名称
        Settings settings = Settings.builder().put("cluster.name",conf.getClusterName()).build();
        try {
            client = new PreBuiltTransportClient(settings);
            //添加es集群的ip和端口
            String[] hosts = conf.getEsHost().split(",");
            for(String host:hosts){
                client.addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(host), conf.getEsPort()));
            }
        } catch (Exception e) {
            // A failure after the client exists, such as an unresolvable host name, closes it
            // before rethrowing unchecked, so no half-configured client stays open.
            if (client != null) {
                client.close();
            }
            throw new RuntimeException(e);
        }
        logger.info("es start success");
        return client;
    }

}
