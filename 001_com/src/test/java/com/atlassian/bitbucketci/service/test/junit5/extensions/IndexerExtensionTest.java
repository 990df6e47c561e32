/*
 * Starts an IndexerSidecarServer during class initialisation, points an IndexerExtension at its
 * "builds" and "steps" indexes, and posts documents straight to the sidecar. It then checks that
 * waitFor blocks until an index holds documents matching the criteria. A second IndexerExtension
 * whose configuration supplier throws expects set-up to have happened once already: it may wait,
 * but must never ask for its configuration.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.pipelines.indexer.sidecar.IndexerSidecarServer;
import com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer.IndexConfiguration;
import com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer.IndexerConfiguration;
import com.atlassian.pipelines.servicebase.configuration.dropwizard.indexer.IndexerSidecarConfiguration;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class IndexerExtensionTest {

    /**
     * Declared first so that static initialisation starts the sidecar before INDEXER's supplier
     * can read its base URL.
     */
    private static final IndexerSidecarServer SIDECAR = startSidecar();

    @RegisterExtension
    static final IndexerExtension INDEXER = new IndexerExtension(() -> new IndexerConfiguration(List.of(
            new IndexerSidecarConfiguration(SIDECAR.getBaseUrl(),
                    List.of(new IndexConfiguration("builds"), new IndexConfiguration("steps"))))));

    /** As another test class in the same JVM would hold it: set-up has run already. */
    @RegisterExtension
    static final IndexerExtension LATER_INDEXER = new IndexerExtension(() -> {
        throw new AssertionError("indexes set up twice");
    });

    private static IndexerSidecarServer startSidecar() {
        try {
            return IndexerSidecarServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @AfterAll
    static void stopSidecar() {
        SIDECAR.close();
    }

    private static void index(String indexName, String document) {
        try {
            // Checked exceptions are wrapped so that index can run inside the Runnable given to
            // runAsync; a status other than 204 fails the assertion.
            assertEquals(204, Http.post(SIDECAR.getBaseUrl() + "/indexes/" + indexName + "/documents",
                    "application/json", document).statusCode());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void waitsUntilTheIndexHoldsTheDocuments() {
        index("builds", "{\"state\":\"passed\",\"repo\":\"a\"}");
        // The second document arrives about 200 ms later on another thread, so waitFor(2) has to
        // keep polling past the first document instead of returning at once.
        CompletableFuture.runAsync(() -> index("builds", "{\"state\":\"failed\",\"repo\":\"a\"}"),
                CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS));

        assertTrue(INDEXER.waitFor("builds", WaitCriteria.waitFor(2)));
        assertTrue(INDEXER.waitFor("steps", WaitCriteria.none()));
    }

    @Test
    void addedFieldsNarrowTheMatch() {
        index("steps", "{\"name\":\"compile\"}");
        WaitCriteria oneStep = WaitCriteria.waitFor(1);

        // oneStep is reused for both calls, so the test relies on addFields returning narrowed
        // criteria without changing oneStep itself.
        assertTrue(INDEXER.waitFor("steps", oneStep.addFields(Map.of("name", "compile"))));
        // No step is named "deploy", so with a 300 ms timeout this returns false quickly instead
        // of waiting out the default.
        assertFalse(INDEXER.waitFor("steps", oneStep.addFields(Map.of("name", "deploy")), Duration.ofMillis(300)));
    }

    @Test
    void laterInstanceWaitsWithTheClientsMadeOnce() {
        index("builds", "{\"repo\":\"later\"}");

        // LATER_INDEXER's supplier throws, so a pass shows it waited without building its own
        // configuration.
        assertTrue(LATER_INDEXER.waitFor("builds", WaitCriteria.waitFor(1).addFields(Map.of("repo", "later"))));
    }
}
