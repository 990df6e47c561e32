/*
 * Stand-in for outside code that can't be had: one indexer sidecar and the indexes it serves.
 */
package com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer;

import java.util.List;

public class IndexerSidecarConfiguration {

    private final String indexerBaseUrl;
    private final List<IndexConfiguration> indexes;

    public IndexerSidecarConfiguration(String indexerBaseUrl, List<IndexConfiguration> indexes) {
        this.indexerBaseUrl = indexerBaseUrl;
        this.indexes = indexes;
    }

    public String getIndexerBaseUrl() {
        return indexerBaseUrl;
    }

    public List<IndexConfiguration> getIndexes() {
        return indexes;
    }
}
