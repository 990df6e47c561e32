package com.atlassian.bitbucketci.client.reactive.retries;

import reactor.core.publisher.Mono;

public final class RetryStrategies {

    /**
     * Passes the first error on, so nothing is retried.
     */
    public static RetryStrategy never() {
        return errors -> errors.concatMap(Mono::<Long>error);
    }

    private RetryStrategies() {
    }
}
