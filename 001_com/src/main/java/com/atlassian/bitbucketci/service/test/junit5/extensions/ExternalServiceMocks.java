/*
 * Holds one shared mock per external dependency, each bound to a fixed port, so tests register
 * these instances as extensions and the service under test reaches them on those ports. Being
 * static finals, each mock is created once when the class is loaded, and the same object is seen
 * by every test class that refers to it. Any state a test puts into one of these mocks is
 * therefore visible to later test classes in the same JVM unless that test resets it.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.ACCOUNT_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.AGENT_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.DELETE_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.DEPLOY_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.FEATURE_FLAG_CLIENT_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.FILE_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.JIRA_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.LOG_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.MIGRATION_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.PLAN_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.REPORT_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.REST_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.RESULT_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.SEARCH_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.TRIGGER_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.VARIABLE_SERVICE_PORT;
import static com.atlassian.pipelines.servicebase.configuration.GlobalPortMappings.WEBSOCKET_SERVICE_PORT;

import com.atlassian.bitbucketci.common.test.junit5.extensions.WireMockStaticExtension;
import com.atlassian.bitbucketci.service.test.junit5.extensions.mock.MetricServiceExtension;

/**
 * Final with a private constructor, so it is used only as a holder of these constants.
 */
public final class ExternalServiceMocks {
    /**
     * Each WireMockStaticExtension gets the port number from its GlobalPortMappings entry, so the
     * service under test and the mock agree on the port through that shared mapping.
     */
    public static final WireMockStaticExtension ACCOUNT_SERVICE = new WireMockStaticExtension(ACCOUNT_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension AGENT_SERVICE = new WireMockStaticExtension(AGENT_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension DELETE_SERVICE = new WireMockStaticExtension(DELETE_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension DEPLOY_SERVICE = new WireMockStaticExtension(DEPLOY_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension FILE_SERVICE = new WireMockStaticExtension(FILE_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension JIRA_SERVICE = new WireMockStaticExtension(JIRA_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension LOG_SERVICE = new WireMockStaticExtension(LOG_SERVICE_PORT.getPortNumber());
    /**
     * The metric mock is a different extension type and is built with no port argument here, so
     * its port comes from MetricServiceExtension itself.
     */
    public static final MetricServiceExtension METRIC_SERVICE = new MetricServiceExtension();
    public static final WireMockStaticExtension MIGRATION_SERVICE = new WireMockStaticExtension(MIGRATION_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension PLAN_SERVICE = new WireMockStaticExtension(PLAN_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension REPORT_SERVICE = new WireMockStaticExtension(REPORT_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension REST_SERVICE = new WireMockStaticExtension(REST_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension RESULT_SERVICE = new WireMockStaticExtension(RESULT_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension SEARCH_SERVICE = new WireMockStaticExtension(SEARCH_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension TRIGGER_SERVICE = new WireMockStaticExtension(TRIGGER_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension VARIABLE_SERVICE = new WireMockStaticExtension(VARIABLE_SERVICE_PORT.getPortNumber());
    public static final WireMockStaticExtension WEBSOCKET_SERVICE = new WireMockStaticExtension(WEBSOCKET_SERVICE_PORT.getPortNumber());
    /**
     * Unlike the other entries, this port is the literal 9000 rather than a GlobalPortMappings
     * entry, so the service's Bitbucket client must be configured to reach that port.
     */
    public static final WireMockStaticExtension BITBUCKET = new WireMockStaticExtension(9000);
    /**
     * Feature flags use FeatureFlagExtension, which keeps flag values in maps on this single
     * shared instance. Flags set by one test class stay in effect for later classes until clear()
     * is called.
     */
    public static final FeatureFlagExtension FEATURE_FLAG_RULE = new FeatureFlagExtension(FEATURE_FLAG_CLIENT_PORT.getPortNumber());

    /**
     * Prevents instantiation.
     */
    private ExternalServiceMocks() {
    }

}
