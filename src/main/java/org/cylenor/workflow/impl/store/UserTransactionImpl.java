/*
 * Pairs a case database with one JDBC connection and hands both out unchanged, so that statements
 * prepared on that connection share this object's commit or rollback.
 */
package org.cylenor.workflow.impl.store;

import java.sql.Connection;
import java.sql.SQLException;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.store.persistent.StoreConnection;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;

/**
 * Wraps one JDBC connection; commit, rollback and release all act on that same connection, and
 * each SQLException comes out as a WorkflowException.
 */
public class UserTransactionImpl 
					implements UserTransaction
{
	private Connection workflowConnection;
	private SpiCaseDatabase database;

	public UserTransactionImpl(SpiCaseDatabase database, Connection connection)	
	{
		this.database = database;
		this.workflowConnection = connection;
	}

	public Connection getConnection()	
	{
		return workflowConnection;
	}

	public StoreConnection getStoreConnection()
	{
		// A new wrapper is made on each call, but its get reads the field when called, so it
		// yields the same connection as getConnection.
		return new StoreConnection() {
			public Connection get() {
				return workflowConnection;
			}
		};
	}

	public SpiCaseDatabase getDatabase()	
	{
		return database;
	}

	public void commit() throws WorkflowException 
	{
		try{
			getConnection().commit();
		}catch(SQLException sqlex){
			throw new WorkflowException(sqlex);
		}
	}

	public void rollback() throws WorkflowException 
	{
		try{
			getConnection().rollback();
		}catch(SQLException sqlex){
			throw new WorkflowException(sqlex);
		}
	}

	public void release() throws WorkflowException 
	{
		try{
			// After release the connection is closed, so a later commit or rollback makes JDBC
			// throw an SQLException, which surfaces here as a WorkflowException.
			getConnection().close();
		}catch(SQLException sqlex){
			throw new WorkflowException(sqlex);
		}
	}

}
