/*
 * Stands in for the Elasticsearch 5.x cluster that 009_esapi (ESService) and the service's es/*
 * classes reach over the transport protocol: a REAL Elasticsearch 5.6.16 node built from the Maven
 * Central jars (the node with the Netty 4 transport and HTTP), bound to 127.0.0.1 only, one node,
 * runs on Java 17. The main thread stays alive until the process is stopped.
 *
 * Start: java -jar stubs/elasticsearch/target/es-node.jar [home-dir] [transport-port] [http-port] [cluster-name]
 * or the system properties es.home, es.transport.port, es.http.port, es.cluster.name.
 * Defaults: <tmp>/es-node, 9300, 9200, "elasticsearch". Data lives under <home-dir>/data.
 */
package com.torvarex.bigdata.stubs.elasticsearch;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.env.Environment;
import org.elasticsearch.node.Node;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.transport.Netty4Plugin;

public class EsNode extends Node {

    public EsNode(Settings settings, Collection<Class<? extends Plugin>> plugins) {
        super(new Environment(settings), plugins);
    }

    private static String arg(String[] args, int i, String property, String defaultValue) {
        return args.length > i ? args[i] : System.getProperty(property, defaultValue);
    }

    public static void main(String[] args) throws Exception {
        // what Elasticsearch's own jvm.options sets for Netty
        System.setProperty("io.netty.noUnsafe", System.getProperty("io.netty.noUnsafe", "true"));
        System.setProperty("io.netty.noKeySetOptimization", System.getProperty("io.netty.noKeySetOptimization", "true"));
        System.setProperty("io.netty.recycler.maxCapacityPerThread", System.getProperty("io.netty.recycler.maxCapacityPerThread", "0"));

        File home = new File(arg(args, 0, "es.home", new File(System.getProperty("java.io.tmpdir"), "es-node").getPath()));
        Settings settings = Settings.builder()
                .put("path.home", home.getAbsolutePath())
                .put("path.data", new File(home, "data").getAbsolutePath())
                .put("cluster.name", arg(args, 3, "es.cluster.name", "elasticsearch"))
                .put("node.name", "es-node")
                .put("network.host", "127.0.0.1")
                .put("transport.tcp.port", arg(args, 1, "es.transport.port", "9300"))
                .put("http.port", arg(args, 2, "es.http.port", "9200"))
                .put("transport.type", "netty4")
                .put("http.type", "netty4")
                .put("discovery.type", "single-node")
                .build();

        CountDownLatch stopped = new CountDownLatch(1);
        Node node = new EsNode(settings, Collections.singletonList(Netty4Plugin.class));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopped.countDown();
        }));
        node.start();
        System.out.println("Elasticsearch " + org.elasticsearch.Version.CURRENT + " node '" + settings.get("cluster.name")
                + "' on 127.0.0.1: transport " + settings.get("transport.tcp.port") + ", http " + settings.get("http.port"));
        stopped.await();
    }
}
