package org.cylenor.workflow.xpdl.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Dates of the package and process headers, written as "2003-3-9 9:45:29" or "2003-3-9".
 */
public final class DateTools {
    private DateTools() {
    }

    /**
     * The date the text gives, or null when it gives none.
     */
    public static java.sql.Date toSqlDate(String text) {
        String[] patterns = {"yyyy-M-d H:m:s", "yyyy-M-d"};
        for (int i = 0; text != null && i < patterns.length; i++) {
            try {
                return new java.sql.Date(new SimpleDateFormat(patterns[i]).parse(text.trim()).getTime());
            } catch (ParseException ex) {
            }
        }
        return null;
    }
}
