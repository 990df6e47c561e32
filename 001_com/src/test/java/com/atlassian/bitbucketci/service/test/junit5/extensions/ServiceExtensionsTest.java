/*
 * Exercises three test extensions side by side. A minimal Dropwizard application serves GET /hello
 * with "hello". A seeding subclass records the Alternator endpoint it is handed. One test takes
 * two MockWebServer parameters, one on a fixed port, and after each test a check confirms the
 * fixed-port server no longer accepts connections.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.atlassian.alternator.api.Configuration;

import io.dropwizard.Application;
import io.dropwizard.setup.Environment;
import io.dropwizard.testing.junit5.DropwizardExtensionsSupport;

import java.net.ConnectException;
import java.net.URI;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.RegisterExtension;

@ExtendWith(DropwizardExtensionsSupport.class)
class ServiceExtensionsTest {

    public static class HelloApplication extends Application<io.dropwizard.Configuration> {
        @Override
        public void run(io.dropwizard.Configuration configuration, Environment environment) {
            environment.jersey().register(new HelloResource());
        }
    }

    @Path("/hello")
    public static class HelloResource {
        @GET
        public String hello() {
            return "hello";
        }
    }

    static class SeedingExtension extends AbstractDataSeedingExtension {
        /**
         * Set only by setUpDao; it stays null if the seeding extension never calls it.
         */
        URI endpoint;

        @Override
        protected void setUpDao(Configuration alternatorConfiguration) {
            // Keeping the endpoint lets dataIsSeededWithTheLocalConfiguration compare it with the
            // local address expected in the configuration.
            endpoint = alternatorConfiguration.getEndpoint();
        }
    }

    private static final int FIXED_PORT = 18198;

    /**
     * Dropwizard 1.x extensions are found by DropwizardExtensionsSupport, not registered directly.
     */
    static final DropwizardServiceExtension<io.dropwizard.Configuration> SERVICE =
            new DropwizardServiceExtension<>(HelloApplication.class);
    @RegisterExtension
    static final SeedingExtension SEEDING = new SeedingExtension();
    @RegisterExtension
    final MockWebServerExtension mockWebServers = new MockWebServerExtension();

    private MockWebServer usedServer;

    @Test
    void dropwizardServiceRunsFromTestYml() throws Exception {
        assertEquals("hello", Http.get("http://localhost:" + SERVICE.getLocalPort() + "/hello").body());
    }

    @Test
    void dataIsSeededWithTheLocalConfiguration() {
        assertEquals(URI.create("http://localhost:8000"), SEEDING.endpoint);
    }

    @Test
    void mockWebServersAreResolvedStartedAndShutDown(
            MockWebServer anyPort, @MockWebServerExtension.Config(port = FIXED_PORT) MockWebServer fixedPort)
            throws Exception {
        assertEquals(FIXED_PORT, fixedPort.getPort());
        // The unannotated parameter gets a server on some other port.
        assertNotEquals(FIXED_PORT, anyPort.getPort());
        anyPort.enqueue(new MockResponse().setBody("mocked"));
        assertEquals("mocked", Http.get(anyPort.url("/").toString()).body());
        // Recording the server tells the @AfterEach method that this test ran, so the port probe
        // below applies.
        usedServer = fixedPort;
    }

    @AfterEach
    void serversAreShutDownAfterTheTest() {
        if (usedServer != null) {
            // Expects the fixed port to refuse connections by now, so the extension must have shut
            // the server down before this method runs.
            assertThrows(ConnectException.class, () -> Http.get("http://localhost:" + FIXED_PORT + "/"));
        }
    }
}
