/*
 * Base class for dispatchers that keeps a reference to the case database the dispatcher works on.
 */
package org.cylenor.workflow.store.spi;

/**
 * Base of the dispatchers: the case database they work on.
 */
public abstract class AbstractSpiWorkflowDispatcher implements SpiWorkflowDispatcher {
    private SpiCaseDatabase caseDatabase;

    /**
     * With this constructor the case database stays null until setCaseDatabase is called.
     */
    public AbstractSpiWorkflowDispatcher() {
    }

    public AbstractSpiWorkflowDispatcher(SpiCaseDatabase caseDatabase) {
        this.caseDatabase = caseDatabase;
    }

    public SpiCaseDatabase getCaseDatabase() {
        return caseDatabase;
    }

    public void setCaseDatabase(SpiCaseDatabase caseDatabase) {
        this.caseDatabase = caseDatabase;
    }

    /**
     * This is a shallow copy, so the clone keeps the same case database until setCaseDatabase is
     * called on it.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
