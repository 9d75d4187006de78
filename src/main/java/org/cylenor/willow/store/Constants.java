package org.cylenor.willow.store;

/**
 * Manifest constants for the <code>org.cylenor.willow.store</code>
 * classes.
 * 
 */

public class Constants {

    /**
     * The package name for this package.
     */
    public static final String PACKAGE = "org.cylenor.willow.store";
    /**
     * Willow store name.
     */
    public static final String WILLOW_STORE = "WILLOW_STORE";

    /**
     * Willow database name.
     */
    public static final String WILLOW_DATABASE = "WILLOW_DATABASE";

    /**
     * The property key that is used to retrieve the Store for
     * willow-store.properties.
     */
    public static final String PROPS_WILLOW_STORE = "deploy.props.store";

    /**
     * The property key that is used to retrieve the Store for willow-database.xml
     */
    public static final String PROPS_WILLOW_DATABASE = "deploy.props.database";

    /**
     * Default String for willow store.properties.
     */
    public static final String DEFAULT_WILLOW_STORE = "/WEB-INF/willow-store.properties";
    /**
     * Default String for willow-database.xml.
     */
    public static final String DEFAULT_WILLOW_DATABASE = "/WEB-INF/willow-database.xml";

}
