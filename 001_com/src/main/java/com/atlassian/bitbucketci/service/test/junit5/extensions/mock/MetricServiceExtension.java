/*
 * Fakes the metric service for tests by answering every POST to /rest/analytics with an empty 200,
 * and lets a test wait for specific analytics events. Each listenFor call adds a request listener
 * and returns a new latch. For each incoming request, the listener builds a POST /rest/analytics
 * pattern whose body must contain the given JSON fragments, and counts the latch down on a match.
 * Register listeners before the code under test sends events, or those requests go uncounted.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions.mock;

import com.atlassian.bitbucketci.common.test.junit5.extensions.WireMockStaticExtension;
import com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings;
import com.github.tomakehurst.wiremock.client.RequestPatternBuilder;
import com.github.tomakehurst.wiremock.client.UrlMatchingStrategy;
import com.github.tomakehurst.wiremock.matching.RequestPattern;

import java.util.concurrent.CountDownLatch;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.containing;
import static com.github.tomakehurst.wiremock.client.WireMock.post;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static com.github.tomakehurst.wiremock.http.RequestMethod.POST;

public class MetricServiceExtension extends WireMockStaticExtension {

    public MetricServiceExtension() {
        // Binds to the metric-service port from GlobalPortMappings, so the code under test reaches
        // this fake.
        super(GlobalPortMappings.METRIC_SERVICE_PORT.getPortNumber());
        stubFor(post(urlPathEqualTo("/rest/analytics"))
                .willReturn(aResponse().withStatus(200)));
    }

    public CountDownLatch listenFor(int count, String actionSubject, String action) {
        // The latch reaches zero after count matching requests; for example, listenFor(2,
        // "pipeline", "created") releases an await after the second match, and later matches
        // change nothing.
        CountDownLatch analyticsSending = new CountDownLatch(count);
        addMockServiceRequestListener(
                (request, response) -> {
                    // The pattern is rebuilt on every request the server sees, so unrelated calls
                    // are filtered here.
                    UrlMatchingStrategy urlMatchingStrategy = new UrlMatchingStrategy();
                    urlMatchingStrategy.setUrlPath("/rest/analytics");
                    // Fragments assume compact JSON with no space after the colon; quoting the key
                    // stops "action" from matching inside "actionSubject".
                    RequestPattern requestPattern = new RequestPatternBuilder(POST, urlMatchingStrategy)
                            .withRequestBody(containing("\"actionSubject\":\"" + actionSubject + "\""))
                            .withRequestBody(containing("\"action\":\"" + action + "\""))
                            .build();
                    if (requestPattern.isMatchedBy(request)) {
                        analyticsSending.countDown();
                    }
                });
        return analyticsSending;
    }

    /**
     * The account UUID may appear anywhere in the body, not in a particular field.
     */
    public CountDownLatch listenFor(int count, String actionSubject, String accountUuid, String action) {
        CountDownLatch analyticsSending = new CountDownLatch(count);
        addMockServiceRequestListener(
                (request, response) -> {
                    UrlMatchingStrategy urlMatchingStrategy = new UrlMatchingStrategy();
                    urlMatchingStrategy.setUrlPath("/rest/analytics");
                    RequestPattern requestPattern = new RequestPatternBuilder(POST, urlMatchingStrategy)
                            .withRequestBody(containing("\"actionSubject\":\"" + actionSubject + "\""))
                            .withRequestBody(containing("\"action\":\"" + action + "\""))
                            .withRequestBody(containing(accountUuid))
                            .build();
                    if (requestPattern.isMatchedBy(request)) {
                        analyticsSending.countDown();
                    }
                });
        return analyticsSending;
    }
}
