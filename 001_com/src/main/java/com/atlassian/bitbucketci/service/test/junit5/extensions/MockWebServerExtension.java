/*
 * Injects a new, started MockWebServer into every parameter of that type and shuts all of them
 * down once the test body has run. Each created server is queued, so afterTestExecution can stop
 * every one of them.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.extension.AfterTestExecutionCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.api.extension.ParameterResolutionException;
import org.junit.jupiter.api.extension.ParameterResolver;

public class MockWebServerExtension implements ParameterResolver, AfterTestExecutionCallback {
    /**
     * Servers created since the last cleanup, which may be several when a test takes more than one
     * MockWebServer parameter.
     */
    private final Deque<MockWebServer> servers = new ArrayDeque<>();

    @Override
    public boolean supportsParameter(final ParameterContext parameterContext, final ExtensionContext extensionContext) {
        return MockWebServer.class.equals(parameterContext.getParameter().getType());
    }

    @Override
    public Object resolveParameter(final ParameterContext parameterContext,
            final ExtensionContext extensionContext) {
        final Optional<Config> maybeConfig = parameterContext.findAnnotation(Config.class);
        final MockWebServer webServer = new MockWebServer();
        // Queued before start, so a server whose start throws is still shut down after the test.
        servers.offer(webServer);
        try {
            startMockWebServer(webServer, maybeConfig);
            return webServer;
        } catch (final IOException e) {
            throw new ParameterResolutionException("Failed to start mock web server", e);
        }
    }

    @Override
    public void afterTestExecution(final ExtensionContext extensionContext) throws Exception {
        while (!servers.isEmpty()) {
            // pollLast shuts the servers down in the reverse of their creation order.
            servers.pollLast().shutdown();
        }
    }

    private void startMockWebServer(final MockWebServer webServer, final Optional<Config> maybeConfig)
            throws IOException {
        // Without @Config the port is -1. Any non-positive port, for example 0, takes the start()
        // branch, which binds to a free port.
        final int port = maybeConfig.map(Config::port).orElse(-1);

        if (port > 0) {
            webServer.start(port);
        } else {
            webServer.start();
        }
    }

    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Config {
        int port();
    }
}
