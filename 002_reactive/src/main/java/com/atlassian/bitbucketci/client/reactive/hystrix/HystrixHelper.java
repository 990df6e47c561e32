/*
 * Builds the Hystrix command that runs a publisher and translates errors on the way into and out
 * of Hystrix. Inside the command, HTTP 4xx errors other than 429 are wrapped in
 * HystrixBadRequestException, which Hystrix does not count as a command failure. After execution,
 * unwrapHystrixCommandExceptions strips that wrapper, and also HystrixRuntimeException of type
 * COMMAND_EXCEPTION, so subscribers see the original cause. Other errors pass through unchanged.
 */
package com.atlassian.bitbucketci.client.reactive.hystrix;

import com.atlassian.bitbucketci.client.api.exception.HttpResponseException;
import com.atlassian.pipelines.dropwizard.hystrix.exception.util.HystrixExceptionUtil;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.HystrixObservableCommand;
import com.netflix.hystrix.exception.HystrixBadRequestException;
import com.netflix.hystrix.exception.HystrixRuntimeException;

import io.vavr.control.Option;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import rx.Observable;
import rx.RxReactiveStreams;

final class HystrixHelper {

  private static final Logger logger = LoggerFactory.getLogger(HystrixHelper.class);

  static <T> HystrixObservableCommand<T> createHystrixObservableCommand(
      HystrixCommandKey hystrixCommandKey, Publisher<T> mono) {
    // All commands share one fixed group key, and the command key passed in is what tells them
    // apart in Hystrix.
    return new HystrixObservableCommand<T>(
        HystrixObservableCommand.Setter.withGroupKey(HystrixCommandGroupKey.Factory.asKey("TENACITY"))
            .andCommandKey(hystrixCommandKey)) {

      @Override
      protected Observable<T> construct() {
        // construct runs once per command execution and converts the publisher into an RxJava 1
        // Observable at that point.
        return RxReactiveStreams.toObservable(mono)
            .onErrorResumeNext(
                (Throwable ex) -> {
                  if (shouldWrapInBadRequest(ex)) {
                    return Observable.error(
                        new HystrixBadRequestException(
                            "BadRequest wrapper to bypass Hystrix failure handling", ex));
                  } else {
                    return Observable.error(ex);
                  }
                });
      }
    };
  }

  /**
   * The raw Observable type lets this method serve as the onErrorResumeNext function for an
   * Observable of any element type.
   */
  static Observable unwrapHystrixCommandExceptions(Throwable ex) {
    if (shouldUnwrap(ex)) {
      logger.debug(
          "Unwrapping {} ('{}') for underlying {} '{}'",
          ex.getClass().getTypeName(),
          ex.getMessage(),
          ex.getCause().getClass().getTypeName(),
          ex.getCause().getMessage());
      // The cause is the exception the command itself produced, such as the original HTTP error
      // wrapped in construct.
      return Observable.error(ex.getCause());
    }
    return Observable.error(ex);
  }

  private static boolean shouldWrapInBadRequest(Throwable ex) {
    // Errors that carry no resolvable HTTP status are never wrapped, so they count as Hystrix
    // failures.
    return extractHttpStatusFrom(ex).exists(HystrixHelper::isBadRequest);
  }

  private static boolean isBadRequest(HttpStatus status) {
    // 404 gives true, while 429 and 500 give false, so rate limiting and server errors still count
    // as failures.
    return status.is4xxClientError() && status != HttpStatus.TOO_MANY_REQUESTS;
  }

  private static Option<HttpStatus> extractHttpStatusFrom(Throwable th) {
    if (th instanceof WebClientResponseException) {
      return Option.some(((WebClientResponseException) th).getStatusCode());
    } else if (th instanceof HttpResponseException) {
      // unknown status codes resolve to null and yield no status
      return Option.of(
          HttpStatus.resolve(
              ((HttpResponseException) th).getResponseSummary().getHttpStatusCode()));
    } else {
      return Option.none();
    }
  }

  /**
   * Order matters: a bad-request wrapper is always unwrapped, anything HystrixExceptionUtil flags
   * is kept as is, and only then is a COMMAND_EXCEPTION failure unwrapped.
   */
  private static boolean shouldUnwrap(Throwable throwable) {
    if (throwable instanceof HystrixBadRequestException) {
      return true;
    } else if (HystrixExceptionUtil.isHystrixException(throwable)) {
      return false;
    } else if (throwable instanceof HystrixRuntimeException) {
      return ((HystrixRuntimeException) throwable).getFailureType()
          == HystrixRuntimeException.FailureType.COMMAND_EXCEPTION;
    } else {
      return false;
    }
  }

  private HystrixHelper() {}
}
