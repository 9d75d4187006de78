package org.cylenor.willow;

import java.net.URL;

/**
 * Deploys application directories as contexts of an engine.
 */
public interface EngineDeployer {
    void install(String contextName, URL appBase) throws Exception;

    String[] findDeployedApps();

    void remove(String contextName) throws Exception;
}
