/*
 * Registers two DockerComposeExtension instances in a fixed order. It then reads the record file
 * of docker-compose invocations to check that compose "up" ran exactly once, with the first
 * extension's options and the test compose file. The record path and the Docker host come from
 * environment variables. The engine is started during class initialisation, before any extension
 * callback, and closed after all tests.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import stubs.docker.DockerEngineStandIn;

/**
 * Runs against the Docker engine and docker-compose stand-ins that the build points Testcontainers at.
 */
class DockerComposeExtensionTest {

    /**
     * Path.of rejects null, so the class fails to load if DOCKER_COMPOSE_RECORD is unset.
     */
    private static final Path RECORD = Path.of(System.getenv("DOCKER_COMPOSE_RECORD"));
    /**
     * Declared after RECORD because static fields initialise top to bottom; swapped, startEngine
     * would pass a null path to deleteIfExists.
     */
    private static final DockerEngineStandIn ENGINE = startEngine();

    /**
     * Order(1) makes FIRST's callbacks run before SECOND's, and the test expects the single up
     * call to carry FIRST's "--compatibility" option, not "--verbose".
     */
    @Order(1)
    @RegisterExtension
    static final DockerComposeExtension FIRST = new DockerComposeExtension(compose -> compose.withOptions("--compatibility"));
    @Order(2)
    @RegisterExtension
    static final DockerComposeExtension SECOND = new DockerComposeExtension(compose -> compose.withOptions("--verbose"));

    private static DockerEngineStandIn startEngine() {
        try {
            Files.deleteIfExists(RECORD);
            return DockerEngineStandIn.start(URI.create(System.getenv("DOCKER_HOST")).getPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @AfterAll
    static void stopEngine() {
        ENGINE.close();
    }

    @Test
    void composeUpRanOnceWithTheFirstCustomisation() throws IOException {
        // The spaces around "up" keep recorded lines that merely contain those letters inside
        // another word from counting as up calls.
        List<String> ups = Files.readAllLines(RECORD).stream().filter(call -> call.contains(" up ")).collect(Collectors.toList());

        assertEquals(1, ups.size(), ups::toString);
        assertTrue(ups.get(0).startsWith("--compatibility up -d"), ups::toString);
        // The expected line ends with COMPOSE_FILE set to the absolute path of the test compose
        // file, so a relative path would fail this check.
        assertTrue(ups.get(0).endsWith("COMPOSE_FILE=" + Path.of("src/test/resources/docker-compose.yml").toAbsolutePath()), ups::toString);
    }
}
