package com.atlassian.bitbucketci.client.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a response status code of a client method to the exception that the call fails with.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(HttpResponseExceptionAdapter.List.class)
public @interface HttpResponseExceptionAdapter {

    int code();

    Class<? extends Exception> exception();

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface List {
        HttpResponseExceptionAdapter[] value();
    }
}
