/*
 * Declares the settings for a WebClient-based service client as an Immutables value type, whose
 * generated implementation and builder use the default methods for any value left unset. Every
 * boolean flag is off by default except connection pooling, retries default to never, and the
 * timeouts default to 10 seconds for read and write and 5 seconds for connect. The schedulers and
 * the proxy configuration stay empty unless set, and check rejects enabling system proxying
 * together with an explicit proxy configuration.
 */
package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.reactive.retries.RetryStrategies;
import com.atlassian.bitbucketci.client.reactive.retries.RetryStrategy;
import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import io.vavr.control.Option;

import java.time.Duration;

import org.immutables.value.Value;

import rx.Scheduler;

@PipelinesImmutableStyle
@Value.Immutable
public interface SpringWebServiceClientConfiguration {

    @Value.Default
    default boolean isOpenSSLEngineEnabled() {
        return false;
    }

    @Value.Default
    default boolean isTimeoutsEnabled() {
        return false;
    }

    @Value.Default
    default boolean isProxyingEnabled() {
        return false;
    }

    @Value.Default
    default boolean isEncodePathVariablesEnabled() {
        return false;
    }

    @Value.Default
    default RetryStrategy getRetryStrategy() {
        return RetryStrategies.never();
    }

    @Value.Default
    default Duration getReadTimeout() {
        return Duration.ofSeconds(10L);
    }

    @Value.Default
    default Duration getWriteTimeout() {
        return Duration.ofSeconds(10L);
    }

    @Value.Default
    default Duration getConnectionTimeout() {
        return Duration.ofSeconds(5L);
    }

    @Value.Default
    default boolean isConnectionPoolEnabled() {
        return true;
    }

    /**
     * Each scheduler is optional and independent, so one client may set an RxJava 1 scheduler, an
     * RxJava 2 scheduler, both, or neither.
     */
    Option<Scheduler> getObserveOnRx1Scheduler();

    Option<io.reactivex.Scheduler> getObserveOnRx2Scheduler();

    Option<ProxyConfiguration> getProxyConfiguration();

    @Value.Check
    default void check() {
        if (isProxyingEnabled() && getProxyConfiguration().isDefined()) {
            throw new IllegalStateException("System proxy properties and proxy configuration are mutually exclusive.");
        }
    }
}
