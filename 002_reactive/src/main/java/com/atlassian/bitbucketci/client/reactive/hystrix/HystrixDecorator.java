/*
 * Runs a Reactor Mono as a Hystrix observable command under the given command key and hands the
 * result back as an RxJava 2 Single or Completable, or an RxJava 1 Completable. Every path goes
 * through wrapWithHystrix, which builds the command and restores the original exception when
 * Hystrix wrapped it. The Single path then converts to an RxJava 2 Observable and demands exactly
 * one element. The Completable paths discard any element and keep only completion or error.
 */
package com.atlassian.bitbucketci.client.reactive.hystrix;

import com.atlassian.bitbucketci.client.reactive.FaultToleranceDecorator;
import com.atlassian.pipelines.rxutils.RxUtils;
import com.netflix.hystrix.HystrixCommandKey;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.NoSuchElementException;

import reactor.core.publisher.Mono;

public class HystrixDecorator implements FaultToleranceDecorator {

  private final HystrixCommandKey hystrixCommandKey;

  public HystrixDecorator(HystrixCommandKey hystrixCommandKey) {
    this.hystrixCommandKey = hystrixCommandKey;
  }

  @Override
  public <T> Single<T> applyForSingle(Mono<T> input) {
    return wrapWithHystrix(input)
        .to(rxObservable -> RxJavaInterop.toV2Observable(rxObservable))
        .to(this::singleElementOrError);
  }

  @Override
  public Completable applyForCompletable(Mono<?> input) {
    return applyForRx1Completable(input)
        .to(rx1Completable -> RxJavaInterop.toV2Completable(rx1Completable));
  }

  @Override
  public rx.Completable applyForRx1Completable(Mono<?> input) {
    return wrapWithHystrix(input).toCompletable();
  }

  /**
   * A Mono emits at most one element, so the only failure singleOrError adds here is the empty
   * case. Its bare NoSuchElementException is replaced by one that names the command key, for
   * example "Response from getRepo contained no body".
   */
  private <T> Single<T> singleElementOrError(Observable<T> observable) {
    return observable
        .singleOrError()
        .onErrorResumeNext(
            RxUtils.mapSingleIfExceptionIsType(
                NoSuchElementException.class,
                nseex ->
                    Single.error(
                        new NoSuchElementException(
                            String.format(
                                "Response from %s contained no body", hystrixCommandKey.name())))));
  }

  /**
   * defer builds a new command for every subscription, because a Hystrix command instance can be
   * executed only once. Without it, resubscribing (for example on retry) would reuse a spent
   * command.
   */
  private <T> rx.Observable<T> wrapWithHystrix(Mono<T> mono) {
    return rx.Observable.defer(
            () -> HystrixHelper.createHystrixObservableCommand(hystrixCommandKey, mono).toObservable())
        .onErrorResumeNext(HystrixHelper::unwrapHystrixCommandExceptions);
  }
}
