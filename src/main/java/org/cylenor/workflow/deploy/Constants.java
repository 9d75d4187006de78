package org.cylenor.workflow.deploy;

/**
 * Constants for the deploy package.
 */
public class Constants {
    /**
     * HttpSession attribute key, value is a WorkflowSession object
     */
    public static final String WORKFLOW_CLIENT_SESSION = "workflow.client.session";
}
