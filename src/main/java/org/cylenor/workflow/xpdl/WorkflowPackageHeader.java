package org.cylenor.workflow.xpdl;

/**
 * The header of a package.
 */
public interface WorkflowPackageHeader {
}
