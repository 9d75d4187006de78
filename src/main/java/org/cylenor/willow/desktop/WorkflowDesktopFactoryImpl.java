/*
 * Factory that builds a new WorkflowDesktopImpl from the given environment table on each
 * getInitialDesktop call; that constructor also accepts null.
 */
package org.cylenor.willow.desktop;

import java.util.Hashtable;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.desktop.WorkflowDesktop;
import org.cylenor.workflow.desktop.WorkflowDesktopFactory;

public class WorkflowDesktopFactoryImpl implements WorkflowDesktopFactory {
    public WorkflowDesktop getInitialDesktop(Hashtable environment) throws WorkflowException {
        return new WorkflowDesktopImpl(environment);
    }

}
