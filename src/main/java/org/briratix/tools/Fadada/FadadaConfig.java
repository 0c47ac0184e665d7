package org.briratix.tools.Fadada;

/**
 * Settings of the Fadada e-sign client: test chooses the test API over the production one.
 */
public class FadadaConfig {
    private boolean test;

    public FadadaConfig(boolean test) {
        this.test = test;
    }

    public boolean isTest() {
        return test;
    }
}
