package org.cylenor.commons.dbx;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Conversions of read values into the column types.
 */
public final class IoUtils {
    private static final String[] DATE_PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM-dd"};

    private IoUtils() {
    }

    /**
     * Parses a default value written as text, such as "2004/06/03" for a DATE column.
     */
    public static Object formatDefaultValue(String text, int type) throws CoreException {
        return convert(text, type);
    }

    /**
     * The value of a column in a record: the raw value read from the source, converted to the
     * column's type, or the column's default when there is none.
     */
    static Object toValue(Object raw, Column column) throws CoreException {
        Object value = convert(raw, column.getType());
        return value == null ? column.getDefaultValue() : value;
    }

    /**
     * Converts a String, Number, Boolean or Date to the given type. Null and blank text give null.
     */
    static Object convert(Object raw, int type) throws CoreException {
        if (raw instanceof String) {
            String text = ((String) raw).trim();
            if (text.length() == 0) {
                return null;
            }
            try {
                switch (type) {
                case Type.INTEGER: return Long.valueOf(new BigDecimal(text).longValueExact());
                case Type.NUMBER: return new BigDecimal(text);
                case Type.DATE: return new java.sql.Date(parseDate(text).getTime());
                case Type.TIMESTAMP: return new Timestamp(parseDate(text).getTime());
                case Type.BOOLEAN: return Boolean.valueOf(text);
                default: return text;
                }
            } catch (RuntimeException ex) {
                throw new CoreException("Bad value '" + text + "': " + ex);
            }
        }
        if (raw instanceof Number) {
            Number number = (Number) raw;
            switch (type) {
            case Type.INTEGER: return Long.valueOf(number.longValue());
            case Type.NUMBER: return raw instanceof BigDecimal ? raw : new BigDecimal(number.toString());
            case Type.STRING: return number.toString();
            default: return convert(number.toString(), type);
            }
        }
        if (raw instanceof java.util.Date) {
            long time = ((java.util.Date) raw).getTime();
            switch (type) {
            case Type.DATE: return new java.sql.Date(time);
            case Type.TIMESTAMP: return new Timestamp(time);
            default: return convert(raw.toString(), type);
            }
        }
        return raw == null ? null : convert(raw.toString(), type);
    }

    private static java.util.Date parseDate(String text) {
        for (int i = 0; i < DATE_PATTERNS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERNS[i]);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ex) {
            }
        }
        throw new IllegalArgumentException("not a date");
    }
}
