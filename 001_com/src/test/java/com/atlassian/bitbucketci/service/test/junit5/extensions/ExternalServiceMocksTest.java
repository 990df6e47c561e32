/*
 * Exercises the account-service WireMock server and the metric-service mock from
 * ExternalServiceMocks on their global ports. The nested class registers the same ACCOUNT_SERVICE
 * instance again, so WireMockStaticExtension's counter rises and falls with that class instead of
 * stopping the server when it ends. The outer @AfterAll method runs before the extensions'
 * afterAll callbacks, so it can check that the server survived the nested class.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.ACCOUNT_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.METRIC_SERVICE_PORT;
import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.urlEqualTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.bitbucketci.common.test.junit5.extensions.WireMockStaticExtension;
import com.atlassian.bitbucketci.service.test.junit5.extensions.mock.MetricServiceExtension;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class ExternalServiceMocksTest {

    @RegisterExtension
    static final WireMockStaticExtension ACCOUNT_SERVICE = ExternalServiceMocks.ACCOUNT_SERVICE;
    @RegisterExtension
    static final MetricServiceExtension METRIC_SERVICE = ExternalServiceMocks.METRIC_SERVICE;

    /**
     * Both posts below go to this URL on the metric service's fixed port.
     */
    private static final String ANALYTICS = "http://localhost:" + METRIC_SERVICE_PORT.getPortNumber() + "/rest/analytics";

    @AfterAll
    static void stillRunningAfterTheNestedClassLeft() {
        assertTrue(ACCOUNT_SERVICE.isRunning());
    }

    @Test
    void stubIsAnsweredOnTheServicePort() throws Exception {
        // The stub is added to the already running server, so the GET on the fixed account port is
        // answered without a restart.
        ACCOUNT_SERVICE.stubFor(get(urlEqualTo("/accounts/1")).willReturn(aResponse().withBody("alice")));

        assertEquals("alice", Http.get("http://localhost:" + ACCOUNT_SERVICE_PORT.getPortNumber() + "/accounts/1").body());
    }

    @Test
    void metricListenerCountsOnlyMatchingAnalyticsPosts() throws Exception {
        // Each latch needs two matching posts. "started" matches on subject and action alone;
        // "byAccount" also needs the {acc-1} user.
        CountDownLatch started = METRIC_SERVICE.listenFor(2, "pipeline", "started");
        CountDownLatch byAccount = METRIC_SERVICE.listenFor(2, "pipeline", "{acc-1}", "started");

        // Only the first post's status is checked; the later two only feed the listeners.
        assertEquals(200, Http.post(ANALYTICS, "application/json",
                "{\"actionSubject\":\"pipeline\",\"action\":\"started\",\"user\":\"{acc-1}\"}").statusCode());
        Http.post(ANALYTICS, "application/json", "{\"actionSubject\":\"pipeline\",\"action\":\"stopped\"}");
        Http.post(ANALYTICS, "application/json", "{\"actionSubject\":\"pipeline\",\"action\":\"started\"}");

        // Trace: post 1 (started, {acc-1}) counts down both latches, post 2 (stopped) neither,
        // post 3 (started, no user) only "started". So "started" reaches 0 within the 5 seconds.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // "byAccount" went from 2 to 1, because only post 1 named the account.
        assertEquals(1, byAccount.getCount());
    }

    @Nested
    class SharingTheServer {

        /**
         * A static field in an inner class needs a Java version that allows static members there.
         * It refers to the very same ACCOUNT_SERVICE object, so no second server binds the port.
         */
        @RegisterExtension
        static final WireMockStaticExtension SAME_ACCOUNT_SERVICE = ExternalServiceMocks.ACCOUNT_SERVICE;

        @Test
        void secondClassUsesTheRunningServer() throws Exception {
            SAME_ACCOUNT_SERVICE.stubFor(get(urlEqualTo("/accounts/2")).willReturn(aResponse().withBody("bob")));

            assertEquals("bob", Http.get("http://localhost:" + ACCOUNT_SERVICE_PORT.getPortNumber() + "/accounts/2").body());
        }
    }
}
