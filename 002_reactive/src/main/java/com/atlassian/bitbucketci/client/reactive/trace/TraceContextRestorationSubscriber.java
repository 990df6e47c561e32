/*
 * Wraps a downstream Reactor subscriber so that each signal it receives runs inside the captured
 * trace variables. Every callback delegates through TraceVariables.run, which installs the
 * variables, forwards the signal and, off the capturing thread, clears the trace context and MDC
 * afterwards.
 */
package com.atlassian.bitbucketci.client.reactive.trace;

import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.CoreSubscriber;

final class TraceContextRestorationSubscriber<T> implements CoreSubscriber<T> {

  private static final Logger logger =
      LoggerFactory.getLogger(TraceContextRestorationSubscriber.class);

  private final CoreSubscriber<? super T> downstream;
  private final TraceVariables traceVariables;

  TraceContextRestorationSubscriber(
      CoreSubscriber<? super T> downstream, TraceVariables traceVariables) {
    this.downstream = downstream;
    this.traceVariables = traceVariables;
  }

  @Override
  public void onSubscribe(Subscription subscription) {
    // Requests the downstream issues synchronously from onSubscribe also run with the variables in
    // place.
    traceVariables.run(() -> downstream.onSubscribe(subscription));
  }

  @Override
  public void onNext(T t) {
    traceVariables.run(() -> downstream.onNext(t));
  }

  @Override
  public void onError(Throwable t) {
    traceVariables.run(() -> downstream.onError(t));
  }

  @Override
  public void onComplete() {
    traceVariables.run(downstream::onComplete);
  }
}
