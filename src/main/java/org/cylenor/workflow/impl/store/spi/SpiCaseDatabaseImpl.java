/*
 * Persists workflow cases and their works, paths, events and parameters by forwarding each
 * operation to one InternalCaseDatabase helper, always passing itself as the first argument.
 * Nearly every operation comes in two overloads. One takes its own JDBC connection from
 * JDBCFactory for getStore() and passes true. The other uses the connection held by a caller's
 * UserTransaction and passes false. getUserTransaction builds such a transaction from a fresh
 * connection with auto-commit off, so callers obtain it first and then run the transactional
 * overloads on it. clone gives the copy its own clones of the replaceable id generator, validators
 * and dispatcher.
 */
package org.cylenor.workflow.impl.store.spi;

import org.cylenor.commons.jdbc.JDBCFactory;
import org.cylenor.commons.jdbc.JDBCUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.store.UserTransactionImpl;
import org.cylenor.workflow.impl.store.security.DefaultCaseValidator;
import org.cylenor.workflow.impl.store.security.DefaultWorkValidator;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowPath;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.persistent.PrimaryKey;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.security.WorkflowCaseValidator;
import org.cylenor.workflow.store.security.WorkflowWorkValidator;
import org.cylenor.workflow.store.spi.AbstractSpiDatabase;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.store.spi.SpiCaseIdGenerator;
import org.cylenor.workflow.store.spi.SpiWorkflowDispatcher;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * 工作流程实例数据库操作实现类。
 */
public class SpiCaseDatabaseImpl extends AbstractSpiDatabase
        implements SpiCaseDatabase {

    /**
     * Every operation below is handed to this helper together with this object, so the helper can
     * reach getStore() and the collaborators exposed by the getters. It is created once per
     * instance and is never reassigned in this class, clone included.
     */
    private InternalCaseDatabase gCaseDBImpl = new InternalCaseDatabase();

    /**
     * Default case validator. setWorkflowCaseValidator can replace it, and clone gives the copy
     * its own clone of it when the field is not null.
     */
    private WorkflowCaseValidator caseValidator = new DefaultCaseValidator();

    /**
     * Default work validator. It is replaced and cloned the same way as the case validator above.
     */
    private WorkflowWorkValidator workValidator = new DefaultWorkValidator();

    /**
     * Default case-id generator. The helper can reach it through getCaseIdGenerator because this
     * object travels with every call.
     */
    private SpiCaseIdGenerator caseIdGenerator = new SpiCaseIdGeneratorImpl();
    
    /**
     * Default dispatcher. Unlike the other collaborators, it is told which case database it works
     * for through setCaseDatabase, which is why clone re-targets the cloned dispatcher.
     */
    private SpiWorkflowDispatcher dispatcher = new SpiWorkflowDispatcherImpl();

    public SpiWorkflowDispatcher getWorkflowDispatcher() {
		return dispatcher;
	}

	public void setWorkflowDispatcher(SpiWorkflowDispatcher dispatcher) {
		// The new dispatcher is stored as given, without a call to setCaseDatabase, so binding it
		// to this database is left to the caller.
		this.dispatcher = dispatcher;
	}

	public WorkflowCaseValidator getWorkflowCaseValidator() {
        return caseValidator;
    }

    public void setWorkflowCaseValidator(WorkflowCaseValidator caseValidator) {
        // Takes effect for every later operation on this instance. A null value is tolerated by
        // clone, which skips null collaborators.
        this.caseValidator = caseValidator;
    }

    public WorkflowWorkValidator getWorkflowWorkValidator() {
        return workValidator;
    }

    public void setWorkflowWorkValidator(WorkflowWorkValidator workValidator) {
        this.workValidator = workValidator;
    }

    public SpiCaseIdGenerator getCaseIdGenerator() {
        return caseIdGenerator;
    }

    public void setCaseIdGenerator(SpiCaseIdGenerator caseIdGenerator) {
        // Stored as given. clone clones whichever generator is set at that moment.
        this.caseIdGenerator = caseIdGenerator;
    }

    public String createWorkflowCase(WorkflowProcess workflowProcess,
            WorkflowParticipant creator, Date creationTime, String primaryKey)
            throws WorkflowException {
        // Fills both name and description with empty strings and delegates to the six-argument
        // non-transactional overload, which holds the only database code of this chain.
        return createWorkflowCase(workflowProcess, creator, creationTime, primaryKey, "", "");
    }

    public String createWorkflowCase(WorkflowProcess workflowProcess,
    		UserTransaction userTransaction, WorkflowParticipant creator,
            Date creationTime, String primaryKey) throws WorkflowException {
    	// Same defaulting as above, but keeps the caller's transaction and ends in the
    	// seven-argument transactional overload.
    	return createWorkflowCase(workflowProcess, userTransaction, creator, creationTime, primaryKey, "", "");
    }

    public String createWorkflowCase(WorkflowProcess workflowProcess,
            WorkflowParticipant creator, Date creationTime, String primaryKey,
            String name) throws WorkflowException {
        // Only the description defaults to an empty string here. The name is passed on unchanged.
        return createWorkflowCase(workflowProcess, creator, creationTime, primaryKey, name, "");
    }

    public String createWorkflowCase(WorkflowProcess workflowProcess,
    		UserTransaction userTransaction, WorkflowParticipant creator,
            Date creationTime, String primaryKey, String name)
            throws WorkflowException {
        // Transactional counterpart of the overload above: the description becomes an empty string
        // and the caller's transaction is kept.
        return createWorkflowCase(workflowProcess, userTransaction, creator, creationTime, primaryKey, name, "");
    }

    public String createWorkflowCase(WorkflowProcess workflowProcess,
            WorkflowParticipant creator, Date creationTime, String primaryKey,
            String name, String description)
            throws WorkflowException {
        Connection conn = null;
        String caseId = null;
        try {
            // Takes a fresh connection for this database's store and passes true as the fourth
            // argument, where the transactional overload passes false. Apart from the connection
            // itself, that flag is the only difference the helper sees between the two paths.
            conn = JDBCFactory.getConnection(getStore());
            caseId = gCaseDBImpl.createCase_impl(this,
            		workflowProcess, conn, true,
            		creator, creationTime, primaryKey,
            		name, description);
            return caseId;
        } catch (SQLException sqlex) {
            // Only an SQLException from getting the connection can land here. The transactional
            // overloads call the same helper without any catch, so the helper methods declare no
            // SQLException. It is wrapped in WorkflowException, which callers already have to
            // handle.
            throw new WorkflowException(sqlex);
        }
    }

    public String createWorkflowCase(WorkflowProcess workflowProcess,
    		UserTransaction userTransaction, WorkflowParticipant creator,
            Date creationTime, String primaryKey, String name, String description)
            throws WorkflowException {
        Connection conn = null;
        String caseId = null;
        // Uses the connection held by the caller's transaction. When that transaction came from
        // getUserTransaction, auto-commit is off, so the work done by createCase_impl stays
        // pending until the caller commits. No SQLException can arise here, hence there is no
        // catch.
        conn = userTransaction.getStoreConnection().get();
        caseId = gCaseDBImpl.createCase_impl(this,
        		workflowProcess, conn, false, 
        		creator, creationTime, primaryKey,
        		name, description);
        return caseId;
    }

    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, String caseId)
            throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Looks the case up by its case id. The trailing false is what separates this lookup
            // from the PrimaryKey overload, which passes the key's UUID with true.
            return gCaseDBImpl.findCase_impl(this, 
	            		workflowProcess, operator, conn,
	            		true, caseId, false
        			);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, PrimaryKey primaryKey)
            throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Puts primaryKey.getUUID() in the place of the case id, with true as the last
            // argument. A null primaryKey fails with NullPointerException after the connection is
            // taken and before the helper is called.
            return gCaseDBImpl.findCase_impl(this, 
	            		workflowProcess, operator, conn,
	            		true, primaryKey.getUUID(), true
        			);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public List getWorkflowCaseList(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowParticipant creator)
            throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Returns the helper's List as it comes. The raw type means this signature fixes no
            // element type, so callers must cast the elements.
            return gCaseDBImpl.getCaseList_impl(this, 
		            		workflowProcess, operator, conn,
		            		true, creator
	            		);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction, String caseId)
            throws WorkflowException {
        // Transactional lookup by case id. Because it runs on the transaction's own connection,
        // the read sees changes already made through that transaction but not yet committed, such
        // as a case just created with it.
        Connection conn = userTransaction.getStoreConnection().get();
        return gCaseDBImpl.findCase_impl(this, 
        		workflowProcess, operator, conn,
        		false, caseId, false
    		);
    }

    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction, PrimaryKey primaryKey)
            throws WorkflowException {
        // Same as the overload above, but keyed by the primary key's UUID with the flag true. A
        // null primaryKey throws NullPointerException before the helper runs.
        Connection conn = userTransaction.getStoreConnection().get();
        return gCaseDBImpl.findCase_impl(this, 
        		workflowProcess, operator, conn,
        		false, primaryKey.getUUID(), true
    		);
    }

    public List getWorkflowCaseList(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowParticipant creator)
            throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Lists cases on the transaction's connection, so cases created earlier in the same
        // transaction are visible to the query.
        return gCaseDBImpl.getCaseList_impl(this, 
        		workflowProcess, operator, conn, 
        		false, creator
    		);
    }

	/*☆update operate interface start☆*/
    public void updateWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase)
    		throws WorkflowException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            // Hands the whole WorkflowCase object to updateCase_impl. This method chooses nothing
            // about which columns change; it only supplies the connection and the flag true.
            conn = JDBCFactory.getConnection(getStore());
            gCaseDBImpl.updateCase_impl(this, 
            		workflowProcess, operator,
            		conn, true, workflowCase
        		);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void updateWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction, WorkflowCase workflowCase)
    		throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional update. The change becomes permanent only when the caller's transaction
        // commits, and it can still be rolled back together with the other steps of that
        // transaction.
        gCaseDBImpl.updateCase_impl(this, 
        		workflowProcess, operator, 
        		conn, false, workflowCase
        	);
    }
	/*★update operate interface end★*/

	/*☆delete operate interface start☆*/
    public void deleteWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase)
    		throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Deletes through a fresh connection with flag true. Any SQLException from opening it
            // becomes a WorkflowException.
            gCaseDBImpl.deleteCase_impl(this, 
            		workflowProcess, operator, 
            		conn, true, workflowCase
            	);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void deleteWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowCase workflowCase) throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional delete. It runs on the same connection as the rest of the caller's
        // transaction, so it can be undone together with them.
        gCaseDBImpl.deleteCase_impl(this, 
        		workflowProcess, operator, 
        		conn, false, workflowCase
        	);
    }
	/*★delete operate interface end★*/

	/*☆editStatus operate interface start☆*/
    public void cancelWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase)
            throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // The four status operations all go through changeCase_impl and differ only in the
            // last integer: cancel passes 4, close 5, suspend 3 and resume 2. Changing one of
            // these literals changes which transition the helper performs for that method.
            gCaseDBImpl.changeCase_impl(this, 
            		workflowProcess, operator, 
            		conn, true,	workflowCase,
                    4
                );
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void cancelWorkflowCase(WorkflowProcess workflowProcess, 
    		WorkflowParticipant operator, UserTransaction userTransaction,
            WorkflowCase workflowCase) throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional cancel, with the same code 4 as the self-connecting version above.
        gCaseDBImpl.changeCase_impl(this, 
				workflowProcess, operator, 
				conn, false,	workflowCase,
				4
			);
    }

    public void closeWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase)
    		throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Close uses code 5 on a fresh connection.
            gCaseDBImpl.changeCase_impl(this, 
            		workflowProcess, operator, 
            		conn, true, 	workflowCase,
                    5
                );
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void closeWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowCase workflowCase) throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional close, with the same code 5.
        gCaseDBImpl.changeCase_impl(this, 
            			workflowProcess, operator, 
            			conn, false, 	workflowCase,
            			5
                );
    }

    public void suspendWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase)
            throws WorkflowException {
    	Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Suspend uses code 3 on a fresh connection.
            gCaseDBImpl.changeCase_impl(this, 
            			workflowProcess, operator, 
            			conn, true, 	workflowCase,
                        3
                );
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void suspendWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
            WorkflowCase workflowCase) throws WorkflowException {
    	Connection conn = userTransaction.getStoreConnection().get();
        // Transactional suspend, with the same code 3.
        gCaseDBImpl.changeCase_impl(this, 
        			workflowProcess, operator, 
        			conn, false, 	workflowCase,
                    3
            );
    }

    public void resumeWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase)
            throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Resume uses code 2 on a fresh connection.
            gCaseDBImpl.changeCase_impl(this, 
            		workflowProcess, operator,
            		conn, true,	workflowCase,
                    2
                );
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void resumeWorkflowCase(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowCase workflowCase) throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional resume, with the same code 2 as the version above.
        gCaseDBImpl.changeCase_impl(this, workflowProcess, operator,
        		conn, false, workflowCase, 2
        	);
    }
	/*★editStatus operate interface end★*/
	
	/*☆create workflow work start☆*/
    public String createWorkflowWork(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase,
    		WorkflowActivity activity, 
    		WorkflowParticipant performer, Date arriveTime)
    		throws WorkflowException {
        Connection conn = null;
        String workId = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Returns the id that createWork_impl produced for the new work. workflowCase,
            // activity, performer and arriveTime are forwarded in that order.
            workId = gCaseDBImpl.createWork_impl(this, workflowProcess, operator,
                            conn, true,
                            workflowCase, activity, performer, arriveTime
                        );
            return workId;
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public String createWorkflowWork(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
            WorkflowCase workflowCase, WorkflowActivity activity, 
            WorkflowParticipant performer, Date arriveTime)
            throws WorkflowException {
        Connection conn = null;
        String workId = null;
        conn = userTransaction.getStoreConnection().get();
        // Transactional work creation. The returned id can be used right away in later calls on
        // the same transaction, for example as an endpoint of createWorkflowPath.
        workId = gCaseDBImpl.createWork_impl(this, workflowProcess, operator,
                        conn, false,
                        workflowCase, activity, performer, arriveTime
                    );
        return workId;
    }

    public String createWorkflowSubWork(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase,
            WorkflowActivity activity, WorkflowWork parentWork,
            WorkflowParticipant performer, Date arriveTime)
            throws WorkflowException {
        Connection conn = null;
        String workId = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Differs from createWorkflowWork only by parentWork, passed between activity and
            // performer, which gives createSubWork_impl the work the new one is created under.
            workId = gCaseDBImpl.createSubWork_impl(this, workflowProcess, operator,
                            conn, true,
                            workflowCase, activity, parentWork, performer, arriveTime
                        );
            return workId;
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public String createWorkflowSubWork(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
            WorkflowCase workflowCase, WorkflowActivity activity, WorkflowWork parentWork,
            WorkflowParticipant performer, Date arriveTime)
            throws WorkflowException {
        Connection conn = null;
        String workId = null;
        conn = userTransaction.getStoreConnection().get();
        // Transactional sub-work creation, with the same argument order as the version above.
        workId = gCaseDBImpl.createSubWork_impl(this, workflowProcess, operator,
                        conn, false,
                        workflowCase, activity, parentWork, performer, arriveTime
                    );
        return workId;
    }
	/*★create workflow work end★*/
	
	/*☆update workflow work start☆*/
	public void updateWorkflowWork(WorkflowProcess workflowProcess,
            WorkflowParticipant operator, WorkflowWork workflowWork)
            throws WorkflowException {
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Forwards the full WorkflowWork object with flag true. The helper decides what is
            // written.
            gCaseDBImpl.updateWork_impl(this, workflowProcess, operator,
                            conn, true,
                            workflowWork
                        );
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void updateWorkflowWork(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowWork workflowWork)
    		throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional work update on the caller's connection.
        gCaseDBImpl.updateWork_impl(this, workflowProcess, operator,
                        conn, false,
                        workflowWork
                    );
    }
	/*★update workflow work end★*/

	/*☆delete workflow work start☆*/
    public void deleteWorkflowWork(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowWork workflowWork)
    		throws WorkflowException {
    	Connection conn = null;
    	try {
    		conn = JDBCFactory.getConnection(getStore());
    		// Deletes the given work through a fresh connection.
    		gCaseDBImpl.deleteWork_impl(this, workflowProcess, operator,
    				conn, true,
    		        workflowWork
    			);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public void deleteWorkflowWork(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowWork workflowWork)
            throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional delete of a work, undone along with the rest of the transaction on
        // rollback.
        gCaseDBImpl.deleteWork_impl(this, workflowProcess, operator,
        		conn, false,
                workflowWork
            );
    }
	/*★delete workflow work end★*/

	/*☆search workflow work start☆*/
    public WorkflowWork findWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator,
    		WorkflowCase workflowCase, String workId)
            throws WorkflowException {
    	Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
	    	// Passes the owning case alongside workId, so the helper gets both the case and the id
	    	// of the work.
	    	return gCaseDBImpl.findWork_impl(this, workflowProcess, operator,
	    			conn, true, 
	    			workflowCase, workId
	    		);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public List getWorkflowWorkList(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowParticipant performer,
    		int itemStatus)
            throws WorkflowException {
    	Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
			// Two list shapes reach getWorkList_impl. This one gives only performer and
			// itemStatus; the next one adds workflowCase. Java picks the helper overload from
			// those arguments.
			return gCaseDBImpl.getWorkList_impl(this, workflowProcess, operator,
        			conn, true,
        			performer, itemStatus
				);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public List getWorkflowWorkList(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase,
    		WorkflowParticipant performer, int itemStatus)
            throws WorkflowException {
    	Connection conn = null;
		try {
			conn = JDBCFactory.getConnection(getStore());
			// Case-scoped variant: workflowCase is inserted before performer and itemStatus.
			return gCaseDBImpl.getWorkList_impl(this, workflowProcess, operator,
        			conn, true,
        			workflowCase, performer, itemStatus
				);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public WorkflowWork findWorkflowWork(WorkflowProcess workflowProcess, WorkflowParticipant operator,
    		UserTransaction userTransaction, WorkflowCase workflowCase, String workId)
    		throws WorkflowException {
    	// Transactional lookup of a single work, which also sees works created earlier in the same
    	// transaction.
    	Connection conn = userTransaction.getStoreConnection().get();
    	return gCaseDBImpl.findWork_impl(this, workflowProcess, operator,
    			conn, false, 
    			workflowCase, workId
    		);
    }

    public List getWorkflowWorkList(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowParticipant performer, int itemStatus)
            throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional list by performer and itemStatus, without a case.
        return gCaseDBImpl.getWorkList_impl(this, workflowProcess, operator,
        			conn, false,
        			performer, itemStatus
			);
    }

    public List getWorkflowWorkList(WorkflowProcess workflowProcess, WorkflowParticipant operator,
    		UserTransaction userTransaction, WorkflowCase workflowCase,
    		WorkflowParticipant performer, int itemStatus)
            throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional list restricted to workflowCase, as well as performer and itemStatus.
        return gCaseDBImpl.getWorkList_impl(this, workflowProcess, operator,
        			conn, false,
        			workflowCase, performer, itemStatus
				);
    }
	/*★search workflow work end★*/

	/*☆create workflow path start☆*/
    public String createWorkflowPath(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase,
    		WorkflowWork fromWork, WorkflowWork toWork, String batchNo,
    		int eventType)
    		throws WorkflowException {
    	String pathId = null;
    	Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
			// Creates a path between fromWork and toWork. batchNo and eventType are forwarded
			// untouched, and the returned id comes from createPath_impl.
			pathId = gCaseDBImpl.createPath_impl(this, workflowProcess, operator, 
        			conn, true,
        			workflowCase, fromWork, toWork, batchNo, eventType
        	    );
        	return pathId;
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public String createWorkflowPath(WorkflowProcess workflowProcess,
    			WorkflowParticipant operator, UserTransaction userTransaction,
    			WorkflowCase workflowCase, WorkflowWork fromWork,
    			WorkflowWork toWork, String batchNo, int eventType)
    			throws WorkflowException {
    	String pathId = null;
    	Connection conn = userTransaction.getStoreConnection().get();
    	// Transactional path creation. fromWork and toWork may be works created earlier in the
    	// same transaction.
    	pathId = gCaseDBImpl.createPath_impl(this, workflowProcess, operator, 
    			conn, false,
    			workflowCase, fromWork, toWork, batchNo, eventType
    	    );
    	return pathId;
    }
	/*★create workflow path end★*/

	/*☆find workflow path start☆*/
    public WorkflowPath findWorkflowPath(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase,
    		String pathId)
            throws WorkflowException {
    	Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
			// Looks a path up by pathId within workflowCase on a fresh connection.
			return gCaseDBImpl.findPath_impl(this, workflowProcess, operator,
					conn, true, 
					workflowCase, pathId
				);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public List getWorkflowPathList(WorkflowProcess workflowProcess,
    			WorkflowParticipant operator, WorkflowWork workflowWork,
    			boolean isInPath)
                throws WorkflowException {
    	Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
			// isInPath is forwarded unchanged, together with the work whose paths are listed.
			return gCaseDBImpl.getPathList_impl(this, workflowProcess, operator,
					conn, true, 
					workflowWork, isInPath
				);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public WorkflowPath findWorkflowPath(WorkflowProcess workflowProcess,
    			WorkflowParticipant operator, UserTransaction userTransaction,
    			WorkflowCase workflowCase, String pathId)
    			throws WorkflowException {
    	Connection conn = userTransaction.getStoreConnection().get();
		// Transactional path lookup on the caller's connection.
		return gCaseDBImpl.findPath_impl(this, workflowProcess, operator,
				conn, false, 
				workflowCase, pathId
			);
    }

    public List getWorkflowPathList(WorkflowProcess workflowProcess,
    			WorkflowParticipant operator, UserTransaction userTransaction,
    			WorkflowWork workflowWork, boolean isInPath)
    			throws WorkflowException {
    	Connection conn = userTransaction.getStoreConnection().get();
    	// Transactional path list, with isInPath passed through as in the overload above.
    	return gCaseDBImpl.getPathList_impl(this, workflowProcess, operator,
    			conn, false, 
    			workflowWork, isInPath
    		);
    }
	/*★find workflow path end★*/

	/*☆delete workflow path start☆*/
    public void deleteWorkflowPath(WorkflowProcess workflowProcess,
    			WorkflowParticipant operator, WorkflowPath workflowPath)
    			throws WorkflowException {
    	Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
			// Deletes the given path through a fresh connection.
			gCaseDBImpl.deletePath_impl(this, workflowProcess, operator,
					conn, true,
					workflowPath
				);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} 
    }

    public void deleteWorkflowPath(WorkflowProcess workflowProcess,
    			WorkflowParticipant operator, UserTransaction userTransaction,
    			WorkflowPath workflowPath) throws WorkflowException {
    	Connection conn = userTransaction.getStoreConnection().get();
    	// Transactional path delete.
    	gCaseDBImpl.deletePath_impl(this, workflowProcess, operator,
    			conn, false,
    			workflowPath
    		);
    }
	/*★delete workflow path end★*/

	/*☆create workflow case event start☆*/
    public void createWorkflowCaseEvent(WorkflowProcess workflowProcess,
    		WorkflowCase workflowCase, WorkflowParticipant operator,
    		Date opTime, int eventType)
            throws WorkflowException {
        // Defaults the description to an empty string. In these event methods workflowCase comes
        // before operator, the reverse of most operations in this class.
        createWorkflowCaseEvent(workflowProcess, workflowCase, operator, opTime, eventType, "");
    }

    public void createWorkflowCaseEvent(WorkflowProcess workflowProcess,
    		UserTransaction userTransaction,
            WorkflowCase workflowCase, WorkflowParticipant operator, Date opTime,
            int eventType) throws WorkflowException {
        // Transactional form of the same defaulting. Here the transaction is the second argument,
        // not the third as in most transactional overloads.
        createWorkflowCaseEvent(workflowProcess, userTransaction, workflowCase, operator, opTime, eventType, "");
    }
    
    public void createWorkflowCaseEvent(WorkflowProcess workflowProcess,
    		WorkflowCase workflowCase, WorkflowParticipant operator,
    		Date opTime, int eventType, String description)
            throws WorkflowException {
    	Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // createCaseEvent_impl gets no operator ahead of the connection. The operator travels
            // with the event data after workflowCase, followed by opTime, eventType and
            // description.
            gCaseDBImpl.createCaseEvent_impl(this, workflowProcess,
                            conn, true,
                            workflowCase, operator, opTime, eventType, description
                        );
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void createWorkflowCaseEvent(WorkflowProcess workflowProcess,
    		UserTransaction userTransaction,
            WorkflowCase workflowCase, WorkflowParticipant operator, Date opTime,
            int eventType, String description) throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional case event, so the event is committed or rolled back together with the
        // change it records.
        gCaseDBImpl.createCaseEvent_impl(this, workflowProcess, 
        		conn, false,
        		workflowCase, operator, opTime, eventType, description
        	);
    }
	/*★create workflow case event end★*/

	/*☆create workflow work event start☆*/
    public void createWorkflowWorkEvent(WorkflowProcess workflowProcess,
    		WorkflowWork workflowWork, WorkflowParticipant operator,
    		Date opTime, int eventType)
            throws WorkflowException {
        // Defaults the description to an empty string for a work event.
        createWorkflowWorkEvent(workflowProcess, workflowWork, operator, opTime, eventType, "");
    }
    
    public void createWorkflowWorkEvent(WorkflowProcess workflowProcess,
    		UserTransaction userTransaction,
            WorkflowWork workflowWork, WorkflowParticipant operator, Date opTime,
            int eventType) throws WorkflowException {
        // Transactional counterpart of the overload above, with the transaction as the second
        // argument.
        createWorkflowWorkEvent(workflowProcess, userTransaction, workflowWork, operator, opTime, eventType, "");
    }

    public void createWorkflowWorkEvent(WorkflowProcess workflowProcess,
    		WorkflowWork workflowWork, WorkflowParticipant operator,
    		Date opTime, int eventType, String description)
            throws WorkflowException {
    	Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Same shape as createWorkflowCaseEvent, but it names a work instead of a case. Any
            // SQLException from opening the connection becomes a WorkflowException.
            gCaseDBImpl.createWorkEvent_impl(this, workflowProcess, 
                    conn, true,
                    workflowWork, operator, opTime, eventType, description
                );
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void createWorkflowWorkEvent(WorkflowProcess workflowProcess,
    		UserTransaction userTransaction,
            WorkflowWork workflowWork, WorkflowParticipant operator, Date opTime,
            int eventType, String description) throws WorkflowException {
        Connection conn = userTransaction.getStoreConnection().get();
        // Transactional work event on the caller's connection.
        gCaseDBImpl.createWorkEvent_impl(this, workflowProcess, 
        		conn, false,
        		workflowWork, operator, opTime, eventType, description
        	);
    }
	/*★create workflow work event end★*/

	/*☆create workflow parameter start☆*/
    public void createWorkflowParameter(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, WorkflowCase workflowCase,
    		WorkflowParameter parameter) throws WorkflowException {
    	Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
			// Stores a parameter for workflowCase through createCaseParameter_impl on a fresh
			// connection.
			gCaseDBImpl.createCaseParameter_impl(this, workflowProcess, operator,
					conn, true, workflowCase, parameter);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
    }

    public void createWorkflowParameter(WorkflowProcess workflowProcess,
    		WorkflowParticipant operator, UserTransaction userTransaction,
    		WorkflowCase workflowCase, WorkflowParameter parameter)
                throws WorkflowException {
    	Connection conn = userTransaction.getStoreConnection().get();
    	// Transactional parameter creation.
    	gCaseDBImpl.createCaseParameter_impl(this, workflowProcess, operator,
    			conn, false, workflowCase, parameter);
    }
	/*★create workflow parameter end★*/

    /*☆update workflow parameter start☆*/
	public void updateWorkflowParameter(WorkflowProcess workflowProcess,
			WorkflowParticipant operator, WorkflowCase workflowCase,
			WorkflowParameter parameter) throws WorkflowException {
		Connection conn = null;
    	try {
			conn = JDBCFactory.getConnection(getStore());
			// Same argument layout as createWorkflowParameter, but routed to
			// updateCaseParameter_impl.
			gCaseDBImpl.updateCaseParameter_impl(this, workflowProcess, operator,
					conn, true, workflowCase, parameter);
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		}
	}

	public void updateWorkflowParameter(WorkflowProcess workflowProcess,
			WorkflowParticipant operator, UserTransaction userTransaction,
			WorkflowCase workflowCase, WorkflowParameter parameter)
			throws WorkflowException {
		Connection conn = userTransaction.getStoreConnection().get();
        // Transactional parameter update on the caller's connection.
        gCaseDBImpl.updateCaseParameter_impl(this, workflowProcess, operator,
        		conn, false, workflowCase, parameter);
	}
    /*★update workflow parameter end☆*/

    public UserTransaction getUserTransaction() throws WorkflowException {
        // Hands out a transaction bound to a new connection. Every transactional overload given
        // this object then works on that one connection as a single unit until it is committed or
        // rolled back.
        UserTransaction userTransaction = null;
        Connection conn = null;
        try {
            conn = JDBCFactory.getConnection(getStore());
            // Auto-commit must be turned off before UserTransactionImpl is built. Otherwise each
            // statement run through the transactional overloads would commit on its own and could
            // not be rolled back together.
            conn.setAutoCommit(false);
            userTransaction = new UserTransactionImpl(this, conn);
            return userTransaction;
        } catch (SQLException sqlex) {
            // conn is still null here when getConnection itself failed, and set when only
            // setAutoCommit failed. Both cases reach cleanupNoThrow before the SQLException is
            // wrapped.
            JDBCUtilities.cleanupNoThrow(conn);
            throw new WorkflowException(sqlex);
        }
    }
    
    public Object clone() throws CloneNotSupportedException {
    	// Whatever super.clone leaves in the collaborator fields is overwritten below for each
    	// collaborator that is not null, so the copy does not share those objects with this
    	// instance.
    	SpiCaseDatabaseImpl impl = (SpiCaseDatabaseImpl) super.clone();
        if (this.caseIdGenerator != null) {
        	impl.caseIdGenerator = (SpiCaseIdGenerator)caseIdGenerator.clone();
        }
        if (this.caseValidator != null) {
        	impl.caseValidator = (WorkflowCaseValidator)caseValidator.clone();
        }
        if (this.workValidator != null) {
        	impl.workValidator = (WorkflowWorkValidator)workValidator.clone();
        }
		if (this.dispatcher != null) {
			impl.dispatcher = (SpiWorkflowDispatcher)this.dispatcher.clone();
			// The cloned dispatcher is pointed at the new copy. Without this it would keep
			// whichever case database its own clone carried over instead of the copy it now
			// belongs to.
			impl.dispatcher.setCaseDatabase(impl);
        }
        return impl;
    }
}
