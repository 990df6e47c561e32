package com.atlassian.bitbucketci.client.reactive;

/**
 * The HTTP proxy that a client sends its requests through.
 */
public final class ProxyConfiguration {

    private final String host;
    private final int port;

    public ProxyConfiguration(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
