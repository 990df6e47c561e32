/*
 * Runs a WireMock server that stands in for an SNS endpoint. Every POST to "/" gets a 200 reply
 * with a fixed body, and registered listeners see every request. Subscribe forwards each later
 * request's decoded form fields to a queue as JSON. waitFor blocks until a request's "Message"
 * field parses to an Event of the given type that carries the given attributes. A shared counter
 * makes the server start on the first beforeAll and stop on the matching last afterAll.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import com.atlassian.bitbucketci.common.event.base.EventMetadata;
import com.atlassian.bitbucketci.common.event.base.ImmutableEventMetadata;
import com.atlassian.bitbucketci.common.event.pipelines.Event;
import com.atlassian.bitbucketci.common.event.pipelines.EventType;
import com.atlassian.pipelines.common.json.JSONUtil;
import com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.tomakehurst.wiremock.WireMockServer;
import com.github.tomakehurst.wiremock.client.MappingBuilder;
import com.github.tomakehurst.wiremock.client.WireMock;
import com.github.tomakehurst.wiremock.core.WireMockConfiguration;
import com.github.tomakehurst.wiremock.http.Request;
import com.github.tomakehurst.wiremock.http.RequestListener;
import com.github.tomakehurst.wiremock.http.Response;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

public class SnsExtension implements BeforeAllCallback, AfterAllCallback {
  /**
   * Splits the form body on '&' and then on '=', and only then URL-decodes each key and value as
   * UTF-8, so an encoded '&' or '=' inside a value does not split it. For example,
   * "Action=Publish&Message=%7B%7D" gives {Action=Publish, Message={}}. Guava's map splitter
   * throws on a pair without '=' or on a repeated key.
   */
  private static final Function<Request, Map<String, String>> REQUEST_MAP_FUNCTION =
      new Function<Request, Map<String, String>>() {
        public Map<String, String> apply(Request request) {
          return Splitter.on('&')
                  .withKeyValueSeparator('=')
                  .split(request.getBodyAsString())
                  .entrySet()
                  .stream()
                  .collect(Collectors.toMap(entry -> decode(entry.getKey()), entry -> decode(entry.getValue())));
        }

        private String decode(String value) {
          return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
      };

  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
  /**
   * Shared by the constructor and reset, which re-applies it after resetMappings removes every
   * stub.
   */
  private static final MappingBuilder PUBLISH_REPLY =
      WireMock.post(WireMock.urlEqualTo("/"))
          .willReturn(WireMock.aResponse().withStatus(200).withBody("<event></event>"));

  private final AllEventListener allEventListener;
  private final WireMockServer wireMockServer;
  /**
   * Counts open beforeAll calls so that nested test classes sharing one instance reuse the server.
   * For example, outer beforeAll goes 0→1 and starts it, nested goes 1→2, nested afterAll goes
   * 2→1, and outer afterAll goes 1→0 and stops it.
   */
  private final AtomicInteger recursiveCallCount = new AtomicInteger(0);

  public SnsExtension() {
    this(GlobalPortMappings.SNS_PORT.getPortNumber());
  }

  /**
   * The recording listener is attached before the server starts, so no request that reaches the
   * server is missed by later waits.
   */
  public SnsExtension(int port) {
    this.wireMockServer = new WireMockServer(WireMockConfiguration.wireMockConfig().port(port));
    wireMockServer.stubFor(PUBLISH_REPLY);
    this.allEventListener = new AllEventListener();
    wireMockServer.addMockServiceRequestListener(allEventListener);
  }

  @Override
  public void afterAll(ExtensionContext extensionContext) {
    if (recursiveCallCount.decrementAndGet() == 0) {
      wireMockServer.stop();
    }
  }

  @Override
  public void beforeAll(ExtensionContext extensionContext) throws Exception {
    if (recursiveCallCount.getAndIncrement() == 0) {
      wireMockServer.start();
      // Point any client-side config to port.
      WireMock.configureFor("localhost", wireMockServer.port());
    }
  }

  /**
   * The listener stays registered for the server's lifetime. Every request after this call, not
   * only publishes, is forwarded to the queue. Earlier requests are not sent.
   */
  public void subscribe(SqsExtension.Queue queue) {
    wireMockServer.addMockServiceRequestListener(new SubscriptionListener(queue));
  }

  public boolean waitFor(EventType eventType) throws InterruptedException {
    return waitFor(eventType, ImmutableMap.of());
  }

  public boolean waitFor(EventType eventType, String attributeName, String attributeValue)
      throws InterruptedException {
    return waitFor(eventType, ImmutableMap.of(attributeName, attributeValue));
  }

  public boolean waitFor(EventType eventType, Map<String, String> attributes)
      throws InterruptedException {
    // Uses a default timeout of one second. An empty attribute map matches any attributes.
    return waitFor(eventType, attributes, 1, TimeUnit.SECONDS);
  }

  /**
   * The live listener is added before past requests are scanned, so an event that arrives between
   * the two steps is still seen. If both count the latch down, the extra countDown has no effect.
   * Returns false if no match arrives before the timeout.
   */
  public boolean waitFor(
      EventType eventType, Map<String, String> attributes, long timeout, TimeUnit unit)
      throws InterruptedException {
    final CountDownLatch latch = new CountDownLatch(1);

    Predicate<Request> predicate = createEventPredicate(eventType, attributes);

    EventListener eventListener =
        new EventListener(predicate, latch);

    wireMockServer.addMockServiceRequestListener(eventListener);
    allEventListener.checkIfRequestReceived(predicate, latch);
    try {
      return latch.await(timeout, unit);
    } finally {
      // WireMock cannot remove a listener, so its latch is released and it tests no later request.
      latch.countDown();
    }
  }

  private Predicate<Request> createEventPredicate(
      EventType eventType, Map<String, String> attributes) {
    return request -> {
      // Deserializing an Event needs an injected EventMetadata, so an empty one is supplied for
      // each request.
      InjectableValues injectables =
          new InjectableValues.Std()
              .addValue(EventMetadata.class, ImmutableEventMetadata.builder().build());
      Event event;
      try {
        event =
            OBJECT_MAPPER
                .reader(injectables)
                .readValue(REQUEST_MAP_FUNCTION.apply(request).get("Message"), Event.class);
      } catch (IOException e) {
        // A parse failure is rethrown unchecked from inside the listener or the scan that ran the
        // predicate.
        throw new RuntimeException(e);
      }
      // Attribute matching is a subset test. For example, {a=1} matches an event with {a=1, b=2}
      // but not one with {a=2}.
      return event.getType() == eventType
          && event.getAttributes().entrySet().containsAll(attributes.entrySet());
    };
  }

  private static final class SubscriptionListener implements RequestListener {
    private final SqsExtension.Queue queue;

    private SubscriptionListener(SqsExtension.Queue queue) {
      this.queue = queue;
    }

    public void requestReceived(Request request, Response response) {
      Map<String, String> event = REQUEST_MAP_FUNCTION.apply(request);
      queue.sendMessage(JSONUtil.prettyPrint(event));
    }
  }

  private static final class EventListener
      implements RequestListener {
    private final Predicate<Request> predicate;
    private final CountDownLatch eventLatch;

    EventListener(
        Predicate<Request> predicate,
        CountDownLatch eventLatch) {
      this.predicate = predicate;
      this.eventLatch = eventLatch;
    }

    @Override
    public void requestReceived(Request request, Response response) {
      // Checking the count first skips parsing once the latch is released. This is what makes
      // listeners left behind by finished waits inert.
      if (eventLatch.getCount() > 0 && predicate.test(request)) {
        eventLatch.countDown();
      }
    }
  }

  /**
   * Records all events received in a thread safe set. This allows us to ensure we don't have a race
   * condition between events already being received, and listeners being registered.
   */
  private static final class AllEventListener
      implements RequestListener {
    /**
     * Keeps every request for the extension's lifetime. Neither reset nor afterAll empties it.
     */
    private final Set<Request> receivedRequests =
        Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void requestReceived(Request request, Response response) {
      receivedRequests.add(request);
    }

    /**
     * Counts down once per matching past request. With a latch of one, any single match is enough.
     */
    public void checkIfRequestReceived(Predicate<Request> predicate, CountDownLatch eventLatch) {
      receivedRequests.forEach(
          request -> {
            if (predicate.test(request)) {
              eventLatch.countDown();
            }
          });
    }
  }

  /**
   * Clears the stubs added besides the publish reply, and the request journal. Listeners stay
   * registered, and requests already recorded still satisfy later waits.
   */
  public void reset() {
    // Mappings are cleared before the publish stub is re-added. The reverse order would delete the
    // stub just added.
    wireMockServer.resetMappings();
    wireMockServer.stubFor(PUBLISH_REPLY);
    wireMockServer.resetRequests();
  }
}
