/*
 * Appends each message as one line to a log file chosen on every call from the current date,
 * creating the directory as needed; with timestamp set, the line starts with the time of the call.
 */
package org.cylenor.willow.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes messages to a file a day, named prefix + yyyy-MM-dd + suffix, in the directory "logs"
 * under willow.home unless another is set.
 */
public class FileLogger extends LoggerBase {
    private String directory = "logs";
    private String prefix = "willow.";
    private String suffix = ".log";
    private boolean timestamp = false;

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTimestamp(boolean timestamp) {
        this.timestamp = timestamp;
    }

    public synchronized void log(String msg) {
        Date now = new Date();
        File dir = new File(directory);
        // A relative directory sits under willow.home when that property is set, else it resolves
        // against the working directory.
        if (!dir.isAbsolute() && System.getProperty("willow.home") != null) {
            dir = new File(System.getProperty("willow.home"), directory);
        }
        dir.mkdirs();
        // The date part uses the default time zone, so a new file starts at local midnight.
        File file = new File(dir, prefix + new SimpleDateFormat("yyyy-MM-dd").format(now) + suffix);
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(timestamp ? new Timestamp(now.getTime()) + " " + msg : msg);
        } catch (IOException e) {
            // When the file can't be opened, the message goes to standard error instead.
            System.err.println(msg);
        }
    }
}
