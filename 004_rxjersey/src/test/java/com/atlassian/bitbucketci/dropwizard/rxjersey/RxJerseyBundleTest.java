/*
 * Starts a real Dropwizard server with RxJerseyBundle and a resource whose methods return Single,
 * Maybe and Completable, then checks over HTTP what each outcome becomes. A value becomes JSON
 * with status 200, and a completion or an empty Maybe gives 204. An error gets the status it would
 * have had if the method had thrown it.
 */
package com.atlassian.bitbucketci.dropwizard.rxjersey;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.dropwizard.Application;
import io.dropwizard.Configuration;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;
import io.dropwizard.testing.ResourceHelpers;
import io.dropwizard.testing.junit5.DropwizardAppExtension;
import io.dropwizard.testing.junit5.DropwizardExtensionsSupport;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(DropwizardExtensionsSupport.class)
class RxJerseyBundleTest {

    public static class RxApplication extends Application<Configuration> {
        @Override
        public void initialize(Bootstrap<Configuration> bootstrap) {
            bootstrap.addBundle(new RxJerseyBundle());
        }

        @Override
        public void run(Configuration configuration, Environment environment) {
            environment.jersey().register(new RxResource());
        }
    }

    @Path("/rx")
    @Produces(MediaType.APPLICATION_JSON)
    public static class RxResource {
        @GET
        @Path("/single")
        public Single<Map<String, Integer>> single() {
            // delay emits on an RxJava scheduler thread after the method has returned, so the
            // response can only be completed asynchronously.
            return Single.just(Collections.singletonMap("answer", 42)).delay(50, TimeUnit.MILLISECONDS);
        }

        @GET
        @Path("/completable")
        public Completable completable() {
            // Completes with no value after 50 ms, also on another thread.
            return Completable.timer(50, TimeUnit.MILLISECONDS);
        }

        @GET
        @Path("/empty")
        public Maybe<String> empty() {
            return Maybe.empty();
        }

        @GET
        @Path("/conflict")
        public Single<String> conflict() {
            // A WebApplicationException carries its own status, so the client must receive 409.
            return Single.error(new WebApplicationException(409));
        }

        @GET
        @Path("/broken")
        public Single<String> broken() {
            // Any other exception goes to Dropwizard's default handling, which answers 500 with a
            // JSON body holding the code.
            return Single.error(new IllegalStateException("broken"));
        }
    }

    /**
     * Because the field is static, the extension starts the app once for the whole class from
     * rx-test.yml and stops it after the last test.
     */
    static final DropwizardAppExtension<Configuration> APP =
            new DropwizardAppExtension<>(RxApplication.class, ResourceHelpers.resourceFilePath("rx-test.yml"));

    private static Response get(String path) {
        // The port is read from the running server rather than fixed in the test.
        return APP.client().target("http://localhost:" + APP.getLocalPort() + "/rx/" + path).request().get();
    }

    @Test
    void singleIsAnsweredWithItsJson() {
        Response response = get("single");
        assertEquals(200, response.getStatus());
        assertEquals("{\"answer\":42}", response.readEntity(String.class));
    }

    @Test
    void completableAndEmptyMaybeAnswerNoContent() {
        assertEquals(204, get("completable").getStatus());
        assertEquals(204, get("empty").getStatus());
    }

    @Test
    void errorsAreHandledAsIfThrown() {
        assertEquals(409, get("conflict").getStatus());
        Response broken = get("broken");
        assertEquals(500, broken.getStatus());
        // Jackson reads the JSON number as an Integer, so it equals the boxed 500.
        assertEquals(500, broken.readEntity(Map.class).get("code"));
    }
}
