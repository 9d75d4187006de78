package org.cylenor.willow.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.cylenor.willow.Logger;

/**
 * Base of the loggers: a message with an exception is logged as the message followed by the
 * stack trace. This base itself discards its messages.
 */
public class LoggerBase implements Logger {
    public void log(String msg) {
    }

    public void log(String msg, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        log(msg + System.getProperty("line.separator") + trace);
    }
}
