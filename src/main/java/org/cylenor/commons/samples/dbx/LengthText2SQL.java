/*
 * Loads a text file into a database, cutting each line into fields with a field-range
 * configuration. processArgs fills the option fields first, and process returns quietly if they
 * are bad. process then opens the schema and field-range configs, adds one extra DATE column with
 * a fixed default, and opens a JDBC connection from the schema's store. Each record read by
 * LengthTextReader goes to SQLWriter. Any failure is wrapped in CoreException, and the reader,
 * writer and connection are closed in that order.
 */
package org.cylenor.commons.samples.dbx;

import java.io.File;
import java.sql.Connection;

import org.cylenor.commons.dbx.Column;
import org.cylenor.commons.dbx.CoreException;
import org.cylenor.commons.dbx.IoUtils;
import org.cylenor.commons.dbx.LengthTextReader;
import org.cylenor.commons.dbx.Record;
import org.cylenor.commons.dbx.SQLWriter;
import org.cylenor.commons.dbx.Schema;
import org.cylenor.commons.dbx.TextFieldSet;
import org.cylenor.commons.dbx.Type;
import org.cylenor.commons.jdbc.JDBCFactory;

/**
 * 文本文件处理程序,读取固定长度的竖式文本文件,并把数据转入数据库
 */
public class LengthText2SQL
{
    /**
     * Default schema config, used when neither -schema nor -config is given; field_pathname plays
     * the same role for -fieldset.
     */
    private final static String schema_pathname = "conf/text2sql-sample.properties";
    private final static String field_pathname = "conf/textfield-sample.properties";

    /**
     * Set only by processArgs; null means the option was absent. inputFile is non-null whenever
     * processArgs returned true.
     */
    private String schemaFile;
    private String inputFile;
    private String fieldFile;

    private boolean debug;

    public void process(String[] args) throws CoreException
    {

        // processArgs has already printed the usage text on failure, so this returns without an
        // exception and opens nothing.
        if (!processArgs(args))
            return;
        // Declared outside the try so the finally block can close whatever was opened; a null
        // means that step was never reached.
        LengthTextReader reader = null;
        SQLWriter writer = null;
        Connection conn = null;
        try
        {

            long timeStart = System.currentTimeMillis();

            Schema schema = new Schema();
            TextFieldSet fieldSet = new TextFieldSet();

            if (schemaFile != null)
                schema.setPathname(schemaFile);
            else
                schema.setPathname(schema_pathname);

            if (fieldFile != null)
                fieldSet.setPathname(fieldFile);
            else
                fieldSet.setPathname(field_pathname);
            if (debug)
            {
                System.err.println("Schema configFile="
                        + schema.getPathname());
                System.err.println("Field  configFile="
                        + fieldSet.getPathname());
            }

            /* open the resource */
            schema.open();
            fieldSet.open();
            
            // The new column takes the current column count as its index, so with five configured
            // columns it gets index 5.
            int columnIndex = schema.getColumnCount();
            Column column = new Column(columnIndex,Type.DATE,"vc_test");
            // The literal is turned by IoUtils into a default value of the column's own type, here
            // Type.DATE.
            column.setDefaultValue(IoUtils.formatDefaultValue("2004/06/03",column.getType()));
            schema.addColumn(column);
            
            // The store setting is read only after schema.open(), and the writer and reader below
            // are built after the extra column was added, so both see it.
            conn = JDBCFactory.getConnection(schema.getStore());
            
            writer = new SQLWriter(schema,conn);
            reader = new LengthTextReader(schema,fieldSet, new File(inputFile));

            Record record = null;
            // Each pass reads one record and writes it at once. In debug mode a separator line and
            // the record before and after the write go to stderr.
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
            // Prints the elapsed run time in milliseconds.
            System.err.println("TEXT2SQL started:" + (timeEnd - timeStart));
        }
        catch (Exception ex)
        {
            // Checked and runtime failures alike reach the caller as CoreException.
            throw new CoreException(ex);
        }
        finally
        {
            // Each close has its own try, so a failing close neither skips the later ones nor
            // replaces the exception from the try block.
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

        // A single left-to-right pass. Options that take a value step i past that value, and a
        // repeated option keeps its last value. For example, "-input a.txt -d" sets inputFile to
        // a.txt and debug to true.
        for (int i = 0; i < args.length; i++)
        {
        	
            arg = args[i];
            if (arg.equals("-schema") || arg.equals("-config"))
            {
                i++;
                // A value option at the end of the array has no value, so usage is printed and
                // parsing fails.
                if (i >= args.length)
                {
                    printUsage();
                    return false;
                }
                schemaFile = args[i];
            }
            else if (arg.equals("-input") || arg.equals("-text"))
            {
                i++;
                if (i >= args.length)
                {
                    printUsage();
                    return false;
                }
                inputFile = args[i];
            }
            else  if (arg.equals("-fieldset"))
            {
                i++;
                if (i >= args.length)
                {
                    printUsage();
                    return false;
                }
                fieldFile = args[i];
            }
            else if (arg.equals("-debug") || arg.equals("-d"))
            {
                debug = true;
            }
            else
            {
                // Any word that is not a known option fails the whole parse, including a stray
                // value.
                printUsage();
                return false;
            }
        }

        // Only the input file is checked here. A missing -schema or -fieldset falls back to the
        // default paths in process.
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
                .println("Usage: java org.cylenor.commons.samples.dbx.LengthText2SQL {options}");
        System.out.println("  Options are:");
        System.out.println("    -schema    file          text field -->SQL column configuration(required)");
        System.out.println("    -fieldset  file          text field range definition(required)");
        System.out.println("    -input     file          text input file (required)");
        System.out.println("    -debug                debug mode  ");
    }

    /**
     * Failures are printed as a stack trace here rather than thrown out of main.
     */
    public static void main(String[] args)
    {
        try
        {
            LengthText2SQL imp = new LengthText2SQL();
            imp.process(args);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
