package org.cylenor.commons.license;

/**
 * A licence that LicenseController has verified. Its DRT answers the nonce of the check that
 * issued it.
 */
public class License {
    private final long drt;

    License(long drt) {
        this.drt = drt;
    }

    public long getDRT() {
        return drt;
    }
}
