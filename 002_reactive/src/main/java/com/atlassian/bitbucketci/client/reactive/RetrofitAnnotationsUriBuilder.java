/*
 * Copies the arguments a client method was called with into a PipelinesUriBuilder: each @Path
 * argument becomes a path variable under the annotation's value, and each non-null @Query argument
 * becomes a query parameter. The builder is filled in place and nothing is returned, so populate
 * has to run before that builder's build.
 */
package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.util.PipelinesUriBuilder;

import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fills the @Path and @Query argument values into a URI builder; null query values are left out.
 */
final class RetrofitAnnotationsUriBuilder {

    private final ParameterAnnotations parameterAnnotations;

    RetrofitAnnotationsUriBuilder(ParameterAnnotations parameterAnnotations) {
        this.parameterAnnotations = parameterAnnotations;
    }

    void populate(PipelinesUriBuilder uriBuilder) {
        parameterAnnotations.getParameterAnnotationsWithArgumentValues(Path.class)
                .forEach(path -> uriBuilder.withPathVariable(path._1.value(), path._2));
        // A null @Query argument is dropped here; otherwise withQueryParameter would turn it into
        // the text "null" through String.valueOf.
        parameterAnnotations.getParameterAnnotationsWithArgumentValues(Query.class)
                .filter(query -> query._2 != null)
                .forEach(query -> uriBuilder.withQueryParameter(query._1.value(), query._2));
    }
}
