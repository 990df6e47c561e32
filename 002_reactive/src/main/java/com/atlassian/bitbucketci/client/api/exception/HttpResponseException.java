/*
 * Runtime exception that keeps the summary of the response it came from. Its message joins status
 * code, status message and body, e.g. "404 Not Found: no such build".
 */
package com.atlassian.bitbucketci.client.api.exception;

/**
 * Base of the exceptions that a mapped error response becomes.
 */
public class HttpResponseException extends RuntimeException {

    private final HttpResponseSummary responseSummary;

    public HttpResponseException(HttpResponseSummary responseSummary) {
        super(responseSummary.getHttpStatusCode() + " " + responseSummary.getHttpStatusMessage()
                + ": " + responseSummary.getBodyAsString());
        this.responseSummary = responseSummary;
    }

    public HttpResponseSummary getResponseSummary() {
        return responseSummary;
    }
}
