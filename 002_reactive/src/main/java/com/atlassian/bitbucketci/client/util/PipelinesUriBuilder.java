package com.atlassian.bitbucketci.client.util;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Appends a path template to a base URI and fills in its variables and query parameters. With
 * encodePathVariables, variable values are encoded whole (a '/' becomes %2F); without, they are
 * inserted as they are and only characters illegal in a path are encoded.
 */
public class PipelinesUriBuilder {

    private final UriComponentsBuilder builder;
    private final boolean encodePathVariables;
    private final Map<String, Object> pathVariables = new HashMap<>();

    public PipelinesUriBuilder(URI base, boolean encodePathVariables) {
        this.builder = UriComponentsBuilder.fromUri(base);
        this.encodePathVariables = encodePathVariables;
    }

    public PipelinesUriBuilder withPath(String pathTemplate) {
        builder.path(pathTemplate);
        return this;
    }

    public PipelinesUriBuilder withPathVariable(String name, Object value) {
        pathVariables.put(name, value);
        return this;
    }

    public PipelinesUriBuilder withQueryParameter(String name, Object value) {
        builder.queryParam(name, value);
        return this;
    }

    public URI build() {
        return encodePathVariables
                ? builder.encode().buildAndExpand(pathVariables).toUri()
                : builder.buildAndExpand(pathVariables).encode().toUri();
    }
}
