package org.cylenor.commons.dbx;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Reads a text file whose fields are split by one character; empty fields are kept, so "a||c"
 * has three fields. Column in-index n takes the n-th field.
 */
public class TokenTextReader extends TextReader {
    private final Pattern separator;
    private String[] fields;

    public TokenTextReader(Schema schema, File file, char token) throws IOException {
        super(schema, file);
        separator = Pattern.compile(Pattern.quote(String.valueOf(token)));
    }

    protected boolean advance() throws IOException {
        boolean more = super.advance();
        fields = more ? separator.split(line, -1) : null;
        return more;
    }

    protected Object field(Column column) {
        return column.getInIndex() <= fields.length ? fields[column.getInIndex() - 1] : null;
    }
}
