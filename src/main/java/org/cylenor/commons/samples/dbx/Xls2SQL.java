/*
 * Imports the first sheet of an .xls workbook into a database. The workbook is loaded through
 * Apache POI before the schema config is opened, so an unreadable input file fails before any
 * connection is made. The opened schema supplies the store for the JDBC connection and the
 * cell-to-column mapping. XLSReader then turns sheet rows into records and SQLWriter writes them.
 * Failures are wrapped in CoreException, and the reader, writer and connection are closed in that
 * order, with close errors ignored.
 */
package org.cylenor.commons.samples.dbx;

import java.io.FileInputStream;
import java.sql.Connection;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.cylenor.commons.dbx.CoreException;
import org.cylenor.commons.dbx.Record;
import org.cylenor.commons.dbx.SQLWriter;
import org.cylenor.commons.dbx.Schema;
import org.cylenor.commons.dbx.XLSReader;
import org.cylenor.commons.jdbc.JDBCFactory;

////////////////////////////////////////////////////////////////
/*                        EXCEL READER                        */
///////////////////////////////////// SQL Writer ///////////////
/*       org.cylenor.commons.dbx.Record--> java.sql.Connection  */
////////////////////////////////////////////////////////////////
public class Xls2SQL
{
    /**
     * Default schema config, used when neither -schema nor -config is given.
     */
    private final static String pathname = "conf/xls2sql-sample.properties";

    private String schemaFile;
    private String inputFile;
    private boolean debug;

    public void process(String[] args) throws CoreException
    {

        if (!processArgs(args))
            return;
        XLSReader reader = null;
        SQLWriter writer = null;
        Connection conn = null;
        try
        {
            long timeStart = System.currentTimeMillis();

            // POIFSFileSystem reads the OLE2 container that HSSFWorkbook parses, so inputFile must
            // be an .xls file.
            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(
                    inputFile));
            HSSFWorkbook hssfWorkbook = new HSSFWorkbook(fs);
            // Only the sheet at index 0 is read; any other sheets are ignored.
            HSSFSheet sheet = hssfWorkbook.getSheetAt(0);

            Schema schema = new Schema();
            if (schemaFile != null)
                schema.setPathname(schemaFile);
            else
                schema.setPathname(pathname);
            if (debug)
            {
                System.err.println("Schema configFile="
                        + schema.getPathname());
            }

            /* open the resource */
            schema.open();
            // The connection comes from the store setting of the opened schema, so it must follow
            // schema.open().
            conn = JDBCFactory.getConnection(schema.getStore());
            writer = new SQLWriter(schema, conn);
            // The reader combines the schema with the sheet loaded above; the writer uses the same
            // schema to build its statements.
            reader = new XLSReader(schema, sheet);
            Record record = null;
            // Each row record is written as soon as it is read, with debug output before and after
            // the write.
            while (reader.hasNext())
            {
                if (debug)
                    System.err.println("------------------------------------");
                record = reader.next();
                if (debug)
                    System.err.println("[RD] " + record);
                writer.write(record);
                if (debug)
                    System.err.println("[WR] " + record);
            }

            long timeEnd = System.currentTimeMillis();
            System.err.println("EXCEL2SQL started:" + (timeEnd - timeStart));
        }
        catch (Exception ex)
        {
            // A POI, JDBC or config failure alike reaches the caller as CoreException.
            throw new CoreException(ex);
        }
        finally
        {
            // Each close sits in its own try, so one failing close does not stop the others.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception ex)
                {

                }

            }
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (Exception ex)
                {

                }
            }
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ex)
                {

                }
            }
        }
    }

    /**
     * Checks to see if proper args were passed to the program.
     */
    public boolean processArgs(String[] args)
    {

        String arg = null;

        // -schema, -config, -input and -xls take the next argument; -debug and -d are flags.
        // Anything else, or a missing value, prints usage and fails.
        for (int i = 0; i < args.length; i++)
        {
            arg = args[i];
            if (arg.equals("-schema") || arg.equals("-config"))
            {
                i++;
                if (i >= args.length)
                {
                    printUsage();
                    return false;
                }
                schemaFile = args[i];
            }
            else if (arg.equals("-input") || arg.equals("-xls"))
            {
                i++;
                if (i >= args.length)
                {
                    printUsage();
                    return false;
                }
                inputFile = args[i];
            }

            else if (arg.equals("-debug") || arg.equals("-d"))
            {
                debug = true;
            }
            else
            {
                printUsage();
                return false;
            }
        }

        // Only the input workbook is required; the schema falls back to the default config.
        if (inputFile == null)
        {
            printUsage();
            return false;
        }
        return true;
    }

    /**
     * Prints usage information.
     */
    public static void printUsage()
    {
        System.out
                .println("Usage: java org.cylenor.commons.samples.dbx.Xls2SQL {options}");
        System.out.println("  Options are:");
        System.out.println("    -schema file          XLS cell-->SQL column configuration(required)");
        System.out.println("    -input  file          xls input file (required)");
        System.out.println("    -debug                debug mode  ");
    }

    /**
     * Failures are printed as a stack trace instead of being thrown out of main.
     */
    public static void main(String[] args)
    {
        try
        {
            Xls2SQL imp = new Xls2SQL();
            imp.process(args);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
