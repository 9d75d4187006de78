package org.cylenor.willow.core;

import org.cylenor.willow.Provider;

/**
 * A further door to an engine, on its own address and port, that serves clients as the naming
 * server does.
 */
public class StandardNamingprovider extends StandardNamingServer implements Provider {
    private static final String info = "org.cylenor.willow.core.StandardNamingprovider/1.0";

    public String getInfo() {
        return info;
    }

    /**
     * Nothing to prepare: the provider is ready once its engine is set.
     */
    public void initialize() {
    }
}
