package com.atlassian.bitbucketci.client.reactive;

import org.springframework.web.reactive.function.client.WebClient;

/**
 * Adds handling to a response before its body is read.
 */
interface ResponseSpecDecorator {

    WebClient.ResponseSpec decorate(WebClient.ResponseSpec responseSpec);
}
