/*
 * Before any test in a class runs, builds a local Alternator configuration and passes it to the
 * subclass's setUpDao, so a subclass only decides what data to seed through it.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import com.atlassian.alternator.api.Configuration;
import com.atlassian.pipelines.servicebase.configuration.spring.alternator.AlternatorSpringConfigurationUtil;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

public abstract class AbstractDataSeedingExtension implements BeforeAllCallback {
    @Override
    public void beforeAll(final ExtensionContext extensionContext) {
        final Configuration alternatorConfiguration =
            AlternatorSpringConfigurationUtil.localConfigurationBuilder().build();
        setUpDao(alternatorConfiguration);
    }

    /**
     * Receives a newly built configuration on every beforeAll call.
     */
    protected abstract void setUpDao(final Configuration alternatorConfiguration);
}
