/*
 * The two kinds of event that an Event's type property names.
 */
package com.atlassian.bitbucketci.common.event.pipelines;

public enum EventType {
    PIPELINE_STARTED,
    PIPELINE_COMPLETED
}
