/*
 * Runs a startup license check: LicenseController.memCheck gets a random nonce and product
 * properties, the returned license's DRT is compared with a value derived from that nonce, and any
 * LicenseException, a mismatch included, is printed to standard error.
 */
package org.cylenor.commons.samples.license;

import java.util.Properties;
import java.util.Random;

import org.cylenor.commons.license.License;
import org.cylenor.commons.license.LicenseController;
import org.cylenor.commons.license.LicenseException;

public class LicenseTest
{
	public static void main(String[] args)
	{
		String serverName = "Willow";

		// Properties
		Properties props = new Properties();
		props.put("product", "Willow Software");
		props.put("release", "1.0");
		props.put("component", serverName);
		props.put("ip", "");

		// A fresh random nonce for every memCheck(); the DRT of the returned
		// license must match the value derived from it.

		long nonce = new Random().nextLong();

		try
		{
			License license = LicenseController.memCheck(nonce, props);

			// Overwrites the nonce only after memCheck has used the original, so reordering these
			// lines would compare against the wrong value.
			nonce = (nonce ^ 0x1979052119790823L) + 54324596431567550L;

			if (license.getDRT() != nonce)
			{
				throw new LicenseException("License class files have been tampered!\n");
			}
		}
		catch (LicenseException e)
		{
			System.err.println("\n\n$$$$$$$$$$$$$$$$  License Exception $$$$$$$$$$$$$$$$\n\n");
			System.err.println("Unable to start " + serverName + " Server!!");
			System.err.println(e.getMessage());
			System.err.println("\n\n$$$$$$$$$$$$$$$$  License Exception $$$$$$$$$$$$$$$$\n\n");
		}
	}
}
