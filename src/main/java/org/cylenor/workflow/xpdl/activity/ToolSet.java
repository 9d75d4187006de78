/*
 * Runs several tool implementations against one work item, one after another, in the order
 * addToolKit appended them. The list returned by getToolKits is the same list that execute walks.
 */
package org.cylenor.workflow.xpdl.activity;

import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowWork;

/**
 * An implementation class also can include one tool set contains more than one
 * ToolImpl aggregations.
 * 
 * 
 * 
 */
public class ToolSet extends Implementation {

    private List tools = new ArrayList(); //List<ToolImplementation>

    public void execute(WorkflowWork workItem) throws WorkflowException {
        int toolSize = this.tools.size();
        ToolImplementation toolImpl = null;
        // A WorkflowException thrown by one tool ends the loop, so the tools after it do not run.
        for(int i=0; i<toolSize; i++) {
            toolImpl = (ToolImplementation)this.tools.get(i);
            toolImpl.execute(workItem);
        }
    }
    
    public List getToolKits() {
        return tools;
    }

    public void addToolKit(ToolImplementation toolImpl) {
        tools.add(toolImpl);
    }

}
