package com.atlassian.bitbucketci.common.test.junit5.extensions;

import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.wireMockConfig;

import com.github.tomakehurst.wiremock.WireMockServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * A WireMock server on a fixed port, meant for a static field that many test classes register.
 * Calls are counted: the first beforeAll starts the server and the afterAll that brings the count
 * back to zero stops it.
 */
public class WireMockStaticExtension extends WireMockServer implements BeforeAllCallback, AfterAllCallback {

    private final AtomicInteger recursiveCallCount = new AtomicInteger(0);

    public WireMockStaticExtension(int port) {
        super(wireMockConfig().port(port));
    }

    @Override
    public void beforeAll(ExtensionContext extensionContext) {
        if (recursiveCallCount.getAndIncrement() == 0) {
            start();
        }
    }

    @Override
    public void afterAll(ExtensionContext extensionContext) {
        if (recursiveCallCount.decrementAndGet() == 0) {
            stop();
        }
    }
}
