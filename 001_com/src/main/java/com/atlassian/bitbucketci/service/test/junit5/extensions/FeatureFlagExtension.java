/*
 * Serves feature-flag lookups from a WireMock server. Per-key stubs return one flag's value, and
 * two batch stubs return all flags set so far as a JSON object. setBooleanFlag and
 * setMultivariateFlag record the value in a map, stub the per-key URL, then rewrite the batch
 * stubs from the maps. The verify methods then let a test assert which endpoints were requested. A
 * call counter ties the server's lifetime to nested beforeAll/afterAll pairs.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.FEATURE_FLAG_CLIENT_PORT;
import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.configureFor;
import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlEqualTo;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.wireMockConfig;

import com.atlassian.pipelines.common.json.JSONUtil;
import com.github.tomakehurst.wiremock.WireMockServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

public final class FeatureFlagExtension implements BeforeAllCallback, AfterAllCallback {
    private static final String BASE_BOOLEAN_FEATURE_FLAG_PATH = "/rest/internal/boolean_feature_flags";
    private static final String BASE_MULTIVARIATE_FEATURE_FLAG_PATH = "/rest/internal/multivariate_feature_flags";

    private final Map<String, Boolean> booleanFeatureFlags;
    private final Map<String, String> multivariateFeatureFlags;
    private final WireMockServer wireMockServer;
    /**
     * Counts beforeAll calls not yet matched by afterAll. For an outer and a nested class: 0→1
     * starts the server, 1→2 does nothing, 2→1 keeps it running, 1→0 stops it.
     */
    private final AtomicInteger recursiveCallCount = new AtomicInteger(0);

    public FeatureFlagExtension() {
        this(FEATURE_FLAG_CLIENT_PORT.getPortNumber());
    }

    public FeatureFlagExtension(final int port) {
        booleanFeatureFlags = new HashMap<>();
        multivariateFeatureFlags = new HashMap<>();
        wireMockServer = new WireMockServer(wireMockConfig().port(port));
    }

    @Override
    public void beforeAll(final ExtensionContext extensionContext) throws Exception {
        if (recursiveCallCount.getAndIncrement() == 0) {
            // Batch stubs are registered before the server starts, so batch requests are answered
            // even before any flag is set.
            refreshMocksForRetrievingAllFeatureFlags();
            wireMockServer.start();
            // Points the static WireMock client at this server, so static WireMock calls in tests
            // target it.
            configureFor("localhost", wireMockServer.port());
        }
    }

    @Override
    public void afterAll(final ExtensionContext context) throws Exception {
        if (recursiveCallCount.decrementAndGet() == 0) {
            wireMockServer.stop();
        }
    }

    public void setBooleanFlag(String key, boolean value) {
        booleanFeatureFlags.put(key, value);
        // urlPathEqualTo ignores the query string, so a request for the flag's path with query
        // parameters still matches; the batch stubs use urlEqualTo and match the bare path only.
        wireMockServer.stubFor(get(urlPathEqualTo(BASE_BOOLEAN_FEATURE_FLAG_PATH + "/" + key))
                .willReturn(aResponse()
                        .withHeader("Content-Type", "application/json")
                        .withStatus(200)
                        .withBody(Boolean.toString(value))));
        // Replaces the batch stubs with ones built from the updated map; in WireMock the most
        // recently added stub for a URL wins.
        refreshMocksForRetrievingAllFeatureFlags();
    }

    public void setMultivariateFlag(String key, String value) {
        multivariateFeatureFlags.put(key, value);
        // The body is the given string exactly as passed, with no extra encoding.
        wireMockServer.stubFor(get(urlPathEqualTo(BASE_MULTIVARIATE_FEATURE_FLAG_PATH + "/" + key))
                .willReturn(aResponse()
                        .withHeader("Content-Type", "application/json")
                        .withStatus(200)
                        .withBody(value)));
        refreshMocksForRetrievingAllFeatureFlags();
    }

    public void verifyBooleanFlagWasEvaluated(String key) {
        wireMockServer.verify(getRequestedFor(urlPathEqualTo(BASE_BOOLEAN_FEATURE_FLAG_PATH + "/" + key)));
    }

    public void verifyMultivariateFlagWasEvaluated(String key) {
        wireMockServer.verify(getRequestedFor(urlPathEqualTo(BASE_MULTIVARIATE_FEATURE_FLAG_PATH + "/" + key)));
    }

    /**
     * urlEqualTo matches only the bare batch path with no query string.
     */
    public void verifyBatchGetBooleanFlagsWasEvaluated() {
        wireMockServer.verify(getRequestedFor(urlEqualTo(BASE_BOOLEAN_FEATURE_FLAG_PATH)));
    }

    public void verifyBatchGetMultivariateFlagsWasEvaluated() {
        wireMockServer.verify(getRequestedFor(urlEqualTo(BASE_MULTIVARIATE_FEATURE_FLAG_PATH)));
    }

    /**
     * Empties both maps and rewrites the batch stubs, but per-key stubs registered earlier stay on
     * the server and still answer.
     */
    public void clear() {
        booleanFeatureFlags.clear();
        multivariateFeatureFlags.clear();
        refreshMocksForRetrievingAllFeatureFlags();
    }

    /**
     * Serialises the current maps, so each call reflects every flag set since the last clear().
     */
    private void refreshMocksForRetrievingAllFeatureFlags() {
        wireMockServer.stubFor(get(urlEqualTo(BASE_BOOLEAN_FEATURE_FLAG_PATH))
                .willReturn(aResponse()
                        .withHeader("Content-Type", "application/json")
                        .withStatus(200)
                        .withBody(JSONUtil.writeValueAsString(booleanFeatureFlags))));

        wireMockServer.stubFor(get(urlEqualTo(BASE_MULTIVARIATE_FEATURE_FLAG_PATH))
                .willReturn(aResponse()
                        .withHeader("Content-Type", "application/json")
                        .withStatus(200)
                        .withBody(JSONUtil.writeValueAsString(multivariateFeatureFlags))));
    }

}
