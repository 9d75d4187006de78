package org.cylenor.willow;

/**
 * A named part of the engine with a parent, a class loader and a logger.
 */
public interface Container {
    String getName();

    void setName(String name);

    String getInfo();

    Container getParent();

    void setParent(Container parent);

    ClassLoader getParentClassLoader();

    void setParentClassLoader(ClassLoader parent);

    Loader getLoader();

    void setLoader(Loader loader);

    Logger getLogger();

    void setLogger(Logger logger);

    /**
     * Periodic work: reload changed classes, clean up, check for new packages.
     */
    void backgroundProcess();
}
