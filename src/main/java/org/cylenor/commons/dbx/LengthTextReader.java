package org.cylenor.commons.dbx;

import java.io.File;
import java.io.IOException;

/**
 * Reads a fixed-length text file: column in-index n takes field n of the TextFieldSet.
 */
public class LengthTextReader extends TextReader {
    private final TextFieldSet fieldSet;

    public LengthTextReader(Schema schema, TextFieldSet fieldSet, File file) throws IOException {
        super(schema, file);
        this.fieldSet = fieldSet;
    }

    protected Object field(Column column) {
        return fieldSet.cut(line, column.getInIndex());
    }
}
