package com.atlassian.bitbucketci.client.api;

/**
 * Names one client operation, e.g. as the Hystrix command key of its calls.
 */
@FunctionalInterface
public interface ClientOperationKey {

    String getKey();
}
