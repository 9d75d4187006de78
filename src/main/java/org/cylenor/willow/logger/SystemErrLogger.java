package org.cylenor.willow.logger;

/**
 * Implementation of Logger that sends messages to
 * System.err.  This duplicates the functionality of
 * System.err.
 * 
 */
public class SystemErrLogger extends LoggerBase {
    // Descriptive information about this Logger implementation
    protected static final String info = "org.cylenor.willow.logger.SystemErrLogger/1.0";

    // Implementation of methods from LoggerBase
    public void log(String msg) {
	// Each message is written to standard error as its own line, with no timestamp or level added.
	System.err.println(msg);
    }
}
