/*
 * Checks the feature-flag mock on its global port. Flags set through the extension are served one
 * key at a time and as batch JSON maps, and each kind of lookup can be verified afterwards. clear
 * empties both batch maps.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.FEATURE_FLAG_CLIENT_PORT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.tomakehurst.wiremock.client.VerificationException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class FeatureFlagExtensionTest {

    @RegisterExtension
    static final FeatureFlagExtension FEATURE_FLAGS = ExternalServiceMocks.FEATURE_FLAG_RULE;

    private static final String BASE = "http://localhost:" + FEATURE_FLAG_CLIENT_PORT.getPortNumber() + "/rest/internal/";

    @Test
    void flagsAreServedPerKeyAndInBatchesAndVerified() throws Exception {
        FEATURE_FLAGS.setBooleanFlag("dark-mode", true);
        // The multivariate value is passed already JSON-quoted. A single lookup returns it
        // verbatim, while the batch map holds it as a JSON string, so the quotes come back escaped
        // in the batch body.
        FEATURE_FLAGS.setMultivariateFlag("colour", "\"blue\"");

        assertEquals("true", Http.get(BASE + "boolean_feature_flags/dark-mode").body());
        assertEquals("\"blue\"", Http.get(BASE + "multivariate_feature_flags/colour").body());
        assertEquals("{\"dark-mode\":true}", Http.get(BASE + "boolean_feature_flags").body());
        assertEquals("{\"colour\":\"\\\"blue\\\"\"}", Http.get(BASE + "multivariate_feature_flags").body());

        FEATURE_FLAGS.verifyBooleanFlagWasEvaluated("dark-mode");
        FEATURE_FLAGS.verifyMultivariateFlagWasEvaluated("colour");
        FEATURE_FLAGS.verifyBatchGetBooleanFlagsWasEvaluated();
        FEATURE_FLAGS.verifyBatchGetMultivariateFlagsWasEvaluated();
        // Verifying a flag that was never requested throws WireMock's VerificationException, which
        // shows that verification checks the key and not just the endpoint.
        assertThrows(VerificationException.class, () -> FEATURE_FLAGS.verifyBooleanFlagWasEvaluated("never-asked"));

        // After clear, both batch endpoints answer an empty JSON object instead of the flags set
        // above.
        FEATURE_FLAGS.clear();
        assertEquals("{}", Http.get(BASE + "boolean_feature_flags").body());
        assertEquals("{}", Http.get(BASE + "multivariate_feature_flags").body());
    }
}
