/*
 * Status code, status message and body text of a response; the generated builder requires all
 * three and rejects null strings.
 */
package com.atlassian.bitbucketci.client.api.exception;

import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import org.immutables.value.Value;

@PipelinesImmutableStyle
@Value.Immutable
public interface HttpResponseSummary {

    int getHttpStatusCode();

    String getHttpStatusMessage();

    String getBodyAsString();
}
