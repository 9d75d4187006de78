package org.cylenor.commons.dbx;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The character ranges of the fields of a fixed-length text line, read from a .properties file
 * with one line a field: "n=first,last", 1-based and inclusive (for example "1=1,5" and
 * "2=6,25").
 */
public class TextFieldSet {
    private String pathname;
    private final Properties ranges = new Properties();

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public String getPathname() {
        return pathname;
    }

    public void open() throws IOException {
        InputStream in = new FileInputStream(pathname);
        try {
            ranges.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * The text of field n in a line, or null when the set has no such field or the line ends
     * before it.
     */
    String cut(String line, int field) {
        String range = ranges.getProperty(String.valueOf(field));
        if (range == null) {
            return null;
        }
        String[] bounds = range.split(",");
        int first = Integer.parseInt(bounds[0].trim()) - 1;
        int last = Integer.parseInt(bounds[1].trim());
        return first < line.length() ? line.substring(first, Math.min(last, line.length())) : null;
    }
}
