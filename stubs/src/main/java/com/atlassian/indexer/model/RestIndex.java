/*
 * Stand-in for outside code that can't be had: an index as the indexer's REST API takes it.
 */
package com.atlassian.indexer.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class RestIndex {

    private final String name;

    @JsonCreator
    public RestIndex(@JsonProperty("name") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
