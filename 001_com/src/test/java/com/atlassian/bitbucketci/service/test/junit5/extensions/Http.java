/*
 * Sends blocking GET and POST requests through one shared java.net.http client and returns the
 * response with its body read as a string. Non-2xx statuses come back as responses, not
 * exceptions, so callers check statusCode themselves. A refused connection surfaces as an
 * IOException such as ConnectException.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Plain HTTP calls to the local servers that the extensions start.
 */
final class Http {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    static HttpResponse<String> get(String url) throws IOException, InterruptedException {
        return CLIENT.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> post(String url, String contentType, String body) throws IOException, InterruptedException {
        return CLIENT.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private Http() {
    }
}
