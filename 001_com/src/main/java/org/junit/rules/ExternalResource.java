package org.junit.rules;

/**
 * Minimal stand-in for JUnit's ExternalResource.
 */
public abstract class ExternalResource implements TestRule {

    /**
     * Override to set up your specific external resource.
     */
    protected void before() {
        // do nothing
    }

    /**
     * Override to tear down your specific external resource.
     */
    protected void after() {
        // do nothing
    }
}
