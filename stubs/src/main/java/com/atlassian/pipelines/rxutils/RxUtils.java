/*
 * Stand-in for outside code that can't be had: RxJava 2 error-mapping helpers.
 */
package com.atlassian.pipelines.rxutils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class RxUtils {

    /**
     * For Single.onErrorResumeNext: an error of the given type goes through the mapper, any other
     * error is passed on unchanged.
     */
    public static <T, E extends Throwable> Function<Throwable, Single<T>> mapSingleIfExceptionIsType(
            Class<E> exceptionType, Function<? super E, Single<T>> mapper) {
        return throwable -> exceptionType.isInstance(throwable)
                ? mapper.apply(exceptionType.cast(throwable))
                : Single.error(throwable);
    }

    private RxUtils() {
    }
}
