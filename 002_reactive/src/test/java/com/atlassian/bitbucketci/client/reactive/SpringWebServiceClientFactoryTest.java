/*
 * Exercises the factory end to end against an OkHttp MockWebServer: proxies built from the
 * ItemsClient interface are called, and the requests the server recorded are checked. Each test
 * gets a freshly started server that is shut down afterwards, and the MDC is cleared too because
 * the trace test writes to it. Responses are queued in the order the calls will be made, since the
 * mock server hands out queued responses in turn.
 */
package com.atlassian.bitbucketci.client.reactive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.bitbucketci.client.api.HttpResponseExceptionAdapter;
import com.atlassian.bitbucketci.client.api.RetryPermitted;
import com.atlassian.bitbucketci.client.api.exception.HttpResponseException;
import com.atlassian.bitbucketci.client.api.exception.HttpResponseSummary;
import com.atlassian.bitbucketci.client.reactive.retries.ExponentialBackoffRetryStrategy;

import io.netty.handler.timeout.ReadTimeoutException;
import io.reactivex.Completable;
import io.reactivex.Single;

import java.net.URI;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

class SpringWebServiceClientFactoryTest {

    /**
     * JSON is bound through the public no-argument constructor and the public field; {"name":"x"}
     * sets name to x.
     */
    public static class Item {
        public String name;

        public Item() {
        }

        Item(String name) {
            this.name = name;
        }
    }

    /**
     * Has the HttpResponseSummary constructor the exception factory accepts; find maps a 404 to
     * it.
     */
    public static class ItemNotFound extends HttpResponseException {
        public ItemNotFound(HttpResponseSummary summary) {
            super(summary);
        }
    }

    /**
     * Has only a String constructor, which the factory refuses, so BadClient cannot be turned into
     * a client.
     */
    public static class Unbuildable extends RuntimeException {
        public Unbuildable(String message) {
            super(message);
        }
    }

    interface ItemsClient {
        @GET("/items/{id}")
        Single<Item> get(@Path("id") String id, @Query("q") String query, @Header("X-Custom") String header);

        @POST("/items")
        Single<Item> create(@Body Item item);

        @PUT("/items/{id}")
        Completable put(@Path("id") String id, @Body Item item);

        @PATCH("/items/{id}")
        Completable patch(@Path("id") String id, @Body Item item);

        @DELETE("/items/{id}")
        rx.Completable delete(@Path("id") String id);

        @HEAD("/items")
        Completable head();

        @HTTP(method = "OPTIONS", path = "/items")
        Completable options();

        @GET
        Single<String> byUrl(@Url String url);

        /**
         * Only find maps 404; get on the same path receives Spring's own exception for a 404.
         */
        @HttpResponseExceptionAdapter(code = 404, exception = ItemNotFound.class)
        @GET("/items/{id}")
        Single<Item> find(@Path("id") String id);

        @POST("/actions")
        Completable act();

        @RetryPermitted
        @POST("/actions")
        Completable actRetryPermitted();
    }

    interface BadClient {
        @HttpResponseExceptionAdapter(code = 404, exception = Unbuildable.class)
        @GET("/x")
        Completable get();
    }

    private final MockWebServer server = new MockWebServer();

    @BeforeEach
    void start() throws Exception {
        server.start();
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
        MDC.clear();
    }

    /**
     * The base URI ends in /api, so a template such as /items/{id} arrives as /api/items/{id}.
     */
    private ItemsClient client(ImmutableSpringWebServiceClientConfiguration.Builder configuration) {
        return SpringWebServiceClientFactory.create(server.url("/api").uri(), configuration.build())
                .createFromRetrofitAnnotations(ItemsClient.class);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private RecordedRequest take() throws InterruptedException {
        // Returns null if no request arrives within one second, so a missing request fails the
        // assertion that follows instead of hanging.
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    @Test
    void everyHttpMethodSendsPathQueryHeaderAndBody() throws Exception {
        ItemsClient client = SpringWebServiceClientFactory.create(server.url("/api").uri())
                .createFromRetrofitAnnotations(ItemsClient.class);
        // Eight responses in call order: two JSON bodies for get and create, five empty ones for
        // the Completable calls, and plain text for byUrl.
        server.enqueue(json("{\"name\":\"first\"}"));
        server.enqueue(json("{\"name\":\"created\"}"));
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse());
        }
        server.enqueue(new MockResponse().setBody("plain"));

        assertEquals("first", client.get("7", "a b", "h1").blockingGet().name);
        RecordedRequest get = take();
        // The space in "a b" arrives as %20, since query values are encoded whole.
        assertEquals("GET /api/items/7?q=a%20b", get.getMethod() + " " + get.getPath());
        assertEquals("h1", get.getHeader("X-Custom"));

        assertEquals("created", client.create(new Item("new")).blockingGet().name);
        RecordedRequest post = take();
        assertEquals("POST /api/items {\"name\":\"new\"}", post.getMethod() + " " + post.getPath() + " " + post.getBody().readUtf8());
        // startsWith allows a charset parameter after application/json.
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));

        client.put("7", new Item("put")).blockingAwait();
        assertEquals("PUT /api/items/7 {\"name\":\"put\"}", describe(take()));
        client.patch("7", new Item("patched")).blockingAwait();
        assertEquals("PATCH /api/items/7 {\"name\":\"patched\"}", describe(take()));
        // rx1's Completable is waited on with await, not blockingAwait.
        client.delete("7").await();
        // The trailing space comes from describe appending the empty body.
        assertEquals("DELETE /api/items/7 ", describe(take()));
        client.head().blockingAwait();
        assertEquals("HEAD /api/items ", describe(take()));
        client.options().blockingAwait();
        assertEquals("OPTIONS /api/items ", describe(take()));
        // A plain-text body is decoded into the String of Single<String>.
        assertEquals("plain", client.byUrl(server.url("/elsewhere").toString()).blockingGet());
        assertEquals("GET /elsewhere ", describe(take()));
    }

    private static String describe(RecordedRequest request) {
        return request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8();
    }

    @Test
    void mappedStatusBecomesItsExceptionAndOtherErrorsPassUnwrapped() {
        ItemsClient client = client(ImmutableSpringWebServiceClientConfiguration.builder());
        // Consumed in order: the first 404 by find, which maps it; the second by get, which has no
        // mapping; the 500 by act.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such item"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(500));

        ItemNotFound notFound = assertThrows(ItemNotFound.class, () -> client.find("9").blockingGet());
        // The summary carries the status code, the reason phrase and the body text.
        assertEquals(404, notFound.getResponseSummary().getHttpStatusCode());
        assertEquals("Not Found", notFound.getResponseSummary().getHttpStatusMessage());
        assertEquals("no such item", notFound.getResponseSummary().getBodyAsString());

        // Unmapped error statuses surface as Spring's WebClientResponseException subclasses.
        assertThrows(WebClientResponseException.NotFound.class, () -> client.get("9", null, null).blockingGet());
        assertThrows(WebClientResponseException.InternalServerError.class, () -> client.act().blockingAwait());
    }

    @Test
    void mappedTypeWithoutSuitableConstructorIsRefused() {
        SpringWebServiceClientFactory factory = SpringWebServiceClientFactory.create(server.url("/").uri());
        // Refused at client creation, before any request is made.
        assertThrows(IllegalArgumentException.class, () -> factory.createFromRetrofitAnnotations(BadClient.class));
    }

    @Test
    void retriesOnlyPermittedCallsAndRetryableStatuses() {
        ItemsClient client = client(ImmutableSpringWebServiceClientConfiguration.builder()
                .withRetryStrategy(new ExponentialBackoffRetryStrategy(2, Duration.ofMillis(10))));

        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(json("{\"name\":\"finally\"}"));
        assertEquals("finally", client.get("1", null, null).blockingGet().name);
        // Trace: get receives a 503, the permitted retry receives the JSON, so two requests are
        // made in total.
        assertEquals(2, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(503));
        assertThrows(WebClientResponseException.ServiceUnavailable.class, () -> client.act().blockingAwait());
        // act is a POST without @RetryPermitted, so its 503 fails at once; the count rises by one,
        // to 3.
        assertEquals(3, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse());
        client.actRetryPermitted().blockingAwait();
        // The same 503 on actRetryPermitted is retried and then succeeds: two more requests,
        // reaching 5.
        assertEquals(5, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(404));
        assertThrows(WebClientResponseException.NotFound.class, () -> client.get("1", null, null).blockingGet());
        // get is retried on 503 but not on 404: one request, reaching 6.
        assertEquals(6, server.getRequestCount());
    }

    @Test
    void traceVariablesAreSentAndRestoredWhereTheResultIsDelivered() throws Exception {
        ItemsClient client = client(ImmutableSpringWebServiceClientConfiguration.builder());
        server.enqueue(json("{\"name\":\"traced\"}"));
        // requestId is present only while the call is made and is cleared before subscription.
        MDC.put("requestId", "req-42");

        Single<String> call = client.get("1", null, null).map(item -> item.name + "@" + MDC.get("requestId"));
        MDC.clear();

        // map sees req-42 because the captured variables are restored where the result is
        // delivered.
        assertEquals("traced@req-42", call.blockingGet());
        // The requestId MDC entry is sent as the header X-BBPTRACE-requestId.
        assertEquals("req-42", take().getHeader("X-BBPTRACE-requestId"));
    }

    @Test
    void pathVariablesAreEncodedOnlyWhenEnabled() throws Exception {
        server.enqueue(json("{}"));
        server.enqueue(json("{}"));

        client(ImmutableSpringWebServiceClientConfiguration.builder().withEncodePathVariablesEnabled(true))
                .get("a/b", null, null).blockingGet();
        // With encoding enabled, the slash in the variable becomes %2F.
        assertEquals("/api/items/a%2Fb", take().getPath());
        client(ImmutableSpringWebServiceClientConfiguration.builder())
                .get("a/b", null, null).blockingGet();
        // Without encoding, the slash is kept and adds a path segment.
        assertEquals("/api/items/a/b", take().getPath());
    }

    @Test
    void queryValuesArriveAsGivenWhateverThePathEncoding() throws Exception {
        // Mixes characters that matter in a query or a URI template: plus, equals, braces,
        // ampersand, percent, space and a non-ASCII letter.
        String query = "1+1={draft} & 100% é";
        for (boolean encodePathVariables : new boolean[] {true, false}) {
            server.enqueue(json("{}"));
            client(ImmutableSpringWebServiceClientConfiguration.builder()
                    .withEncodePathVariablesEnabled(encodePathVariables))
                    .get("7", query, null).blockingGet();
            // queryParameter decodes the value, so equality means it survived encoding unchanged
            // in both modes.
            assertEquals(query, take().getRequestUrl().queryParameter("q"));
        }
    }

    @Test
    void objectMethodsAnswerAsForAnyObjectWithoutRequests() {
        ItemsClient client = client(ImmutableSpringWebServiceClientConfiguration.builder());
        ItemsClient other = client(ImmutableSpringWebServiceClientConfiguration.builder());

        // The set holds two members: the same proxy equals itself, and proxies from two factories
        // do not.
        assertEquals(2, new HashSet<>(List.of(client, client, other)).size());
        assertTrue(client.toString().startsWith(ItemsClient.class.getName() + "@"), client::toString);
        // None of equals, hashCode or toString sends a request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    void readTimeoutTakesEffect() {
        ItemsClient client = client(ImmutableSpringWebServiceClientConfiguration.builder()
                .withTimeoutsEnabled(true)
                .withReadTimeout(Duration.ofMillis(200)));
        // Response headers are delayed 2 s against a 200 ms read timeout.
        server.enqueue(json("{}").setHeadersDelay(2, TimeUnit.SECONDS));

        Exception error = assertThrows(Exception.class, () -> client.get("1", null, null).blockingGet());
        // Any exception type is accepted, as long as ReadTimeoutException appears somewhere in its
        // cause chain.
        assertTrue(ExceptionUtils.indexOfThrowable(error, ReadTimeoutException.class) >= 0, error::toString);
    }

    @Test
    void requestsGoThroughTheConfiguredProxy() throws Exception {
        // backend.test is never contacted directly: the mock server acts as the HTTP proxy.
        ItemsClient client = SpringWebServiceClientFactory.create(URI.create("http://backend.test/api"),
                ImmutableSpringWebServiceClientConfiguration.builder()
                        .withProxyConfiguration(new ProxyConfiguration("localhost", server.getPort()))
                        .build())
                .createFromRetrofitAnnotations(ItemsClient.class);
        // The first empty response answers the CONNECT that opens the tunnel, and the second
        // answers the GET sent through it.
        server.enqueue(new MockResponse());
        server.enqueue(json("{\"name\":\"proxied\"}"));

        assertEquals("proxied", client.get("3", null, null).blockingGet().name);
        // Port 80 is the http default, because the base URI names no port.
        assertEquals("CONNECT backend.test:80", take().getRequestLine().replace(" HTTP/1.1", ""));
        // Inside the tunnel, the request carries the same relative path as a direct request would.
        assertEquals("/api/items/3", take().getPath());
    }
}
