package org.cylenor.workflow.xpdl.activity;

import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.util.UUID;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowInvocation;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.parameter.ActualParameter;
import org.cylenor.workflow.xpdl.parameter.FormalParameter;
import org.cylenor.workflow.xpdl.parameter.ParameterMode;

/**
 * This class includes one tool that aggregating parameter set and an application instance. 
 * <p>
 * The implementation connects the Invocator with the WAPI application.
 * The formal parameter list of the workflow application and the actual parameter list of the activity cloud be empty.
 * 
 *
 */
public class ToolImplementation extends Implementation {

    /**
     * Actual parameters are matched to the application's formal parameters by position in
     * makeParameters, so the order they are added in matters.
     */
    private List parameters = new ArrayList(); //List<ActualParameter>
    private String applicationID;
    /**
     * The default constructor
     */
    public ToolImplementation() {
        this(null);
    }
    
    /**
     * The constructor with application id the implementation class built into
     * @param appID The application id the implementation class built into
     */
    public ToolImplementation(String appID) {
        setApplicationID(appID);
        uuid = new UUID().toString();
    }
    
    /**
     * Runs the application with the class loader of the current thread.
     */
    public void execute(WorkflowWork workItem) throws WorkflowException {
        execute(workItem, Thread.currentThread().getContextClassLoader());
    }

    public void execute(WorkflowWork workItem, ClassLoader loader) throws WorkflowException {
        //without a given class loader, fall back to the loader of this class
        if(loader == null) {
            loader = ToolImplementation.class.getClassLoader();
        }
        
        Class implClass = null;   
        try {
            WorkflowCase workflowCase = workItem.getWorkflowCase();
            WorkflowPackage pkg = workflowCase.getWorkflowProcess().getWorkflowPackage();
            //find the workflow applications
            WorkflowApplication app = pkg.findWorkflowApplication(getApplicationID());
            String implClassName = app.getQualifiedClassName();
            
            // getClassLoader returns null for classes of the bootstrap loader, so Class.forName is
            // used in that case.
            if(loader != null) { 
                implClass = loader.loadClass(implClassName);
            } else {
                implClass = Class.forName(implClassName);
            } 
            
            // The application class needs a public no-argument constructor and must implement
            // WorkflowInvocation; otherwise the exception is wrapped below.
            WorkflowInvocation call = (WorkflowInvocation)implClass.newInstance();
            //invoke the application with the related parameters
            call.invoke(workItem, makeParameters(workflowCase, app));
        } catch (Exception ex) {
            // A WorkflowException passes through unchanged; any other exception, including the
            // IllegalArgumentException for a type mismatch, becomes the root cause of a new
            // WorkflowException.
            if (ex instanceof WorkflowException){
                throw (WorkflowException)ex;
            } 
            WorkflowException ne = new WorkflowException();
            ne.setRootCause(ex);
            throw ne;
        }
        
    }

    public List getActualParameters() {
        return parameters;
    }

    public void addActualParameter(ActualParameter parameter) {
        // Null parameters and parameters whose UUID is already present are ignored.
        if ((parameter != null) && (findActualParameter(parameter.getUUID()) == null)) {
            parameters.add(parameter);
        }
    }
    
    /**
     * Linear search by UUID; returns null when no parameter matches.
     */
    public ActualParameter findActualParameter(String id) {
        int sizeParams = parameters.size();
        ActualParameter result = null;

        for (int i = 0; i < sizeParams; i++) {
            result = (ActualParameter) parameters.get(i);

            if (result.getUUID().equals(id)) {
                return result;
            }
        }

        return null;
    }
    
    public String getApplicationID() {
        return applicationID;
    }
    
    public void setApplicationID(String applicationId) {
        this.applicationID = applicationId;
    }
    
    private WorkflowParameter[] makeParameters(WorkflowCase workflowCase, WorkflowApplication app) 
        throws CloneNotSupportedException {
        WorkflowParameter[] params = null;
        FormalParameter formalParameter = null;
        WorkflowParameter initParameter = null;
        ActualParameter actualParameter = null;
        ParameterMode paramMode = null;
        Class srcClass = null;
        Class dstClass = null;
        // One WorkflowParameter per formal parameter; the actual parameter list must hold at least
        // as many entries, or get(i) throws IndexOutOfBoundsException.
        int sizeParams = app.getFormalParameters().size();
        params = new WorkflowParameter[sizeParams];
        
        for(int i=0; i<sizeParams; i++) {
            formalParameter = app.findFormalParameter(i);
            
            actualParameter = (ActualParameter)this.parameters.get(i);
            int acp_type = actualParameter.getType();
    
            // A constant takes the actual parameter's string as its value and the formal
            // parameter's type.
            if ( acp_type == ActualParameter.CONSTANT_PARAMETER) {
                initParameter =
                    new WorkflowParameter(
                        "CONSTANT",
                        "CONSTANT",
                        formalParameter.getType());
                        
                initParameter.setValue(actualParameter.getUUID());
            } else if (acp_type == ActualParameter.WORKFLOW_PARAMETER) {
                    initParameter = workflowCase.getCaseContext().getParameterByName(
                            actualParameter.getUUID());
            } else {
                //get the variable first, if the variable is not exist, set it to be the constance
                initParameter = workflowCase.getCaseContext().getParameterByName(actualParameter.getUUID());
                // Any other type is resolved on each execution, against this case's variables; the
                // shared definition keeps its type.
                if(initParameter==null) {
                    initParameter = new WorkflowParameter("CONSTANT", "CONSTANT", formalParameter.getType());
                    initParameter.setValue(actualParameter.getUUID());
                }
            }
            
            srcClass = formalParameter.getType();
            dstClass = initParameter.getType();
            paramMode = formalParameter.getMode();
            
            // The types must be equal, a subclass does not match; a mismatch stops the whole call.
            if (!dstClass.equals(srcClass)) {
                throw new IllegalArgumentException();
            } else if (paramMode.equals(ParameterMode.MODE_IN)) {
                // IN gets a copy; OUT and INOUT get the resolved object itself, so the
                // application's changes are made on that object.
                params[i] = initParameter.copy();
            } else { //OUT or INOUT mode
                params[i] = initParameter;
            }
        }
        return params;
    }

    public String getTagName() {
        return "Tool";
    }
}
