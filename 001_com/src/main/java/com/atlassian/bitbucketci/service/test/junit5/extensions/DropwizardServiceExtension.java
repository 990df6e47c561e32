/*
 * Runs a Dropwizard application for tests, configured from test.yml found on the system classpath.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import com.google.common.base.Preconditions;

import io.dropwizard.Application;
import io.dropwizard.Configuration;
import io.dropwizard.testing.junit5.DropwizardAppExtension;

public class DropwizardServiceExtension<C extends Configuration> extends DropwizardAppExtension<C> {

    public DropwizardServiceExtension(final Class<? extends Application<C>> applicationClass) {
        // checkNotNull fails at construction with a message naming test.yml, instead of calling
        // getPath on a null resource.
        super(applicationClass, Preconditions.checkNotNull(ClassLoader.getSystemResource("test.yml"),
                String.format("Cannot locate %s on the classpath", "test.yml")).getPath());
    }
}
