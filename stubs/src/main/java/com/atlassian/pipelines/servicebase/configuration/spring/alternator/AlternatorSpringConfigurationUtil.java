/*
 * Stand-in for outside code that can't be had: a data store configuration for this machine.
 */
package com.atlassian.pipelines.servicebase.configuration.spring.alternator;

import com.atlassian.alternator.api.Configuration;

import java.net.URI;

public final class AlternatorSpringConfigurationUtil {

    public static Configuration.Builder localConfigurationBuilder() {
        return Configuration.builder().withEndpoint(URI.create("http://localhost:8000"));
    }

    private AlternatorSpringConfigurationUtil() {
    }
}
