/*
 * Runs SQL text through plain Statements, either on a connection obtained from a Store via
 * JDBCFactory or on one the caller passes in. Store-based methods close both the statement and the
 * connection when done, while connection-based ones close only the statement and leave the
 * connection to the caller. Queries are converted to JResultSet before the finally block closes
 * anything. Paged queries use a scrollable result set to jump to a page, and batch updates can
 * optionally run as one transaction.
 */
package org.cylenor.commons.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JStatement {
    /**
     * Values for the transaction flag of the batch executeUpdate methods; TRANSACTION_REQUIRED
     * turns off auto-commit around the batch.
     */
    public static final boolean TRANSACTION_NONE= false;
    public static final boolean TRANSACTION_REQUIRED= true;

    public static JResultSet executeQuery(Store config,String sql) throws SQLException{
        JResultSet result = null;
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = JDBCFactory.getConnection(config);
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // The rows are converted here, inside the try, because the finally block closes the
            // statement, and with it the ResultSet, along with the connection.
            result = JResultSet.convertToJResultSet(rs,true,-1);
            
        }catch(SQLException ex){
            throw ex;
        }
        finally{
            JDBCUtilities.cleanupNoThrow(conn, stmt);
        }
        return result;
    }

    public static JResultSet executeQuery(Connection conn, String sql) throws SQLException{
        JResultSet result = null;
        Statement stmt = null;
        try {
             stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql);
             result = JResultSet.convertToJResultSet(rs,true,-1);
        }
        catch(SQLException ex){
            throw ex;
        }
        finally{
            JDBCUtilities.cleanupNoThrow(stmt);
        }
        return result;
    }
    
    /**
     * pageCount is the page size and pageIndex counts from 0. For example, pageCount 10 and
     * pageIndex 2 give first row 21. With 25 rows the cursor moves to row 21 and conversion starts
     * there with pageCount passed along, while with 20 rows the method returns null.
     */
    public static JResultSet executeQuery(Store config,String sql,int pageCount,int pageIndex) throws SQLException{
        JResultSet result = null;
        Statement stmt = null;
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(config);
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery(sql);
            // Calling last() and then getRow() gives the row count, because the last row's number
            // equals the total. An empty result gives 0, so no page qualifies.
            rs.last();
            int rowCount = rs.getRow();
            int firstRowIndex =  pageCount * pageIndex + 1;
            if (firstRowIndex <= rowCount){
                rs.absolute(firstRowIndex);
                result = JResultSet.convertToJResultSet(rs,false,pageCount);
            }
        }catch(SQLException ex){
            throw ex;
        }
        finally{
            JDBCUtilities.cleanupNoThrow(conn, stmt);
        }
        return result;
    }

    /**
     * Same paging as the Store variant, but the caller's connection stays open.
     */
    public static JResultSet executeQuery(Connection conn, String sql,int pageCount,int pageIndex) throws SQLException{
        JResultSet result = null;
        Statement stmt = null;
        try {
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery(sql);
            rs.last();
            int rowCount = rs.getRow();
            int firstRowIndex =  pageCount * pageIndex + 1;
            if (firstRowIndex <= rowCount){
                rs.absolute(firstRowIndex);
                result = JResultSet.convertToJResultSet(rs,false,pageCount);
            }
        }catch(SQLException ex){
            throw ex;
        }
        finally{
            JDBCUtilities.cleanupNoThrow(stmt);
        }
        return result;
    }
    
    public static int executeUpdate(Store config,String sql) throws SQLException{
        int result = 0;
        Statement stmt = null;
        Connection conn = null;
        try {
             conn = JDBCFactory.getConnection(config);
             stmt = conn.createStatement();
             result = stmt.executeUpdate(sql);
        }catch (SQLException ex){
            throw ex;
        }
        finally{
            JDBCUtilities.cleanupNoThrow(conn, stmt);
        }
        return result;
    }
    
    public static int executeUpdate(Connection conn,String sql) throws SQLException{
        int result = 0;
        Statement stmt = null;
        try {
             stmt = conn.createStatement();
             result = stmt.executeUpdate(sql);
        }catch (SQLException ex){
            throw ex;
        }
        finally{
            JDBCUtilities.cleanupNoThrow(stmt);
        }
        return result;
    }

    public static int[] executeUpdate(Store config,String[] sql) throws SQLException{
        return executeUpdate(config,sql,TRANSACTION_NONE);
    }

    /**
     * A null or empty array is rejected before a connection is opened, and all statements go into
     * one batch. With TRANSACTION_REQUIRED auto-commit is off, so the whole batch commits together
     * or is rolled back on SQLException. A rollback failure is swallowed, so the caller sees the
     * original exception. Auto-commit is not reset because the connection is closed in finally.
     */
    public static int[] executeUpdate(Store config,String[] sql,boolean transaction) throws SQLException{
        if(sql==null || sql.length == 0)
        {
            throw new SQLException("No executable statments. [SQL Array Is Null]");    
        }
        Statement stmt = null;
        Connection conn = null;
        try
        {
            conn = JDBCFactory.getConnection(config);
            if(transaction==TRANSACTION_REQUIRED)
                conn.setAutoCommit(false);
            stmt = conn.createStatement();
            for(int i = 0; i < sql.length; i++)
                stmt.addBatch(sql[i]);
            int result[] = stmt.executeBatch();
            if(transaction==TRANSACTION_REQUIRED)
                conn.commit();                
            return result;
        } 
        catch(SQLException ex)
        {
            if(transaction==TRANSACTION_REQUIRED && conn!=null){
                try{
                   conn.rollback();
                }   
                catch(Exception ex1){}    
            }
            throw ex;
        }
        finally{
              JDBCUtilities.cleanupNoThrow(conn, stmt);
        }    
    }

    /**
     * Null arguments are rejected before any work. When a transaction was requested, the finally
     * block sets the caller's connection back to auto-commit true, whatever its setting was before
     * the call.
     */
    public static int[] executeUpdate(Connection conn,String sql[],boolean transaction) throws SQLException{
        if(sql == null || sql.length == 0)
        {
            throw new SQLException("No executable statments [SQL statment array invalid]");
        }
        if(conn==null)
        {
           throw new SQLException("Connection should not be null ");
        }    
        Statement stmt=null;
        try
        {
            if(transaction==TRANSACTION_REQUIRED)
               conn.setAutoCommit(false);
            stmt = conn.createStatement();
            for(int i = 0; i < sql.length; i++)
                stmt.addBatch(sql[i]);
            int result[] = stmt.executeBatch();
            if(transaction==TRANSACTION_REQUIRED)
               conn.commit();                    
            return result;
        }
        catch(SQLException ex)
        {
            if(transaction==TRANSACTION_REQUIRED && conn!=null){
                try{
                   conn.rollback();
                }
                catch(Exception ex1){}
            }    
            throw ex;
        }
        finally{
            if(transaction==TRANSACTION_REQUIRED && conn!=null){
                try{
                   conn.setAutoCommit(true);
                }
                catch(Exception ex){}
            }          
            JDBCUtilities.cleanupNoThrow(stmt);
        }    
    }

}
