package org.cylenor.commons.dbx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A text file read line by line in the schema's charset, one record a line; blank lines are
 * passed over.
 */
abstract class TextReader extends RecordReader {
    private final BufferedReader in;
    protected String line;

    TextReader(Schema schema, File file) throws IOException {
        super(schema);
        in = new BufferedReader(new InputStreamReader(new FileInputStream(file), schema.getCharset()));
    }

    protected boolean advance() throws IOException {
        do {
            line = in.readLine();
        } while (line != null && line.trim().length() == 0);
        return line != null;
    }

    public void close() throws IOException {
        in.close();
    }
}
