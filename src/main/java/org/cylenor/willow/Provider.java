package org.cylenor.willow;

/**
 * Another door through which remote clients reach an engine.
 */
public interface Provider {
    String getInfo();

    void setEngine(Engine engine);

    void initialize() throws LifecycleException;
}
