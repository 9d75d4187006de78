package org.cylenor.commons.license;

/**
 * Thrown when no valid licence can be had for a request.
 */
public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
