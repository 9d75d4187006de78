/*
 * Checks that LicenseController.memCheck refuses the value 42 with these properties, throwing a
 * LicenseException whose message contains the product property.
 */
package org.cylenor.commons.license;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class LicenseControllerTest {
    @Test
    public void memCheckRefuses() {
        Properties props = new Properties();
        props.put("product", "Willow Software");
        props.put("release", "1.0");
        props.put("component", "Willow");
        try {
            LicenseController.memCheck(42L, props);
            fail("memCheck must refuse");
        } catch (LicenseException e) {
            assertTrue(e.getMessage().contains("Willow Software"));
        }
    }
}
