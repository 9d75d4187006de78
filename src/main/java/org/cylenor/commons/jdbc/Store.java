/*
 * Holds connection settings: a store type, a URL, a driver class name and credentials, plus a
 * free-form Properties bag. JDBCFactory reads the type, URL, credentials and driver class to
 * decide how to connect. The type is checked by the full constructor and by setType, while the
 * no-argument constructor leaves every setting null.
 */
package org.cylenor.commons.jdbc;

import java.io.Serializable;
import java.util.Properties;

public class Store implements Serializable{
    /**
     * Accepted store types. DriverManager and DataSource match JDBCFactory's routing, while XML
     * passes validation but has no connection path in JDBCFactory.
     */
    public static final String DRIVERMANAGER_STORE = "DriverManager";
    public static final String DATASOURCE_STORE = "DataSource";
    public static final String XML_STORE = "XML";
    
    /**
     * setProperty keeps values in the properties bag, apart from the typed fields, so
     * setProperty(URL_PROPS, ...) leaves getURL unchanged.
     */
    public static final String TYPE_PROPS = "store.type";
    public static final String URL_PROPS = "store.url";
    public static final String DRIVER_PROPS = "store.driver";
    public static final String USERNAME_PROPS = "store.userName";
    public static final String PASSWORD_PROPS = "store.password";
    
    protected String strType;
    protected String strDriverClass;
    protected String strURL;
    protected String strUserName;
    protected String strPassword;
    
    protected Properties properties = new Properties();

    public Store() {
        
    }
    
    /**
     * Rejects an unsupported type with IllegalArgumentException before assigning anything. The
     * type is stored as given, not normalised, and JDBCFactory compares it case-insensitively.
     */
    public Store(String storeType,String storeURL, String userName, String password, String driverClass) {
        if (!isAvailableType(storeType)) {
            throw new IllegalArgumentException(new StringBuffer("Storetype[").append(storeType).append("] not supported.").toString());
        }
        this.strType = storeType;
        this.strURL = storeURL;
        this.strDriverClass = driverClass;
        this.strUserName = userName;
        this.strPassword = password;
    }
	
	public String getType(){
		return this.strType;
	}
    
	public void setType(String storeType) {
        if (!isAvailableType(storeType)) {
            throw new IllegalArgumentException(new StringBuffer("Storetype[").append(storeType).append("] not supported.").toString());
        }
		this.strType = storeType;
    }
    
    public String getURL() {
		return this.strURL;
    }
    
	public void setURL(String storeURL) {
		this.strURL = storeURL;
    }
    
	public String getUserName() {
		return this.strUserName;
    }
    
	public void setUserName(String userName) {
		this.strUserName = userName;
    }
    
	public String getPassword() {
		return this.strPassword;
    }
    
	public void setPassword(String password) {
		this.strPassword = password;
    }
    
	public String getDriverClass() {
		return this.strDriverClass;
    }
    
	public void setDriverClass(String driverClass) {
		this.strDriverClass = driverClass;
    }
    
	public String getProperty(String propsKey){
		return this.properties.getProperty(propsKey);
    }
    
    public void setProperty(String propsKey, String propsValue){
		this.properties.setProperty(propsKey, propsValue);
    }
    
    /**
     * Leaves out the password; null fields print as the text null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Store[");
		sb.append("type=");
		sb.append(strType);
		sb.append(",url=");
		sb.append(strURL);
		sb.append(",userName=");
		sb.append(strUserName);
		sb.append(",driverClass=");
		sb.append(strDriverClass);
		sb.append("]");
        return sb.toString();
    }
    
    /**
     * Case-insensitive, so "datasource" passes; a null type fails every check and is rejected.
     */
    private boolean isAvailableType(String type) {
        if (!DRIVERMANAGER_STORE.equalsIgnoreCase(type)&&!DATASOURCE_STORE.equalsIgnoreCase(type)&&!XML_STORE.equalsIgnoreCase(type)) {
            return false;
    }
        return true;
    }
}
