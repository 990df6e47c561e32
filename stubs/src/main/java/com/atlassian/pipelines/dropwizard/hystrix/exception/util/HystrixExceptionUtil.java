/*
 * Stand-in for outside code that can't be had: tells Hystrix's own failures (timeouts,
 * rejections, short circuits) from failures of the wrapped command.
 */
package com.atlassian.pipelines.dropwizard.hystrix.exception.util;

import com.netflix.hystrix.exception.HystrixRuntimeException;
import com.netflix.hystrix.exception.HystrixRuntimeException.FailureType;
import com.netflix.hystrix.exception.HystrixTimeoutException;

import java.util.EnumSet;
import java.util.Set;

public final class HystrixExceptionUtil {

    private static final Set<FailureType> HYSTRIX_FAILURES = EnumSet.of(
            FailureType.TIMEOUT,
            FailureType.SHORTCIRCUIT,
            FailureType.REJECTED_THREAD_EXECUTION,
            FailureType.REJECTED_SEMAPHORE_EXECUTION,
            FailureType.REJECTED_SEMAPHORE_FALLBACK);

    public static boolean isHystrixException(Throwable throwable) {
        return throwable instanceof HystrixTimeoutException
                || throwable instanceof HystrixRuntimeException
                && HYSTRIX_FAILURES.contains(((HystrixRuntimeException) throwable).getFailureType());
    }

    private HystrixExceptionUtil() {
    }
}
