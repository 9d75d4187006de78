package org.cylenor.willow;

/**
 * One workflow application: its packages, databases and script context.
 */
public interface Context extends Container {
    Engine getEngine();

    void setEngine(Engine engine);

    String getAppBase();

    void setAppBase(String appBase);

    void setAutoDeploy(boolean autoDeploy);

    void setReloadable(boolean reloadable);
}
