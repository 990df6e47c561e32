/*
 * Builds a Testcontainers docker-compose environment from src/test/resources/docker-compose.yml
 * when the extension is constructed, lets the caller adjust it through a consumer, and starts it
 * on beforeAll.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.testcontainers.containers.DockerComposeContainer;

/**
 * Starts the docker-compose file used by integration tests, once per JVM.
 */
public class DockerComposeExtension implements BeforeAllCallback {
    /**
     * Static, so it is shared by every instance: only the instance that reaches beforeAll first
     * starts its compose, and the compose objects of later instances are never started.
     */
    private static final AtomicBoolean COMPOSE_STARTED = new AtomicBoolean(false);

    private final DockerComposeContainer compose;

    public DockerComposeExtension() {
        this(ignored -> {});
    }

    public DockerComposeExtension(final Consumer<DockerComposeContainer> configureCompose) {
        this.compose = createCompose(configureCompose);
    }

    private static DockerComposeContainer createCompose(final Consumer<DockerComposeContainer> customConfiguration) {
        // Local docker-compose is used only when the CI environment variable is exactly "true";
        // any other value, or no variable, uses the containerised compose.
        final DockerComposeContainer compose =
                new DockerComposeContainer(new File("src/test/resources/docker-compose.yml"))
                        .withLocalCompose("true".equals(System.getenv("CI")));
        customConfiguration.accept(compose);
        return compose;
    }

    @Override
    public void beforeAll(final ExtensionContext extensionContext) {
        // compareAndSet makes the check and the set one atomic step, so two classes running at
        // once cannot both start the compose.
        if (COMPOSE_STARTED.compareAndSet(false, true)) {
            compose.start();
        }
    }
}
