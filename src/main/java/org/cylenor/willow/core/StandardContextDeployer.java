/*
 * Parses XPDL files into WorkflowPackage objects, registers each one with its StandardContext, and
 * remembers it under the file name used to install it. install chooses the parser factory from the
 * context's configured factory class names, parses the file, and completes the package with the
 * context loader's class loader before registering it. remove unregisters a package by its UUID. A
 * context must be supplied, through the constructor or setContext, before any other call.
 */
package org.cylenor.willow.core;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Context;
import org.cylenor.willow.ContextDeployer;
import org.cylenor.willow.util.StringManager;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.factory.XPDLParserFactory;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.parser.XPDLParser;
import org.cylenor.workflow.xpdl.parser.XPDLParserTools;

public class StandardContextDeployer implements ContextDeployer {
    private static Log log = LogFactory.getLog(
            StandardContextDeployer.class);

    /**
     * Maps each install name to its parsed package. Installing the same name again replaces the
     * map entry; the earlier package is not removed from the context by this class.
     */
    private HashMap deployed = new HashMap();
    protected StandardContext context = null;
    protected static StringManager sm = StringManager.getManager("org.cylenor.willow.core");

    public StandardContextDeployer() {
    }

    public StandardContextDeployer(StandardContext context) {
        this.context = context;
    }

    public Context getContext() {

        return (this.context);

    }

    /**
     * Accepts only StandardContext instances; any other Context type fails the cast with
     * ClassCastException.
     */
    public void setContext(Context context) {
        this.context = (StandardContext) context;
    }

    public String getName() {
        return context.getName();
    }

    public void install(String xpdlFileName, URL xpdlFileURL) throws WorkflowException {
        log.info(sm.getString("standardContext.installing", xpdlFileName, xpdlFileURL.toString()));
                
        Hashtable env = new Hashtable();
        // A factory class registered on the context under "workflow.factory.xpdl" is passed to the
        // parser factory; without one, the factory's own default applies.
        String xpdlFactoryClass = context.findFactoryClass("workflow.factory.xpdl");
        if (xpdlFactoryClass != null) {
            env.put("workflow.factory.xpdl", xpdlFactoryClass);
        }

        XPDLParser xpdlParser = XPDLParserFactory.newInstance(env).newXPDLParser();
        env.clear();

        WorkflowPackage workflowPackage = null;
        String xpdlFileBase = xpdlFileURL.toString();

        if (xpdlFileBase.startsWith("file://"))
            xpdlFileBase = xpdlFileBase.substring(7);
        else if (xpdlFileBase.startsWith("file:"))
            xpdlFileBase = xpdlFileBase.substring(5);

        try {
            workflowPackage = xpdlParser.parse(new File(xpdlFileBase));
        } catch (IOException e) {
            throw new WorkflowException(e);
        }
        
        // in here, fill the addition field of WorkFlowPackage objects
        XPDLParserTools.externalFormat(workflowPackage, context.getLoader().getClassLoader());

        // The package is registered with the context before it is recorded here, so a failure
        // while registering leaves no map entry.
        context.addWorkflowPackage(workflowPackage);
        deployed.put(xpdlFileName, workflowPackage);

    }

    /**
     * A name that was never installed is ignored without error.
     */
    public void remove(String xpdlFileName) throws WorkflowException {
        if (deployed.containsKey(xpdlFileName)) {
            WorkflowPackage workflowPackage = findDeployedPackage(xpdlFileName);
            context.reomveWorkflowPackage(workflowPackage.getUUID());
            deployed.remove(xpdlFileName);
        }
    }

    public WorkflowPackage findDeployedPackage(String xpdlFileName) {
        if (deployed.containsKey(xpdlFileName)) {
            return (WorkflowPackage) deployed.get(xpdlFileName);
        }
        return null;
    }
    
    public String[] findDeployedPackages() {

        // Returns a snapshot of the install names; an empty map gives an empty array.
        synchronized (deployed) {
            String results[] = new String[deployed.size()];
            return ((String[]) deployed.keySet().toArray(results));
        }

    }
}
