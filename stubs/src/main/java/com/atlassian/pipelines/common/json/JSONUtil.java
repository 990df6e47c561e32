/*
 * Stand-in for outside code that can't be had: JSON output with Jackson, errors unchecked.
 */
package com.atlassian.pipelines.common.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

public final class JSONUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String prettyPrint(Object value) {
        try {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String writeValueAsString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JSONUtil() {
    }
}
