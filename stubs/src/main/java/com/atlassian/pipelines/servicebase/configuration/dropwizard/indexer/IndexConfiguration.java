/*
 * Stand-in for outside code that can't be had: one index of a sidecar.
 */
package com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer;

import com.atlassian.indexer.model.RestIndex;

public class IndexConfiguration {

    private final String name;

    public IndexConfiguration(String name) {
        this.name = name;
    }

    public RestIndex toRest() {
        return new RestIndex(name);
    }
}
