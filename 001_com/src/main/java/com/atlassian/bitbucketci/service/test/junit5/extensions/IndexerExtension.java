/*
 * Prepares indexer services for tests and lets a test block until an index holds the expected
 * entries. The first beforeAll builds one client per configured indexer base URL and creates every
 * configured index through it. Each instance then points its default client at the first indexer,
 * which setDefaultIndexer can redirect. waitFor sends the criteria and a timeout to the default
 * client's await call and blocks locally for that same timeout.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import com.atlassian.bitbucketci.client.reactive.SpringWebServiceClientFactory;
import com.atlassian.indexer.model.ImmutableRestIndexWait;
import com.atlassian.pipelines.indexer.client.api.IndexerClient;
import com.atlassian.pipelines.rxutils.RxIterable;
import com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer.IndexerConfiguration;
import com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer.IndexerSidecarConfiguration;
import com.google.common.collect.ImmutableMap;

import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

public class IndexerExtension implements BeforeAllCallback, AfterAllCallback {
    private static final Duration AWAIT_INDEX_TIMEOUT = Duration.ofSeconds(45);
    /**
     * Static, so setup runs only in whichever instance reaches beforeAll first. The clients it
     * makes are shared by every instance, each starting from the same default client. afterAll
     * never decrements the count.
     */
    private static final AtomicInteger COUNT = new AtomicInteger(0);

    /**
     * Written only by the first beforeAll and then read by every instance; before any beforeAll
     * runs it is null, so setDefaultIndexer or waitFor would throw NullPointerException.
     */
    private static Map<String, IndexerClient> clients;
    private final Supplier<IndexerConfiguration> configurationProvider;
    /**
     * Per instance, so redirecting it affects only this extension instance.
     */
    private IndexerClient defaultClient;

    public IndexerExtension(final Supplier<IndexerConfiguration> configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    @Override
    public void beforeAll(final ExtensionContext extensionContext) {
        if (COUNT.getAndIncrement() == 0) {
            final IndexerConfiguration configuration = configurationProvider.get();
            clients = createClientsMap(configuration);
            // clients must be assigned first, because startIndexes looks each indexer's client up
            // in that map.
            startIndexes(configuration);
        }
        // The default is the first configured indexer. An empty indexer list throws
        // NoSuchElementException.
        defaultClient = clients.entrySet().iterator().next().getValue();
    }

    @Override
    public void afterAll(final ExtensionContext extensionContext) {
        // nothing to tear down
    }

    private static Map<String, IndexerClient> createClientsMap(final IndexerConfiguration configuration) {
        // Kept in configured order; throws IllegalArgumentException if two indexers share a base URL.
        return configuration.getIndexers().stream().map(IndexerSidecarConfiguration::getIndexerBaseUrl)
                .collect(ImmutableMap.toImmutableMap(Function.identity(), IndexerExtension::createClient));
    }

    private static IndexerClient createClient(final String uri) {
        return SpringWebServiceClientFactory.create(URI.create(uri)).createFromRetrofitAnnotations(IndexerClient.class);
    }

    public void setDefaultIndexer(final String uri) {
        // A URL with no client is ignored, leaving the current default unchanged.
        Optional.ofNullable(clients.get(uri)).ifPresent(client -> defaultClient = client);
    }

    public boolean waitFor(final String indexName, final WaitCriteria waitCriteria) {
        return waitFor(indexName, waitCriteria, AWAIT_INDEX_TIMEOUT);
    }

    /**
     * The same timeout goes to the server and to the local wait: the default of 45 s sends
     * timeoutMillis 45000 and blocks up to 45000 ms. blockingAwait returns false if await has not
     * completed by then, and rethrows an error that await signals.
     */
    public boolean waitFor(final String indexName, final WaitCriteria waitCriteria, final Duration timeout) {
        return defaultClient.await(indexName,
                ImmutableRestIndexWait.builder()
                        .withFields(waitCriteria.getFields())
                        .withCount(waitCriteria.getCount())
                        .withTimeoutMillis(timeout.toMillis())
                        .build()
        ).blockingAwait(timeout.toMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Indexers are handled one after another in configured order.
     */
    private void startIndexes(final IndexerConfiguration configuration) {
        configuration.getIndexers().forEach(indexer -> {
            final IndexerClient indexerClient = clients.get(indexer.getIndexerBaseUrl());
            // The indexes of one indexer are created in parallel, each task blocking until its
            // createIndex call completes.
            RxIterable.from(indexer.getIndexes()).forEachInParallel(indexConfiguration
                    -> indexerClient.createIndex(indexConfiguration.toRest())
                    .blockingAwait());
        });
    }
}
