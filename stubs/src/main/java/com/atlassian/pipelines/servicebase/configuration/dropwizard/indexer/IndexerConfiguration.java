/*
 * Stand-in for outside code that can't be had: the indexer sidecars a service uses.
 */
package com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer;

import java.util.List;

public class IndexerConfiguration {

    private final List<IndexerSidecarConfiguration> indexers;

    public IndexerConfiguration(List<IndexerSidecarConfiguration> indexers) {
        this.indexers = indexers;
    }

    public List<IndexerSidecarConfiguration> getIndexers() {
        return indexers;
    }
}
