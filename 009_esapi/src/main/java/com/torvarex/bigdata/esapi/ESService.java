/*
 * Runs Elasticsearch searches through an X-Pack transport client and returns each hit's source as
 * a map. The inner factory builds the client settings and resolves the host addresses once, at
 * construction, rethrowing a resolution failure unchecked. Each search gets a fresh client from
 * the factory, lets the caller's ParamSetter fill in a size-clamping builder, executes
 * synchronously and closes the client afterwards.
 */
package com.torvarex.bigdata.esapi;

import com.torvarex.bigdata.esapi.config.ESConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.search.SearchAction;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.xpack.client.PreBuiltXPackTransportClient;

/**
 * ES业务操作类
 */
public class ESService {

    /**
     * Created in the constructor and shared by every search; it holds the precomputed settings and
     * addresses, not a client.
     */
    private final ESClientFactory factory;

    /**
     * ES链接创建工厂类
     */
    private class ESClientFactory {

        private final InetSocketTransportAddress[] address;

        private final ESConfig config;

        private final Settings settings;

        public ESClientFactory(ESConfig config){
            this.config = config;
            Settings.Builder builder = initBuilder();
            settings = builder.build();
            try {
                address = initHost();
            } catch (UnknownHostException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 获取TransportClient
         * @return TransportClient
         */
        public synchronized TransportClient getClient(){
            // Every call builds a new client from the shared settings, and the caller must close
            // it, as search does.
            TransportClient client=null;
            try {
                // 创建TransportClient
                client = new PreBuiltXPackTransportClient(settings);
                client.addTransportAddresses(address);
                return client;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 初始化Settings.Builder
         * @return Settings.Builder
         */
        private Settings.Builder initBuilder()
        {
            Settings.Builder builders = Settings.builder();
            String clustername = config.getClustername(); String username = config.getUsername(); String password = config.getPassword();
            // 集群名称设置
            if(!StringUtils.isBlank(clustername)) {
                builders.put("cluster.name", clustername);
            } else {
                // Without a cluster name, the client is told not to check the cluster name of the
                // nodes it connects to.
                builders.put("client.transport.ignore_cluster_name",true);
            }
            builders.put("xpack.security.transport.ssl.enabled", false);
            // 用户名密码设置
            if (StringUtils.isNotBlank(username) && StringUtils.isNoneBlank(password)) {
                // Credentials are set only when both username and password are non-blank, joined
                // as user:password.
                builders.put("xpack.security.user", username + ":" + password);
            }
            return builders;
        }

        /**
         * 初始化host和port
         * @return 地址数组
         * @throws UnknownHostException
         */
        private InetSocketTransportAddress[] initHost() throws UnknownHostException {
            // The comma-separated host list gives one address per entry, all on the single
            // configured port, so two hosts with port 9300 yield two addresses on 9300.
            String[] hostArray = config.getHost().split(",");
            InetSocketTransportAddress[] address = new InetSocketTransportAddress[hostArray.length];

            for (int i = 0; i < hostArray.length; i++) {
                address[i] = new InetSocketTransportAddress(InetAddress.getByName(hostArray[i]),config.getPort());
            }
            return address;
        }
    }

    /**
     * 参数设置接口
     */
    @FunctionalInterface
    public interface ParamSetter{
        /**
         * 参数设置
         * @param srb
         */
        void setParams(SearchRequestBuilder srb);
    }

    /** 构造函数
     * @param config
     */
    public ESService(ESConfig config) {
        factory=new ESClientFactory(config);
    }

    /** 查询
     * @param paramSetter
     * @return 查询结果
     */
    public List<Map<String,Object>> search(ParamSetter paramSetter){
        // The try-with-resources closes the per-call client once the hits are copied out or an
        // exception is thrown.
        try (TransportClient client = factory.getClient()) {
        ESSearchRequestBuilder builder = new ESSearchRequestBuilder(client, SearchAction.INSTANCE);
        // The caller configures the request here, and any size it sets goes through the clamp in
        // ESSearchRequestBuilder.
        paramSetter.setParams(builder);
        SearchResponse searchResponse = builder.execute().actionGet();
        RestStatus status = searchResponse.status();
        // Any status other than OK becomes a RuntimeException carrying the whole response text.
        if (status == RestStatus.OK) {
            SearchHits hits = searchResponse.getHits();
            SearchHit[] searchHists = hits.getHits();
            List<Map<String, Object>> result = new LinkedList<Map<String, Object>>();
            for (SearchHit sh : searchHists) {
                // Only each hit's source map is kept, in hit order, and a response with no hits
                // gives an empty list.
                result.add(sh.getSource());
            }
            return result;
        }else {
            throw new RuntimeException("search has been failed,because \n "+searchResponse.toString());
        }
        }
    }


}
