package org.cylenor.commons.dbx;

import java.math.BigInteger;
import java.sql.Types;

/**
 * Maps between JDBC classes and type codes and the dbx column types.
 */
public final class TypeUtils {
    private TypeUtils() {
    }

    /**
     * The column type for a value class, as ResultSetMetaData.getColumnClassName names it.
     */
    public static int java2Column(Class clazz) {
        if (clazz == Integer.class || clazz == Long.class || clazz == Short.class || clazz == Byte.class
                || clazz == BigInteger.class) {
            return Type.INTEGER;
        }
        if (Number.class.isAssignableFrom(clazz)) {
            return Type.NUMBER;
        }
        if (clazz == java.sql.Date.class) {
            return Type.DATE;
        }
        if (java.util.Date.class.isAssignableFrom(clazz)) {
            return Type.TIMESTAMP;
        }
        if (clazz == Boolean.class) {
            return Type.BOOLEAN;
        }
        return Type.STRING;
    }

    /**
     * The java.sql.Types code of a column type, for binding nulls.
     */
    public static int column2Sql(int type) {
        switch (type) {
        case Type.INTEGER: return Types.BIGINT;
        case Type.NUMBER: return Types.DECIMAL;
        case Type.DATE: return Types.DATE;
        case Type.TIMESTAMP: return Types.TIMESTAMP;
        case Type.BOOLEAN: return Types.BOOLEAN;
        default: return Types.VARCHAR;
        }
    }
}
