package org.cylenor.commons.dbx;

/**
 * Column type codes. Values are held as String, Long, BigDecimal, java.sql.Date,
 * java.sql.Timestamp and Boolean.
 */
public final class Type {
    public static final int STRING = 0;
    public static final int INTEGER = 1;
    public static final int NUMBER = 2;
    public static final int DATE = 3;
    public static final int TIMESTAMP = 4;
    public static final int BOOLEAN = 5;

    private static final String[] NAMES = {"STRING", "INTEGER", "NUMBER", "DATE", "TIMESTAMP", "BOOLEAN"};

    private Type() {
    }

    /**
     * The code of a type name as written in a schema file, ignoring case.
     */
    public static int parse(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown column type: " + name);
    }
}
