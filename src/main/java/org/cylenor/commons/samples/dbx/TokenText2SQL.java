/*
 * Loads a delimited text file into a database. processArgs sets the schema path, input file,
 * delimiter and debug flag, and process returns quietly if they are bad. process opens the schema,
 * gets a JDBC connection from its store, and splits each input line on the delimiter through
 * TokenTextReader. Each record goes to SQLWriter. Failures are wrapped in CoreException, and the
 * reader, writer and connection are closed in that order, with close errors ignored.
 */
package org.cylenor.commons.samples.dbx;

import java.io.File;
import java.sql.Connection;

import org.cylenor.commons.dbx.CoreException;
import org.cylenor.commons.dbx.Record;
import org.cylenor.commons.dbx.SQLWriter;
import org.cylenor.commons.dbx.Schema;
import org.cylenor.commons.dbx.TokenTextReader;
import org.cylenor.commons.jdbc.JDBCFactory;

/**
 * 文本文件处理程序,读取以分隔符分隔的文本文件,并把数据转入数据库
 */
public class TokenText2SQL
{
    /**
     * Default schema config, used when neither -schema nor -config is given.
     */
    private final static String pathname = "conf/text2sql-sample.properties";

    private String schemaFile;
    private String inputFile;
    /**
     * Stays the zero char unless -token is given, and process reads zero as "no delimiter chosen".
     */
    private char   charToken;

    private boolean debug;

    public void process(String[] args) throws CoreException
    {

        // On bad options processArgs has already printed usage, so nothing is opened.
        if (!processArgs(args))
            return;
        // Declared before the try so the finally block can close whatever was opened.
        TokenTextReader reader = null;
        SQLWriter writer = null;
        Connection conn = null;
        try
        {

            long timeStart = System.currentTimeMillis();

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
            // The connection is built from the store setting of the opened schema, so it must
            // follow schema.open().
            conn = JDBCFactory.getConnection(schema.getStore());
            writer = new SQLWriter(schema,conn);
            /* fall back to '|' when no -token was given */
            reader = new TokenTextReader(schema, new File(inputFile), charToken != 0 ? charToken : '|');
            
            Record record = null;
            // One record is read and written per pass, with debug output before and after the
            // write.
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
            System.err.println("TEXT2SQL started:" + (timeEnd - timeStart));
        }
        catch (Exception ex)
        {
            // Every failure in the run leaves process as a CoreException.
            throw new CoreException(ex);
        }
        finally
        {
            // Separate try blocks let every resource be closed even when an earlier close fails.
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

        // Options taking a value advance i past it; an unknown word or a value option at the end
        // prints usage and fails.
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
            else if (arg.equals("-token"))
            {
                i++;
                if (i >= args.length)
                {
                    printUsage();
                    return false;
                }
                // Only the first character of the value is kept, so "-token ,;" uses ','. An empty
                // value makes charAt(0) throw.
                charToken = args[i].charAt(0);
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
        // Only the input file is enforced; a missing -token leaves the zero char, which process
        // replaces.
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
                .println("Usage: java org.cylenor.commons.samples.dbx.TokenText2SQL {options}");
        System.out.println("  Options are:");
        System.out.println("    -schema file          text field -->SQL column configuration(required)");
        System.out.println("    -input  file          text input file (required)");
        System.out.println("    -token  token char    file field delimiter (required)");
        System.out.println("    -debug                debug mode  ");
    }

    /**
     * Errors are printed as a stack trace, not rethrown.
     */
    public static void main(String[] args)
    {
        try
        {
            TokenText2SQL imp = new TokenText2SQL();
            imp.process(args);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
