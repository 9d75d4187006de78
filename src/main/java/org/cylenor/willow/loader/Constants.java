package org.cylenor.willow.loader;

/**
 * Manifest constants for the <code>org.cylenor.willow.loader</code>
 * package.
 * 
 */

public class Constants {

    /**
     * Fully qualified name of this package; it must match the package declaration above.
     */
    public static final String PACKAGE = "org.cylenor.willow.loader";
   
}
