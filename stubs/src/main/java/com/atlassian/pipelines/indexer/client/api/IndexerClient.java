/*
 * Stand-in for outside code that can't be had: the indexer sidecar's REST API, as the
 * Retrofit-annotated interface that the reactive client factory turns into a client.
 */
package com.atlassian.pipelines.indexer.client.api;

import com.atlassian.indexer.model.RestIndex;
import com.atlassian.indexer.model.RestIndexWait;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IndexerClient {

    @POST("/indexes")
    Completable createIndex(@Body RestIndex index);

    /**
     * Completes once the index holds the awaited documents; fails when the wait limit passes.
     */
    @POST("/indexes/{indexName}/await")
    Completable await(@Path("indexName") String indexName, @Body RestIndexWait indexWait);
}
