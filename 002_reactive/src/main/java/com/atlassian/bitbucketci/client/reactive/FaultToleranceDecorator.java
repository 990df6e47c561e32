package com.atlassian.bitbucketci.client.reactive;

import io.reactivex.Completable;
import io.reactivex.Single;

import reactor.core.publisher.Mono;

/**
 * Runs a request under fault tolerance and hands it back as the client method's return type.
 */
public interface FaultToleranceDecorator {

    <T> Single<T> applyForSingle(Mono<T> input);

    Completable applyForCompletable(Mono<?> input);

    rx.Completable applyForRx1Completable(Mono<?> input);
}
