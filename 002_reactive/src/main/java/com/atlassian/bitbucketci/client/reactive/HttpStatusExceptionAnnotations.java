/*
 * Reads the HttpResponseExceptionAdapter annotations on a reflected method and its type hierarchy
 * and turns each one's code and exception attributes into a map from HttpStatus to exception
 * class. The method is fixed at construction, and getExceptionMappings recomputes the map on every
 * call. It logs a warning when a status code is declared more than once, and it returns none
 * rather than an empty map when no annotation is found.
 */
package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.api.HttpResponseExceptionAdapter;

import io.vavr.Tuple;
import io.vavr.collection.List;
import io.vavr.collection.Map;
import io.vavr.collection.Set;
import io.vavr.control.Option;

import java.lang.reflect.Method;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.MergedAnnotation;
import org.springframework.core.annotation.MergedAnnotations;
import org.springframework.http.HttpStatus;

/**
 * Helper class to collect the {@link HttpStatus to exception mapping} applicable to a given (REST client) method.
 */
final class HttpStatusExceptionAnnotations {

    private static final Logger logger = LoggerFactory.getLogger(HttpStatusExceptionAnnotations.class);

    private final Method method;

    HttpStatusExceptionAnnotations(Method method) {
        this.method = method;
    }

    /**
     * Returns the {@link HttpResponseExceptionAdapter annotated} exceptions, or empty when none are present.
     *
     * @return the {@link HttpStatus}-to-{@link Exception} mapping
     */
    public Option<Map<HttpStatus, Class<? extends Exception>>> getExceptionMappings() {
        // TYPE_HIERARCHY also searches methods that this one overrides in superclasses and
        // interfaces, so adapters declared on an interface method apply to its implementations.
        List<MergedAnnotation<HttpResponseExceptionAdapter>> mergedAnnotations = List.ofAll(
                MergedAnnotations.from(this.method, MergedAnnotations.SearchStrategy.TYPE_HIERARCHY)
                .stream(HttpResponseExceptionAdapter.class));
        // Keys are the raw int codes first, so a repeated code collapses into one map entry; only
        // then are the codes resolved to HttpStatus values.
        Map<HttpStatus, Class<? extends Exception>> mappings = mergedAnnotations
                .toMap(annotation -> annotation.getInt("code"), annotation -> annotation.getClass("exception").asSubclass(Exception.class))
                .map((code, type) -> Tuple.of(HttpStatus.resolve(code), type));

        // A smaller map than annotation list means some code repeated, e.g. codes 404, 409 and 404
        // give 3 annotations but 2 entries, and the warning lists "404".
        if (mergedAnnotations.size() != mappings.size()) {
            Set<Integer> duplicates = mergedAnnotations.map(annotation -> annotation.getInt("code"))
                    .groupBy(Function.identity())
                    .mapValues(List::length)
                    .filterValues(occurrenceCount -> occurrenceCount > 1)
                    .keySet().toSortedSet();
            logger.warn("Status codes mapped more than once for {}.{}: {}",
                    this.method.getDeclaringClass().getName(), this.method.getName(), duplicates.mkString(", "));
        }

        // Callers get none rather than an empty map, so "no mappings" has a single representation.
        return mappings.isEmpty() ? Option.none() : Option.some(mappings);
    }

}
