package org.cylenor.willow.logger;

/**
 * <p>Manifest constants for the <code>org.cylenor.willow.logger</code> package.</p>
 * 
 */

public class Constants {
    
    /**
     * Fully qualified name of this package; it must match the package declaration above.
     */
    public static final String PACKAGE = "org.cylenor.willow.logger";
}
