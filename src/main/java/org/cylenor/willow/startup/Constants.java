package org.cylenor.willow.startup;

/**
 * Manifest constants for the org.cylenor.willow.startup
 * package.
 * 
 */

public class Constants {
    /** The package name for this package. */
    public final static String PACKAGE = "org.cylenor.willow.startup";
    
    /**
     * The log directory name
     */
    public final static String LOG_DIRECTORY = "logs";
    
    /**
     * The deploy directory name
     */
    public final static String DEPLOY_DIRECTORY = "repository";
    
    /**
     * The work directory name
     */
    public final static String WORK_DIRECTORY = "work";
    
    /**
     * The location of schema properties 
     */
    public final static String ApplicationSchemaProperties = "/WEB-INF/schema.properties";
    
    /**
     * The location of workflow engine proprietary customizations
     */
    public final static String ApplicationWorkflowXml = "/WEB-INF/workflow.xml";
    
    /**
     * The location of store properties 
     */
    public final static String StoreProperties = "conf/store.properties";
    
    /**
     * The location of schema properties 
     */
    public final static String SchemaProperties = "conf/schema.properties";
    
    /**
     * The location of workflow engine XML param
     */
    public final static String DatabaseXml = "conf/database.xml";
    
    /**
     * Workflow XML DTD 1.0 public identifier
     */
    public final static String WorkflowDtdPublicId_10 = "-//Cylenor Power!, Inc.//DTD Workflow Application 1.0//EN";
        
    /**
     * Workflow XML schema 1.0 DTD resource path
     */
    public final static String WorkflowDtdResourcePath_10 = "/org/cylenor/willow/resources/workflow-app_1_0.dtd";
        
    /**
     * Workflow XML schema 1.0
     */
    public final static String WorkflowSchemaPublicId_10 = "workflow-app_1_0.xsd";
      
    /**
     * Workflow XML schema 1.0 Schema resource path
     */
    public final static String WorkflowSchemaResourcePath_10 = "/org/cylenor/willow/resources/workflow-app_1_0.xsd";
    
    /**
     * W3C Schema 1.0
     */
    public final static String W3cSchemaPublicId_10 = "xml.xsd";
    
    /**
     * W3c Schema 1.0 Schema resource path
     */
    public final static String W3cSchemaResourcePath_10 = "/org/cylenor/willow/resources/xml.xsd";
    
}
