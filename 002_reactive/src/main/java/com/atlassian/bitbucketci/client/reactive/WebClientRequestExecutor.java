/*
 * Turns one prepared WebClient request into the client method's return value. invoke captures the
 * caller's trace variables and sends them as request headers, retrieves the response and lets
 * responseSpecDecorator map error statuses. It then picks the body handling from the method's raw
 * return type: a Single decodes the body into its type argument, while both Completables discard
 * it. The response Mono gets retries first and trace restoration around them, then goes through
 * the fault-tolerance decorator, and moves to an observeOn scheduler only if one is configured.
 */
package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.reactive.retries.RetryStrategy;
import com.atlassian.bitbucketci.client.reactive.trace.TraceVariables;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

/**
 * Sends the request of one client method and hands the response back as the method's return
 * type: io.reactivex.Single (the body decoded), io.reactivex.Completable or rx.Completable.
 */
final class WebClientRequestExecutor {

    private final Method method;
    private final ResponseSpecDecorator responseSpecDecorator;
    private final FaultToleranceDecorator faultToleranceDecorator;
    private final RetryStrategy retryStrategy;
    private final SpringWebServiceClientConfiguration configuration;

    WebClientRequestExecutor(Method method,
                             ResponseSpecDecorator responseSpecDecorator,
                             FaultToleranceDecorator faultToleranceDecorator,
                             RetryStrategy retryStrategy,
                             SpringWebServiceClientConfiguration configuration) {
        this.method = method;
        this.responseSpecDecorator = responseSpecDecorator;
        this.faultToleranceDecorator = faultToleranceDecorator;
        this.retryStrategy = retryStrategy;
        this.configuration = configuration;
    }

    /**
     * Used for methods with a body; the body is sent as JSON through bodyValue.
     */
    Object invoke(WebClient.RequestBodySpec request, Object body) {
        return invoke(request.contentType(MediaType.APPLICATION_JSON).bodyValue(body));
    }

    Object invoke(WebClient.RequestHeadersSpec<?> request) {
        // Captured when the client method is called, on the caller's thread, not at subscription;
        // the trace test clears the MDC after the call and still finds the value.
        TraceVariables traceVariables = TraceVariables.capture();
        WebClient.ResponseSpec response =
                responseSpecDecorator.decorate(request.headers(traceVariables.withRequestHeaders()).retrieve());
        Class<?> returnType = method.getReturnType();
        if (returnType == Single.class) {
            // The cast requires Single to be declared with a type argument: Single<Item> decodes
            // the body into Item, while a raw Single return type throws ClassCastException here.
            ParameterizedTypeReference<Object> bodyType = ParameterizedTypeReference.forType(
                    ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
            // Retries happen inside the Mono handed to the fault-tolerance decorator, so it sees a
            // single outcome for all attempts.
            Single<Object> single = faultToleranceDecorator.applyForSingle(
                    withRetriesAndTrace(response.bodyToMono(bodyType), traceVariables));
            // Without a configured Rx2 scheduler, the Single is returned as the decorator produced
            // it.
            return configuration.getObserveOnRx2Scheduler().map(single::observeOn).getOrElse(single);
        } else if (returnType == Completable.class) {
            // toBodilessEntity releases the body without decoding it, so any response content type
            // is accepted.
            Completable completable = faultToleranceDecorator.applyForCompletable(
                    withRetriesAndTrace(response.toBodilessEntity(), traceVariables));
            return configuration.getObserveOnRx2Scheduler().map(completable::observeOn).getOrElse(completable);
        } else if (returnType == rx.Completable.class) {
            rx.Completable completable = faultToleranceDecorator.applyForRx1Completable(
                    withRetriesAndTrace(response.toBodilessEntity(), traceVariables));
            // rx1 has its own scheduler setting, separate from the Rx2 one.
            return configuration.getObserveOnRx1Scheduler().map(completable::observeOn).getOrElse(completable);
        }
        // Any other return type, including void or Mono, throws when invoke runs, not when the
        // executor is built.
        throw new UnsupportedOperationException("Unsupported return type of " + method);
    }

    private <T> Mono<T> withRetriesAndTrace(Mono<T> response, TraceVariables traceVariables) {
        // retryWhen on the raw response makes each retry resubscribe and so resend the request.
        // The restoration subscriber wraps the retried Mono, so operators applied to the result
        // see the captured variables.
        return Mono.from(traceVariables.<T>restorationSubscriber()
                .apply(response.retryWhen(Retry.withThrowable(retryStrategy))));
    }
}
