package org.cylenor.workflow.store;

import org.cylenor.workflow.TransactionException;
import org.cylenor.workflow.WorkflowPersistent;
import org.cylenor.workflow.WorkflowTransaction;

/**
 * 事务支持的接口类
 * 
 */
public interface WorkflowTransactionPersistent extends WorkflowPersistent {
    
    /**
     * 持久化给定的事务
     * @param transaction 本事务操作的接口
     * @return true 成功<br/>
     *         false 失败
     */
    public boolean persist(WorkflowTransaction transaction)  throws PersistentException, TransactionException;

}
