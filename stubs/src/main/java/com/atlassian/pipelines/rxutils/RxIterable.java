/*
 * Stand-in for outside code that can't be had: runs an action on every item of an iterable in
 * parallel and waits for all of them.
 */
package com.atlassian.pipelines.rxutils;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.function.Consumer;

public final class RxIterable<T> {

    private final Iterable<T> items;

    private RxIterable(Iterable<T> items) {
        this.items = items;
    }

    public static <T> RxIterable<T> from(Iterable<T> items) {
        return new RxIterable<>(items);
    }

    public void forEachInParallel(Consumer<? super T> action) {
        Flowable.fromIterable(items)
                .flatMapCompletable(item -> Completable.fromAction(() -> action.accept(item))
                        .subscribeOn(Schedulers.io()))
                .blockingAwait();
    }
}
