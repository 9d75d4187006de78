package org.cylenor.willow.session;

/**
 * <p>Manifest constants for the <code>org.cylenor.willow.session</code> package.</p>
 * 
 */

public class Constants {
    /** The package name for this package. */
    public static final String PACKAGE = "org.cylenor.willow.session";
}
