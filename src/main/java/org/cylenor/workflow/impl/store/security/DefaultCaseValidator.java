package org.cylenor.workflow.impl.store.security;

import org.cylenor.workflow.store.security.WorkflowCaseValidator;

/**
 * Lets every session act on every case.
 */
public class DefaultCaseValidator implements WorkflowCaseValidator {
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
