/*
 * Snapshots the current trace context variables together with the capturing thread, then
 * re-applies them later. They go out as outgoing HTTP request headers, and they are installed
 * around each reactive signal through a lifted subscriber.
 */
package com.atlassian.bitbucketci.client.reactive.trace;

import com.atlassian.pipelines.common.trace.TraceContext;

import io.vavr.collection.HashMap;
import io.vavr.collection.Map;

import java.util.function.Consumer;
import java.util.function.Function;

import org.reactivestreams.Publisher;
import org.slf4j.MDC;
import org.springframework.http.HttpHeaders;

import reactor.core.publisher.Operators;

public final class TraceVariables {

  private final Map<String, String> traceVariables;
  private final Thread assemblyThread;

  public static TraceVariables capture() {
    // The variables are copied into an immutable map at capture time, so later changes to
    // TraceContext do not affect this instance.
    return new TraceVariables(HashMap.ofAll(TraceContext.getVariables()));
  }

  private TraceVariables(Map<String, String> traceVariables) {
    this.traceVariables = traceVariables;
    this.assemblyThread = Thread.currentThread();
  }

  /**
   * Each subscriber in the transformed chain is wrapped so that its signals run via run on
   * whatever thread delivers them.
   */
  public <T> Function<? super Publisher<T>, ? extends Publisher<T>> restorationSubscriber() {
    return Operators.<T, T>lift(
        (operator, subscriber) -> new TraceContextRestorationSubscriber<>(subscriber, this));
  }

  public Consumer<HttpHeaders> withRequestHeaders() {
    // Each variable becomes a header with the fixed prefix, for example variable "requestId"
    // becomes header "X-BBPTRACE-requestId".
    return httpHeaders ->
        traceVariables
            .mapKeys(TraceVariables::variableNameToHeaderName)
            .forEach(httpHeaders::add);
  }

  private static String variableNameToHeaderName(String variableName) {
    return "X-BBPTRACE-" + variableName;
  }

  public void run(Runnable r) {
    try {
      TraceContext.putAll(traceVariables.toJavaMap());
      r.run();
    } finally {
      // reset MDC when finished
      // reactor thread settings from previous tasks or this thread must never bleed through
      // to new tasks
      if (Thread.currentThread() != this.assemblyThread) {
        TraceContext.clear();
        MDC.clear();
      }
    }
  }
}
