/*
 * Runs the four work-item operations (accept, dispatch, revert and fetch) against
 * DispatchController, each inside one UserTransaction. Every method takes the same path: it gets
 * the workflow service from the configured case database, casts that service's case database to
 * CaseDatabaseImpl, and opens a transaction from it. It then passes the wrapped object and that
 * transaction to the matching *_core routine and commits when the routine returns. On failure it
 * rolls back and rethrows, and it always releases the transaction in finally. The boolean the core
 * routine returns is handed back unchanged.
 */
package org.cylenor.workflow.impl.store.spi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.impl.store.CaseDatabaseImpl;
import org.cylenor.workflow.impl.store.util.DispatchController;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.spi.AbstractSpiWorkflowDispatcher;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowProcess;

public class SpiWorkflowDispatcherImpl extends AbstractSpiWorkflowDispatcher
{
    /**
     * The logger is named after this class.
     */
    private static Log             log       = LogFactory
                                                      .getLog( SpiWorkflowDispatcherImpl.class );

    public SpiWorkflowDispatcherImpl()
    {
        super();
    }

    /**
     * The store manager goes to the superclass; the operations below reach it only through
     * getCaseDatabase().
     */
    public SpiWorkflowDispatcherImpl( SpiCaseDatabase storeManager )
    {
        super( storeManager );
    }

    public boolean accept( WorkflowProcess workflowProcess, WorkflowParticipant operator,
                           WorkflowWork workItem ) throws WorkflowException
    {
        log.debug( "[accept] workitem: " + workItem );

        workItem.getWorkflowActivity();// 当前正在被接收的活动
        workflowProcess.getWorkflowPackage();

        WorkflowService wfs = this.getCaseDatabase().getWorkflowService();
        // The service's case database must be a CaseDatabaseImpl, because the cast throws
        // ClassCastException before any transaction is opened.
        CaseDatabaseImpl csdb = ( CaseDatabaseImpl )wfs.getCaseDatabase();
        UserTransaction stg = csdb.getUserTransaction();

        boolean resultDone = false;

        try
        {
            // The core routine gets the same transaction that is committed or rolled back here, so
            // its work and the commit form one unit.
            resultDone = DispatchController.accept_core( wfs, workflowProcess, operator, csdb
                    .getWrappedObject(), stg, workItem );

            // Commit follows any normal return, so a false result is committed just like a true
            // one.
            stg.commit();

        }
        catch ( WorkflowException ex )
        {
            log.error( ex );
            // Only WorkflowException leads to rollback here; the original exception is then
            // rethrown unchanged.
            stg.rollback();
            throw ex;
        }
        finally
        {
            // Runs after commit, after rollback, and also when an unchecked exception passes
            // through uncaught.
            stg.release();
        }

        return resultDone;
    }

    public boolean dispatch( WorkflowProcess workflowProcess, WorkflowParticipant operator,
                             WorkflowWork workItem ) throws WorkflowException
    {

        log.info( "[dispatch] workitem: " + workItem );

        workItem.getWorkflowActivity();// 当前正在被接收的活动
        workflowProcess.getWorkflowPackage();

        WorkflowService wfs = this.getCaseDatabase().getWorkflowService();
        CaseDatabaseImpl csdb = ( CaseDatabaseImpl )wfs.getCaseDatabase();
        UserTransaction stg = csdb.getUserTransaction();

        boolean resultDone = false;

        try
        {
            // Unlike accept, this catch takes any Exception, so runtime failures from the core
            // routine also trigger rollback.
            resultDone = DispatchController.dispatch_core( wfs, workflowProcess, operator, csdb
                    .getWrappedObject(), stg, workItem );

            stg.commit();
        }
        catch ( Exception wfsex )
        {
            log.error( wfsex, wfsex );
            stg.rollback();
            // Callers see a WorkflowException for every failure, built from the caught exception.
            throw new WorkflowException( wfsex );
        }
        finally
        {
            stg.release();
        }

        return resultDone;

    }

    public boolean revert( WorkflowProcess workflowProcess, WorkflowParticipant operator,
                           WorkflowWork workItem ) throws WorkflowException
    {
        log.debug( "[revert] workitem: " + workItem );

        workItem.getWorkflowActivity();// 当前正在被接收的活动
        workflowProcess.getWorkflowPackage();

        WorkflowService wfs = this.getCaseDatabase().getWorkflowService();
        CaseDatabaseImpl csdb = ( CaseDatabaseImpl )wfs.getCaseDatabase();
        UserTransaction stg = csdb.getUserTransaction();

        boolean resultDone = false;

        try
        {
            // Same transaction pattern as accept: commit on return, rollback and rethrow on
            // WorkflowException, release always.
            resultDone = DispatchController.revert_core( wfs, workflowProcess, operator, csdb
                    .getWrappedObject(), stg, workItem );

            stg.commit();
        }
        catch ( WorkflowException ex )
        {
            log.error( ex, ex );
            stg.rollback();
            throw ex;
        }
        finally
        {
            stg.release();
        }

        return resultDone;
    }

    public boolean fetch( WorkflowProcess workflowProcess, WorkflowParticipant operator,
                          WorkflowWork workItem ) throws WorkflowException
    {
        log.debug( "[fetch] workitem: " + workItem );

        workItem.getWorkflowActivity();// 当前正在被接收的活动
        workflowProcess.getWorkflowPackage();

        WorkflowService wfs = this.getCaseDatabase().getWorkflowService();
        CaseDatabaseImpl csdb = ( CaseDatabaseImpl )wfs.getCaseDatabase();
        UserTransaction stg = csdb.getUserTransaction();

        boolean resultDone = false;

        try
        {
            // Same transaction pattern as accept, delegating to fetch_core.
            resultDone = DispatchController.fetch_core( wfs, workflowProcess, operator, csdb
                    .getWrappedObject(), stg, workItem );

            stg.commit();
        }
        catch ( WorkflowException ex )
        {
            log.error( ex, ex );
            stg.rollback();
            throw ex;
        }
        finally
        {
            stg.release();
        }

        return resultDone;
    }
}
