package org.cylenor.workflow.xpdl;

/**
 * The header of a process.
 */
public interface WorkflowProcessHeader {
}
