/*
 * Runs the four dbx sample tools end to end against an H2 table in memory. Each tool is driven by
 * command-line style arguments and by properties files written to a temporary folder. Results are
 * checked by reading the table back through rows(). Two text loaders and an XLS round trip cover
 * the normal paths, while the last test checks that bad arguments write nothing and that failing
 * sources or outputs raise CoreException.
 */
package org.cylenor.commons.samples.dbx;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.SQLException;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.cylenor.commons.dbx.CoreException;
import org.cylenor.commons.jdbc.JResultSet;
import org.cylenor.commons.jdbc.JStatement;
import org.cylenor.commons.jdbc.Store;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbxToolsTest {
    static final String URL = "jdbc:h2:mem:dbx;DB_CLOSE_DELAY=-1";
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the connections each tool
     * opens, so all of them see the same PEOPLE table.
     */
    static final Store STORE = new Store(Store.DRIVERMANAGER_STORE, URL, "sa", "", "org.h2.Driver");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    String schema;

    @Before
    public void setUp() throws Exception {
        // VC_TEST is in the table but not in the schema's column list below, so the expected
        // strings show what the tools leave or put in it.
        JStatement.executeUpdate(STORE, new String[] {"drop table if exists PEOPLE",
                "create table PEOPLE (ID int, NAME varchar(40), BORN date, VC_TEST date)"}, false);
        // The schema names the store, the target table and the three loaded columns; ID is typed
        // INTEGER, BORN is typed DATE, and NAME has no type entry.
        schema = write("schema.properties", "store.type=DriverManager\nstore.url=" + URL + "\nstore.driver=org.h2.Driver\n"
                + "store.userName=sa\nstore.password=\ntable=PEOPLE\ncolumns=ID,NAME,BORN\ncolumn.ID.type=INTEGER\ncolumn.BORN.type=DATE\n");
    }

    String write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /**
     * Renders every row in ID order as "ID,NAME,BORN,VC_TEST;". A SQL null appears as the text
     * "null" because StringBuffer appends a null String that way, and an empty table yields "".
     */
    String rows() throws SQLException {
        JResultSet rs = JStatement.executeQuery(STORE, "select * from PEOPLE order by ID");
        StringBuffer buf = new StringBuffer();
        for (int i = 1; i <= rs.getRowCount(); i++) {
            rs.absolute(i);
            buf.append(rs.getString("ID")).append(',').append(rs.getString("NAME")).append(',').append(rs.getString("BORN"))
                    .append(',').append(rs.getString("VC_TEST")).append(';');
        }
        return buf.toString();
    }

    @Test
    public void lengthTextLoadsFixedFields() throws Exception {
        // Each field is given as start,end character positions, counted from 1 and inclusive: in
        // "7  Ann Lee   1980/01/02", positions 1–3 hold the id, 4–13 the name and 14–23 the date.
        String fields = write("fields.properties", "1=1,3\n2=4,13\n3=14,23\n");
        String input = write("in.txt", "7  Ann Lee   1980/01/02\n\n12 Bo        \n");
        new LengthText2SQL().process(new String[] {"-schema", schema, "-fieldset", fields, "-input", input});
        // Field values are trimmed, the blank line adds no row, the short line "12 Bo" leaves BORN
        // null, "1980/01/02" is stored as 1980-01-02, and VC_TEST, which the schema does not list,
        // is expected to hold the same date on both rows.
        assertEquals("7,Ann Lee,1980-01-02,2004-06-03;12,Bo,null,2004-06-03;", rows());
    }

    @Test
    public void tokenTextKeepsEmptyFields() throws Exception {
        String input = write("in.txt", "1;;1990-07-15\n2;Cy\n");
        new TokenText2SQL().process(new String[] {"-config", schema, "-input", input, "-token", ";"});
        // An empty token between two ";" and a token missing at the end of a line both become SQL
        // null.
        assertEquals("1,null,1990-07-15,null;2,Cy,null,null;", rows());
    }

    @Test
    public void xlsRoundTrip() throws Exception {
        JStatement.executeUpdate(STORE, new String[] {"insert into PEOPLE values (1,'Ann','1980-01-02',null)",
                "insert into PEOPLE values (2,null,null,null)"}, false);
        String config = write("sql2xls.properties", "store.type=DriverManager\nstore.url=" + URL
                + "\nstore.driver=org.h2.Driver\nstore.userName=sa\nstore.password=\nquery=select ID, NAME, BORN from PEOPLE order by ID\n");
        File xls = new File(tmp.getRoot(), "out.xls");
        // With "-title", row 0 holds the column names and the two data rows follow, so the index
        // of the last row is 2.
        new SQL2Xls().process(new String[] {"-schema", config, "-output", xls.getPath(), "-title"});
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
        HSSFRow title = sheet.getRow(0);
        assertEquals("ID", title.getCell(0).getStringCellValue());
        assertEquals("NAME", title.getCell(1).getStringCellValue());
        // The INTEGER id comes back from the sheet as the double 1.0.
        assertEquals(1.0, sheet.getRow(1).getCell(0).getNumericCellValue(), 0);
        assertEquals("Ann", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(2, sheet.getLastRowNum());

        // The workbook is closed before the same file is written again.
        sheet.getWorkbook().close();
        // This export has no "-title", and importing it gives back exactly the two seeded rows,
        // nulls included.
        new SQL2Xls().process(new String[] {"-schema", config, "-output", xls.getPath()});
        JStatement.executeUpdate(STORE, "delete from PEOPLE");
        new Xls2SQL().process(new String[] {"-schema", schema, "-input", xls.getPath()});
        assertEquals("1,Ann,1980-01-02,null;2,null,null,null;", rows());
    }

    @Test
    public void errorPathsWriteNothing() throws Exception {
        // Each of these four calls either lacks a required option or has a dangling or unknown
        // one; they return without throwing, and the next check shows that none of them wrote a
        // row.
        new LengthText2SQL().process(new String[] {"-schema", schema});
        new TokenText2SQL().process(new String[] {"-schema", schema, "-token"});
        new Xls2SQL().process(new String[] {"-schema", schema, "-bogus"});
        new SQL2Xls().process(new String[] {"-schema", schema});
        assertEquals("", rows());
        try {
            new TokenText2SQL().process(new String[] {"-schema", schema, "-input", new File(tmp.getRoot(), "none.txt").getPath()});
            fail();
        } catch (CoreException expected) {
        }
        // This store configuration has no driver line and no query, and the expected error has to
        // mention that the data source was not found.
        String noSource = write("nosource.properties", "store.type=DriverManager\nstore.url=" + URL + "\nstore.userName=sa\nstore.password=\n");
        try {
            new SQL2Xls().process(new String[] {"-schema", noSource, "-output", new File(tmp.getRoot(), "x.xls").getPath()});
            fail();
        } catch (CoreException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("data source not found"));
        }
        // A failed export leaves no output file behind.
        assertFalse(new File(tmp.getRoot(), "x.xls").exists());
        try {
            // Writes to /dev/full fail for lack of space, so this checks that a write error on the
            // output also ends in CoreException; the device exists only on Unix-like systems.
            new SQL2Xls().process(new String[] {"-schema", schema, "-output", "/dev/full"});
            fail();
        } catch (CoreException expected) {
        }
    }
}
