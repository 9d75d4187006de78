package org.cylenor.willow.logger;

/**
 * Implementation of Logger that sends messages to
 * System.out.  This duplicates the functionality of
 * System.out.
 * 
 */
public class SystemOutLogger extends LoggerBase {
    // Descriptive information about this Logger implementation
    protected static final String info =
	"org.cylenor.willow.logger.SystemOutLogger/1.0";

    // Implementation of methods from LoggerBase
    public void log(String msg) {
	// Each message is written to standard output as its own line, with no timestamp or level
	// added.
	System.out.println(msg);
    }
}
