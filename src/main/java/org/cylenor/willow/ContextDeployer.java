package org.cylenor.willow;

import java.net.URL;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.xpdl.WorkflowPackage;

/**
 * Deploys XPDL packages into a context, keyed by file name.
 */
public interface ContextDeployer {
    void install(String xpdlFileName, URL xpdlFileURL) throws WorkflowException;

    WorkflowPackage findDeployedPackage(String xpdlFileName);

    String[] findDeployedPackages();

    void remove(String xpdlFileName) throws WorkflowException;
}
