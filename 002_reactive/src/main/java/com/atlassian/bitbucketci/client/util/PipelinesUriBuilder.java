package com.atlassian.bitbucketci.client.util;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriUtils;

/**
 * Appends a path template to a base URI and fills in its variables and query parameters. With
 * encodePathVariables, variable values are encoded whole (a '/' becomes %2F); without, they are
 * inserted as they are and only characters illegal in a path are encoded. Query parameter names
 * and values are always encoded whole, so that they reach the server as given.
 */
public class PipelinesUriBuilder {

    private final UriComponentsBuilder builder;
    private final boolean encodePathVariables;
    private final Map<String, Object> pathVariables = new HashMap<>();
    private final MultiValueMap<String, String> queryParameters = new LinkedMultiValueMap<>();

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
        queryParameters.add(UriUtils.encode(name, StandardCharsets.UTF_8),
                UriUtils.encode(String.valueOf(value), StandardCharsets.UTF_8));
        return this;
    }

    public URI build() {
        URI uri = encodePathVariables
                ? builder.encode().buildAndExpand(pathVariables).toUri()
                : builder.buildAndExpand(pathVariables).encode().toUri();
        return UriComponentsBuilder.fromUri(uri).queryParams(queryParameters).build(true).toUri();
    }
}
