package org.cylenor.workflow.store;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.workflow.SchemaContext;
import org.cylenor.workflow.WorkflowComponent;
import org.cylenor.workflow.WorkflowException;

/**
 * <p>The WorkflowTemplateFactory interface describes an 
 * abstract factory class that can produce a WorkflowTemplate
 * based on the case and user stores.</p>
 * 
 * @see org.cylenor.workflow.store.FactoryManager
 * @see org.cylenor.workflow.store.FactoryManager#getFactory
 */
public interface WorkflowTemplateFactory extends WorkflowComponent {

    /**
     * FactoryManager.getFactory picks the first factory answering true here. A WorkflowException
     * only makes it move on.
     */
    boolean acceptsStore(Store caseStore, Store userStore) throws WorkflowException;

    /**
     * FactoryManager.getWorkflowTemplate passes over a factory that returns null and keeps the
     * first exception thrown.
     */
    WorkflowTemplate create(Store caseStore, Store userStore, SchemaContext schemaContext) throws WorkflowException;

    public int getMajorVersion();

    public int getMinorVersion();
}
