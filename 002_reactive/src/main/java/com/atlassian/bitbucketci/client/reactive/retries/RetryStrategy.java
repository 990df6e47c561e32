package com.atlassian.bitbucketci.client.reactive.retries;

import java.util.function.Function;

import org.reactivestreams.Publisher;

import reactor.core.publisher.Flux;

/**
 * From the errors of a request to the signals that resubscribe it, as Reactor's retryWhen takes.
 */
public interface RetryStrategy extends Function<Flux<Throwable>, Publisher<Long>> {
}
