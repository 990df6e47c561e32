/*
 * Adds one WebClient onStatus handler to a response spec for each entry of a
 * status-to-exception-type map. Each handler passes the response and the mapped exception class to
 * the supplied translator function, whose Mono supplies the exception that WebClient signals as
 * the error. decorate folds over the map, so each handler is registered on the spec returned by
 * the previous registration.
 */
package com.atlassian.bitbucketci.client.reactive;

import io.vavr.Predicates;
import io.vavr.collection.Map;

import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

/**
 * Uses the provided exceptionTranslator function to convert a response into an exception.
 */
final class HttpStatusExceptionTranslator implements ResponseSpecDecorator {

    private static final Logger logger = LoggerFactory.getLogger(HttpStatusExceptionTranslator.class);

    private final Map<HttpStatus, ? extends Class<? extends Exception>> exceptionTypes;
    /**
     * Receives the matching response and the mapped exception class, and returns the exception
     * asynchronously, since building it may require reading the response body.
     */
    private final BiFunction<ClientResponse, Class<? extends Exception>, Mono<? extends Exception>> exceptionTranslator;

    HttpStatusExceptionTranslator(
        Map<HttpStatus, Class<? extends Exception>> exceptionTypes,
        BiFunction<ClientResponse, Class<? extends Exception>, Mono<? extends Exception>> exceptionTranslator) {
        this.exceptionTypes = exceptionTypes;
        this.exceptionTranslator = exceptionTranslator;
    }

    @Override
    public WebClient.ResponseSpec decorate(WebClient.ResponseSpec responseSpec) {
        // With an empty map, the fold returns the original spec unchanged.
        return exceptionTypes.foldLeft(responseSpec,
                (spec, exceptionMapping) ->
                        decorate(spec, exceptionMapping._1, exceptionMapping._2));
    }

    private WebClient.ResponseSpec decorate(WebClient.ResponseSpec spec, HttpStatus expectedResponseStatus,
            Class<? extends Exception> exceptionType) {
        // Predicates.is matches only the exact status by equality, so a mapping for 404 does not
        // catch other 4xx codes.
        return spec.onStatus(Predicates.is(expectedResponseStatus), response -> exceptionTranslator.apply(response, exceptionType));
    }
}
