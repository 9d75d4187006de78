/*
 * Exports a database query result to an Excel file. The schema config supplies the store and
 * either a query or a table name. The query is run through a Statement, and configSchema adds one
 * schema column per result-set column from its metadata. SQLReader then walks the result set and
 * XLSWriter writes each record, with an optional title row first. On success the writer is closed
 * inside the try and the field cleared, so the finally block closes it only after a failure, along
 * with the reader and the connection.
 */
package org.cylenor.commons.samples.dbx;

import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.cylenor.commons.dbx.Column;
import org.cylenor.commons.dbx.CoreException;
import org.cylenor.commons.dbx.Record;
import org.cylenor.commons.dbx.SQLReader;
import org.cylenor.commons.dbx.Schema;
import org.cylenor.commons.dbx.TypeUtils;
import org.cylenor.commons.dbx.XLSWriter;
import org.cylenor.commons.jdbc.JDBCFactory;

////////////////////////////////////////////////////////////////
/*                        EXCEL WRITER                        */
///////////////////////////////////// SQL Reader ///////////////
/*       java.sql.Connection --> org.cylenor.commons.dbx.Record*/
////////////////////////////////////////////////////////////////
public class SQL2Xls
{
    /**
     * Default schema config, used when neither -schema nor -config is given.
     */
    private final static String pathname = "conf/sql2xls-sample.properties";

    private String schemaFile;
    private String outputFile;
    private boolean debug = false;
    /**
     * Set by -title; makes writeTitle run before the first record.
     */
    private boolean showTitle = false;

    public void process(String[] args) throws CoreException
    {

        if (!processArgs(args))
            return;
        SQLReader reader = null;
        XLSWriter writer = null;
        Connection conn = null;
        try
        {
            long timeStart = System.currentTimeMillis();

            Schema schema = new Schema();
            if (schemaFile != null)
                schema.setPathname(schemaFile);
            else
                schema.setPathname(pathname);

            schema.open();
            conn = JDBCFactory.getConnection(schema.getStore());

            Statement stmt = conn.createStatement();
            
            ResultSet rs = null;
            // A configured query wins. The table name is used only when there is no query; a table
            // EMP gives "select * from EMP".
            String strSQL = schema.getQuery();
            if(strSQL == null)
            {
            	String tableName = schema.getTableName();
            	if(tableName != null)
            	{
            		strSQL = "select * from " + tableName;
            	}
            }

            // With neither a query nor a table name, a CoreException is thrown, and the catch
            // below wraps it again.
            if(strSQL != null)
            {
            	System.err.println("[data source] " + strSQL);
                rs = stmt.executeQuery(strSQL);
                ResultSetMetaData metaData = rs.getMetaData();
                // The result-set columns are appended to the schema opened from the config before
                // the reader is built on it, so the reader sees the full column list.
                configSchema(schema,metaData);

                reader = new SQLReader(schema,rs);
            }
            else
            {
            	throw new CoreException("data source not found");
            }
        
            // Opened only after the query has run, so a missing data source or a failing query
            // stops the run before the output file is created.
            FileOutputStream fout = new FileOutputStream(outputFile);

            writer = new XLSWriter(schema, fout);
            // The title row goes out before any record, so it heads the sheet's data.
            if (showTitle)writer.writeTitle();
            
            Record record = null;
            // Each record read from the result set is written at once. Debug mode prints a
            // separator and the record before and after the write.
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
            // Closing writes the workbook, so a failure here fails the run.
            writer.close();
            // Clearing the field keeps the finally block from closing the writer a second time.
            writer = null;

            long timeEnd = System.currentTimeMillis();
            System.err.println("SQL2EXCEL started:" + (timeEnd - timeStart));
        }
        catch (Exception ex)
        {
            // Any exception, including the CoreException from a missing data source, becomes the
            // cause of a new CoreException.
            throw new CoreException(ex);
        }
        finally
        {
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
            // Reached with a non-null writer only when the run failed before the explicit close;
            // that close's errors are dropped.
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
        // Parses in one pass. -schema, -config, -output and -xls consume the next argument;
        // -debug, -d and -title are bare flags; anything else fails.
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
            else if (arg.equals("-output") || arg.equals("-xls"))
            {
                i++;
                if (i >= args.length)
                {
                    printUsage();
                    return false;
                }
                outputFile = args[i];
            }
            else if (arg.equals("-debug") || arg.equals("-d"))
            {
                debug = true;
            }
            else if (arg.equals("-title"))
            {
            	showTitle = true;
            }
            else
            {
                printUsage();
                return false;
            }
        }
        // The output path is the only mandatory option; the schema falls back to the default
        // config.
        if (outputFile == null)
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
                .println("Usage: java org.cylenor.commons.samples.dbx.SQL2Xls {options}");
        System.out.println("  Options are:");
        System.out.println("    -schema  file         ResultSet -->XLS  configuration(required)");
        System.out.println("    -output  file         xls output file (required)");
        System.out.println("    -title                xls output file with title (optional)");
        System.out.println("    -debug                debug mode  ");
    }

    /**
     * Unlike the other samples, this main lets a CoreException propagate out of main.
     */
    public static void main(String[] args) throws Exception
    {
        SQL2Xls imp = new SQL2Xls();
        imp.process(args);

    }
    /**
     * Adds one schema column per result set column, typed from its Java class.
     */
    private void configSchema(Schema schema, ResultSetMetaData metaData) throws SQLException, ClassNotFoundException
    {
        // JDBC metadata positions run from 1 to sizeColumn, while the schema columns are indexed
        // from 0.
        int sizeColumn = metaData.getColumnCount();
        
        String columnName = null;
        String columnClass = null;
        Class   clazz = null;
        Column column = null;

        for(int i = 0; i < sizeColumn; i++)
        {
            columnName = metaData.getColumnName(i+1);
            columnClass = metaData.getColumnClassName(i+1);
            // The type comes from the Java class name the driver reports for the column. A name
            // that cannot be loaded throws ClassNotFoundException, which process wraps.
            clazz = Class.forName(columnClass);
            column = new Column(i,TypeUtils.java2Column(clazz),TypeUtils.java2Column(clazz),TypeUtils.java2Column(clazz),columnName);
            // The third result column gets schema index 2 and in-index 3, so the reader can fetch
            // it by its 1-based result-set position.
            column.setInIndex(i+1);
            schema.addColumn(column);
        }
    }

}
