/*
 * Holds one process-wide Elasticsearch transport client, built once when the class loads from
 * EsConfig's cluster name, hosts and port. A failure to resolve any host is rethrown as
 * RuntimeException, which makes class loading fail. releaseClient closes that shared instance, and
 * later getClient calls return the closed client.
 */
package com.torvarex.bigdata.haiheservice.es;

import java.net.InetAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

public class EsUtils {
	
	private static TransportClient client;
	private static Logger logger=LogManager.getLogger(EsUtils.class);
	static{
		EsConfig conf = EsConfig.getConf();
		Settings settings = Settings.builder()
		        .put("cluster.name", conf.getClusterName()).build();
		try {
			client=new PreBuiltTransportClient(settings);
			// es_host may hold several comma-separated hosts sharing one port
			String hosts[]=conf.getEsHost().split(",");
			for (String host : hosts) {
				// Each name is resolved when the class loads, and entries are not trimmed, so a
				// space after a comma stays part of the host name.
				client.addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(host), conf.getEsPort()));
        	}
		} catch (Exception e) {
			 throw new RuntimeException(e);
		}
		logger.info("es start success");
	}
	
	public static TransportClient getClient(){
		return client;
	}
	
	public static void releaseClient(){
		client.close();
	}
}
