/*
 * Stand-in for outside code that can't be had: what an await on an index waits for, at least
 * count documents whose fields include the given ones, for at most timeoutMillis.
 */
package com.atlassian.indexer.model;

import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import java.util.Map;

import org.immutables.value.Value;

@PipelinesImmutableStyle
@Value.Immutable
public interface RestIndexWait {

    Map<String, String> getFields();

    int getCount();

    long getTimeoutMillis();
}
