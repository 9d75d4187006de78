package org.cylenor.workflow.coreImpl.store;

import java.sql.Connection;
import java.sql.SQLException;

import org.cylenor.workflow.TransactionException;
import org.cylenor.workflow.WorkflowDatabase;
import org.cylenor.workflow.WorkflowTransaction;

/**
 * Wraps one JDBC connection; commit, rollback and release all act on that same connection, and
 * each SQLException comes out as a TransactionException.
 */
public class WorkflowTransactionImpl 
					implements WorkflowTransaction
{
	private Connection workflowConnection;
	private WorkflowDatabase database;

	public WorkflowTransactionImpl(WorkflowDatabase database, Connection connection)	
	{
		this.database = database;
		this.workflowConnection = connection;
	}

	public Connection getConnection()	
	{
		return workflowConnection;
	}

	public WorkflowDatabase getDatabase()	
	{
		return database;
	}

	public void commit() throws TransactionException 
	{
		try{
			getConnection().commit();
		}catch(SQLException sqlex){
			throw new TransactionException(sqlex);
		}
	}

	public void rollback() throws TransactionException 
	{
		try{
			getConnection().rollback();
		}catch(SQLException sqlex){
			throw new TransactionException(sqlex);
		}
	}

	/**
	 * Closes the connection, so no commit or rollback should be called on this transaction
	 * afterwards.
	 */
	public void release() throws TransactionException 
	{
		try{
			getConnection().close();
		}catch(SQLException sqlex){
			throw new TransactionException(sqlex);
		}
	}

}
