/*
 * Supplies the companion function for Reactor's retry-when style: given the flux of errors, it
 * returns a publisher whose emissions trigger resubscription after exponentially growing delays.
 * The Retry is assembled once in the constructor from a retryability predicate, a maximum attempt
 * count and a first backoff with no upper bound, and apply only delegates to it. Errors without an
 * HTTP status are retried. HTTP errors are retried for 429 and for any status outside 400–499.
 */
package com.atlassian.bitbucketci.client.reactive.retries;

import com.atlassian.bitbucketci.client.api.exception.HttpResponseException;

import java.time.Duration;
import java.util.function.Function;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Flux;
import reactor.retry.Retry;

public class ExponentialBackoffRetryStrategy implements RetryStrategy {

  private static final Logger logger =
      LoggerFactory.getLogger(ExponentialBackoffRetryStrategy.class);

  private final Function<Flux<Throwable>, Publisher<Long>> retry;

  public ExponentialBackoffRetryStrategy(int retries, Duration duration) {
    // The null maximum leaves the backoff uncapped, so each delay keeps growing exponentially from
    // duration until retries attempts are used up.
    this.retry =
        Retry.onlyIf(ctx -> isRetryable(ctx.exception()))
            .retryMax(retries)
            .exponentialBackoff(duration, null)
            .doOnRetry(
                retryContext ->
                    logger.debug(
                        "Retrying error: {}. (currentRetryAttempt: {}, numberOfTimesToRetry: {})",
                        retryContext.exception().getMessage(),
                        retryContext.iteration(),
                        retries));
  }

  @Override
  public Publisher<Long> apply(Flux<Throwable> throwableFlux) {
    return retry.apply(throwableFlux);
  }

  /**
   * Both HTTP exception types reduce to an int status so that one rule decides for each.
   */
  private static boolean isRetryable(Throwable throwable) {

    if (throwable instanceof WebClientResponseException) {
      WebClientResponseException httpException = (WebClientResponseException) throwable;
      return isRetryable(getStatusCode(httpException));
    } else if (throwable instanceof HttpResponseException) {
      HttpResponseException httpException = (HttpResponseException) throwable;
      return isRetryable(getStatusCode(httpException));
    }

    //non http-exception, retry!
    return true;
  }

  private static boolean isRetryable(int status) {
    // For example, 503 and 302 are retried, 404 is not, and 429 is retried despite being 4xx.
    return status == 429 || !isStatusCodeIn4xxRange(status);
  }

  private static boolean isStatusCodeIn4xxRange(int status) {
    return status >= 400 && status < 500;
  }

  private static int getStatusCode(HttpResponseException ex) {
    return ex.getResponseSummary().getHttpStatusCode();
  }

  private static int getStatusCode(WebClientResponseException ex) {
    // The raw code is an int, so statuses Spring does not recognise are still classified by
    // number.
    return ex.getRawStatusCode();
  }
}
