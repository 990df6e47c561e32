/*
 * Stand-in for outside code that can't be had: where the data store client connects.
 */
package com.atlassian.alternator.api;

import java.net.URI;

public final class Configuration {

    private final URI endpoint;

    private Configuration(URI endpoint) {
        this.endpoint = endpoint;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private URI endpoint;

        public Builder withEndpoint(URI endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Configuration build() {
            return new Configuration(endpoint);
        }
    }
}
