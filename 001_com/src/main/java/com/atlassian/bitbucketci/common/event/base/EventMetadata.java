package com.atlassian.bitbucketci.common.event.base;

import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import org.immutables.value.Value;

/**
 * What the reader of an event knows about it beside its content.
 */
@PipelinesImmutableStyle
@Value.Immutable
public interface EventMetadata {
}
