package com.torvarex.bigdata.esapi.config;

/**
 * Where and how ESService connects; filled by the caller.
 */
public class ESConfig {
    /**
     * comma-separated host names or addresses (not trimmed)
     */
    private String host;
    /**
     * transport port, e.g. 9300
     */
    private int port;
    /**
     * cluster name; blank: the cluster name is not checked
     */
    private String clustername;
    /**
     * x-pack user, sent with the password when both are set
     */
    private String username;
    private String password;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getClustername() {
        return clustername;
    }

    public void setClustername(String clustername) {
        this.clustername = clustername;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
