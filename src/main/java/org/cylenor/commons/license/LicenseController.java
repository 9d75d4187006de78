package org.cylenor.commons.license;

import java.util.Properties;

/**
 * Checks a request (product, release, component, ip) against the installed licence. A licence
 * is issued and signed by the product's maker, and this build holds no means to verify one, so
 * every request is refused.
 */
public final class LicenseController {
    private LicenseController() {
    }

    public static License memCheck(long nonce, Properties request) throws LicenseException {
        throw new LicenseException("No licence can be verified for " + request.getProperty("product") + " "
                + request.getProperty("release") + " (" + request.getProperty("component") + ").");
    }
}
