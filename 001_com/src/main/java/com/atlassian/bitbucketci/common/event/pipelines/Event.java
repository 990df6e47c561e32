/*
 * Holds an event read from JSON. Jackson builds it through the annotated constructor from the
 * "type" and "attributes" properties, and injects the metadata from the mapper's injectable values
 * rather than from the payload.
 */
package com.atlassian.bitbucketci.common.event.pipelines;

import com.atlassian.bitbucketci.common.event.base.EventMetadata;
import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * An event as published: its type and attributes; the metadata is supplied by the reader.
 */
public class Event {

    private final EventType type;
    private final Map<String, String> attributes;
    private final EventMetadata metadata;

    @JsonCreator
    public Event(@JsonProperty("type") EventType type,
                 @JsonProperty("attributes") @Nullable Map<String, String> attributes,
                 @JacksonInject EventMetadata metadata) {
        this.type = type;
        // A missing or null attributes object becomes an empty map, so getAttributes never returns
        // null, and callers can look up keys without a null check.
        this.attributes = attributes == null ? Collections.emptyMap() : attributes;
        this.metadata = metadata;
    }

    public EventType getType() {
        return type;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
