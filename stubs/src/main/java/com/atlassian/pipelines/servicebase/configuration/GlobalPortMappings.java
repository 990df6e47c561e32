/*
 * Stand-in for outside code that can't be had: the fixed local port of each service that tests
 * mock, one distinct port each.
 */
package com.atlassian.pipelines.servicebase.configuration;

public enum GlobalPortMappings {
    ACCOUNT_SERVICE_PORT(18101),
    AGENT_SERVICE_PORT(18102),
    DELETE_SERVICE_PORT(18103),
    DEPLOY_SERVICE_PORT(18104),
    FEATURE_FLAG_CLIENT_PORT(18105),
    FILE_SERVICE_PORT(18106),
    JIRA_SERVICE_PORT(18107),
    LOG_SERVICE_PORT(18108),
    METRIC_SERVICE_PORT(18109),
    MIGRATION_SERVICE_PORT(18110),
    PLAN_SERVICE_PORT(18111),
    REPORT_SERVICE_PORT(18112),
    REST_SERVICE_PORT(18113),
    RESULT_SERVICE_PORT(18114),
    SEARCH_SERVICE_PORT(18115),
    TRIGGER_SERVICE_PORT(18116),
    VARIABLE_SERVICE_PORT(18117),
    WEBSOCKET_SERVICE_PORT(18118),
    SNS_PORT(18119),
    SQS_PORT(18120);

    private final int portNumber;

    GlobalPortMappings(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getPortNumber() {
        return portNumber;
    }
}
