/*
 * Turns a Store's settings into an open Connection. getConnection first loads the driver class if
 * one is named. parseMethod then classifies the store by type, URL and credentials into one of the
 * JDBC_* codes, and the switch routes that code to DataSourceFactory or DriverManagerFactory. The
 * class has only static members and a private constructor, so it is never instantiated.
 */
package org.cylenor.commons.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public final class JDBCFactory {
    /**
     * Compared case-insensitively against Store.getType, so "datasource" and "DATASOURCE" select
     * the same path.
     */
    public static final String DRIVERMANAGER = "DriverManager";
    public static final String DATASOURCE = "DataSource";
    
    public static final int JDBC_DATESOURCE = 1;
    public static final int JDBC_DATESOURCE_LOGIN = 2;
    public static final int JDBC_DRIVERMANAGER = 3;
    public static final int JDBC_DRIVERMANAGER_LOGIN = 4;
    public static final int JDBC_DEFAULT = 5;
    
    private JDBCFactory(){
        
    }
    
    public static Connection getConnection(Store store)throws SQLException{
        String cString = store.getURL();
        String cUserName = store.getUserName();
        String cPassword = store.getPassword();
        String cDriver = store.getDriverClass();
        if(cDriver != null) {
            try {
                // Loading the class lets a driver register itself with DriverManager. Any failure
                // becomes an SQLException naming the driver, not only ClassNotFoundException.
                Class.forName(cDriver);
            } catch(Exception ex0) {
                StringBuffer buf= new StringBuffer("[");
                throw new SQLException(buf.append(JDBCUtilities.class.getName()).append("] Can not load the database jdbc driver {").append(cDriver).append("}").toString());                
            }
        }
        
        int cMethod = parseMethod(store);
        
        switch(cMethod)
        {
            case JDBC_DATESOURCE:
                return DataSourceFactory.getConnection(cString);
            case JDBC_DATESOURCE_LOGIN:
                return DataSourceFactory.getConnection(cString,cUserName,cPassword);
            case JDBC_DRIVERMANAGER:
                return DriverManagerFactory.getConnection(cString);
            case JDBC_DRIVERMANAGER_LOGIN:
                return DriverManagerFactory.getConnection(cString,cUserName,cPassword);
            // JDBC_DEFAULT lands here. A store of type XML, any other type, or a DataSource store
            // without a URL therefore yields a null Connection instead of an exception.
            default:
                return null;
        }
    }
    
    /**
     * The login variants need both user name and password to be non-null. With a user name but a
     * null password, the plain variant is chosen and the user name is not passed on. A
     * DriverManager store with a null URL still gets a DriverManager code here and fails later in
     * DriverManagerFactory.
     */
    protected static int parseMethod(Store store) {
        if(store  == null)
        { 
           return JDBC_DEFAULT;
        }
        String connType     = store.getType();
        String connString   = store.getURL();
        String connUserName = store.getUserName();
        String connPassword = store.getPassword();
                    
        if(DATASOURCE.equalsIgnoreCase(connType))
        {
           if(connString == null)
           {
              return JDBC_DEFAULT;
           }	
           else
           {
              if(connUserName != null && connPassword != null)
              {
                  return JDBC_DATESOURCE_LOGIN;
              }
              else
              {
                  return JDBC_DATESOURCE;
              }    
           }
        }
        else if(DRIVERMANAGER.equalsIgnoreCase(connType))
        {
            if(connUserName != null && connPassword != null)
            {
               return JDBC_DRIVERMANAGER_LOGIN;
            }
            else
            {
               return JDBC_DRIVERMANAGER;
            }
        }
        else
        { 
           return JDBC_DEFAULT; 
        }
    }    
}
