/*
 * Stand-in for outside code that can't be had: the current thread's trace variables, kept in
 * SLF4J's MDC so that log lines carry them.
 */
package com.atlassian.pipelines.common.trace;

import java.util.Collections;
import java.util.Map;

import org.slf4j.MDC;

public final class TraceContext {

    public static Map<String, String> getVariables() {
        Map<String, String> variables = MDC.getCopyOfContextMap();
        return variables == null ? Collections.emptyMap() : variables;
    }

    public static void putAll(Map<String, String> variables) {
        variables.forEach(MDC::put);
    }

    public static void clear() {
        MDC.clear();
    }

    private TraceContext() {
    }
}
