package org.cylenor.commons.dbx;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.cylenor.commons.jdbc.Store;

/**
 * The columns of a table and the store that holds it, read from a .properties file:
 * <pre>
 * store.type=DriverManager        (the Store.*_PROPS keys)
 * store.url=jdbc:h2:./dbx-sample
 * store.driver=org.h2.Driver
 * store.userName=sa
 * store.password=
 * table=PEOPLE                    (target or source table)
 * query=select ...                (optional source query)
 * charset=UTF-8                   (of text input, UTF-8 by default)
 * columns=ID,NAME,BORN            (the columns in schema order)
 * column.ID.type=INTEGER          (a Type name, STRING by default)
 * column.ID.in=1                  (field, token or cell number, the column's place by default)
 * column.BORN.default=2004/06/03  (value used when the field is empty)
 * </pre>
 */
public class Schema {
    private String pathname;
    private Store store;
    private String tableName;
    private String query;
    private String charset;
    private final ArrayList columns = new ArrayList();

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public String getPathname() {
        return pathname;
    }

    public void open() throws IOException, CoreException {
        Properties props = new Properties();
        InputStream in = new FileInputStream(pathname);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        store = new Store(props.getProperty(Store.TYPE_PROPS), props.getProperty(Store.URL_PROPS), props.getProperty(Store.USERNAME_PROPS),
                props.getProperty(Store.PASSWORD_PROPS), props.getProperty(Store.DRIVER_PROPS));
        tableName = props.getProperty("table");
        query = props.getProperty("query");
        charset = props.getProperty("charset", "UTF-8");
        String list = props.getProperty("columns");
        if (list == null) {
            return;
        }
        String[] names = list.split(",");
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            Column column = new Column(columns.size(), Type.parse(props.getProperty("column." + name + ".type", "STRING")), name);
            column.setInIndex(Integer.parseInt(props.getProperty("column." + name + ".in", String.valueOf(i + 1)).trim()));
            String defaultText = props.getProperty("column." + name + ".default");
            if (defaultText != null) {
                column.setDefaultValue(IoUtils.formatDefaultValue(defaultText, column.getType()));
            }
            addColumn(column);
        }
    }

    public Store getStore() {
        return store;
    }

    public String getTableName() {
        return tableName;
    }

    public String getQuery() {
        return query;
    }

    public String getCharset() {
        return charset;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public Column getColumn(int index) {
        return (Column) columns.get(index);
    }

    public void addColumn(Column column) {
        columns.add(column);
    }
}
