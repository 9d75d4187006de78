package org.cylenor.workflow.store;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The table names of the databases, read from a properties file that maps each schema key (such
 * as schema.user or schema.case) to a table.
 */
public class SchemaContext {
    private final Properties tables = new Properties();

    public SchemaContext(String pathname) throws IOException {
        InputStream in = new FileInputStream(pathname);
        try {
            tables.load(in);
        } finally {
            in.close();
        }
    }

    public String getTableName(String key) {
        String table = tables.getProperty(key);
        if (table == null) {
            throw new IllegalStateException("No table is named for schema key " + key);
        }
        return table.trim();
    }
}
