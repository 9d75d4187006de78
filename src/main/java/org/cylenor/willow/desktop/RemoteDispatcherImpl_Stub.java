/*
 * Client-side proxy that makes the seven WorkflowDispatcher operations callable through Java RMI.
 * A static initializer resolves each interface method once into a Method field. Every public
 * method then packs its arguments into an Object array and hands it to the inherited RemoteRef,
 * together with the matching Method and a fixed long operation hash; the RemoteRef carries the
 * call to the remote object. Results come back as Object and are cast or unboxed, and exceptions
 * are either rethrown by their declared type or wrapped in UnexpectedException.
 */
package org.cylenor.willow.desktop;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.desktop.Workflow;
import org.cylenor.workflow.desktop.WorkflowDispatcher;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowWork;

public final class RemoteDispatcherImpl_Stub extends RemoteStub implements WorkflowDispatcher {
    /**
     * Fixed value, so a serialized stub deserializes only against a class that declares the same
     * number; changing it breaks stubs that are already serialized.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Resolved Method handles, one per remote operation; each of the two overloads of revert and
     * of submit gets its own field, told apart by its parameter list.
     */
    private static Method $method_accept_0;
    private static Method $method_fetch_1;
    private static Method $method_getWorkflow_2;
    private static Method $method_revert_3;
    private static Method $method_revert_4;
    private static Method $method_submit_5;
    private static Method $method_submit_6;
    static {
		try {
		    // Lookups go through the WorkflowDispatcher interface, so a renamed or re-typed
		    // interface method makes its lookup fail here when the class loads.
		    Class[] acceptParams = new Class[2];
		    acceptParams[0] = WorkflowProcess.class;
		    acceptParams[1] = WorkflowWork.class;
		    $method_accept_0 = WorkflowDispatcher.class.getMethod("accept", acceptParams);
		    Class[] fetchParams = new Class[2];
		    fetchParams[0] = WorkflowProcess.class;
		    fetchParams[1] = WorkflowWork.class;
		    $method_fetch_1 = WorkflowDispatcher.class.getMethod("fetch", fetchParams);
		    // A null parameter array selects the no-argument getWorkflow.
		    $method_getWorkflow_2 = WorkflowDispatcher.class.getMethod("getWorkflow", (Class[]) null);
		    Class[] revertParams = new Class[2];
		    revertParams[0] = WorkflowProcess.class;
		    revertParams[1] = WorkflowWork.class;
		    $method_revert_3 = WorkflowDispatcher.class.getMethod("revert", revertParams);
		    // The trailing Map is what distinguishes this revert from the two-argument one
		    // resolved just above.
		    Class[] revertMapParams = new Class[3];
		    revertMapParams[0] = WorkflowProcess.class;
		    revertMapParams[1] = WorkflowWork.class;
		    revertMapParams[2] = Map.class;
		    $method_revert_4 = WorkflowDispatcher.class.getMethod("revert", revertMapParams);
		    Class[] submitParams = new Class[2];
		    submitParams[0] = WorkflowProcess.class;
		    submitParams[1] = WorkflowWork.class;
		    $method_submit_5 = WorkflowDispatcher.class.getMethod("submit", submitParams);
		    Class[] submitMapParams = new Class[3];
		    submitMapParams[0] = WorkflowProcess.class;
		    submitMapParams[1] = WorkflowWork.class;
		    submitMapParams[2] = Map.class;
		    $method_submit_6 = WorkflowDispatcher.class.getMethod("submit", submitMapParams);

		} catch (NoSuchMethodException noSuchMethodException) {
		    // Turning the checked exception into an Error aborts class initialization, so the stub
		    // cannot be used at all if the interface no longer matches.
		    throw new NoSuchMethodError("stub class initialization failed");
		}
	 }

    /**
     * RemoteStub stores the reference in its protected field ref, which every method below uses to
     * send its call.
     */
    public RemoteDispatcherImpl_Stub(RemoteRef ref) {
		super(ref);
	 }

    public boolean accept(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws RemoteException, WorkflowException {
		try {
		    // The long argument is the operation hash that RemoteRef.invoke sends to identify the
		    // method, and it must stay paired with $method_accept_0. The returned Object is the
		    // unmarshalled result, here a boxed Boolean.
		    Object object = ref.invoke(this, $method_accept_0, new Object[]{workflowProcess, workflowWork}, -6089574979361712420L);
		    return ((Boolean) object).booleanValue();

		} catch (RuntimeException runtimeException) {
		    throw runtimeException;
		} catch (RemoteException remoteException) {
		    throw remoteException;
		} catch (WorkflowException workflowException) {
		    throw workflowException;
		} catch (Exception exception) {
		    throw new UnexpectedException("undeclared checked exception", exception);

		 }
	}
    /**
     * Same call pattern as accept, with its own Method handle and hash.
     */
    public boolean fetch(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws RemoteException, WorkflowException {
		try {
		    Object object = ref.invoke(this, $method_fetch_1, new Object[]{workflowProcess, workflowWork}, -8212806031329352286L);
		    return ((Boolean) object).booleanValue();

		} catch (RuntimeException runtimeException) {
		    throw runtimeException;
		} catch (RemoteException remoteException) {
		    throw remoteException;
		} catch (WorkflowException workflowException) {
		    throw workflowException;
		} catch (Exception exception) {
		    throw new UnexpectedException("undeclared checked exception", exception);

		 }
	}

    /**
     * No arguments are sent, so the argument array is null. WorkflowException is not caught
     * separately here, so any checked exception other than RemoteException ends up as
     * UnexpectedException.
     */
    public Workflow getWorkflow() throws RemoteException {
		try {
		    Object object = ref.invoke(this, $method_getWorkflow_2, null, -8818137540864973969L);
		    // The result is cast rather than unboxed, so a null result is returned as null.
		    return ((Workflow) object);

		} catch (RuntimeException runtimeException) {
		    throw runtimeException;
		} catch (RemoteException remoteException) {
		    throw remoteException;
		} catch (Exception exception) {
		    throw new UnexpectedException("undeclared checked exception", exception);

		 }
	}

    /**
     * Two-argument revert; the overload that takes a Map follows, with a separate Method and hash.
     */
    public boolean revert(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws RemoteException, WorkflowException {
		try {
		    Object object = ref.invoke(this, $method_revert_3, new Object[]{workflowProcess, workflowWork}, 2482630071292936861L);
		    return ((Boolean) object).booleanValue();

		} catch (RuntimeException runtimeException) {
		    throw runtimeException;
		} catch (RemoteException remoteException) {
		    throw remoteException;
		} catch (WorkflowException workflowException) {
		    throw workflowException;
		} catch (Exception exception) {
		    throw new UnexpectedException("undeclared checked exception", exception);

		 }
	}

    public boolean revert(WorkflowProcess workflowProcess, WorkflowWork workflowWork, Map map) throws RemoteException, WorkflowException {
		try {
		    // The Map travels as the third marshalled argument, so it and its contents must be
		    // serializable for the call to go out.
		    Object object = ref.invoke(this, $method_revert_4, new Object[]{workflowProcess, workflowWork, map}, 2418258709314059593L);
		    return ((Boolean) object).booleanValue();

		} catch (RuntimeException runtimeException) {
		    throw runtimeException;
		} catch (RemoteException remoteException) {
		    throw remoteException;
		} catch (WorkflowException workflowException) {
		    throw workflowException;
		} catch (Exception exception) {
		    throw new UnexpectedException("undeclared checked exception", exception);

		 }
	}

    public boolean submit(WorkflowProcess workflowProcess, WorkflowWork workflowWork) throws RemoteException, WorkflowException {
		try {
		    // Two-argument submit; the result is unboxed the same way as in accept.
		    Object object = ref.invoke(this, $method_submit_5, new Object[]{workflowProcess, workflowWork}, 9213394251434804375L);
		    return ((Boolean) object).booleanValue();

		} catch (RuntimeException runtimeException) {
		    throw runtimeException;
		} catch (RemoteException remoteException) {
		    throw remoteException;
		} catch (WorkflowException workflowException) {
		    throw workflowException;
		} catch (Exception exception) {
		    throw new UnexpectedException("undeclared checked exception", exception);

		 }
	}

    public boolean submit(WorkflowProcess workflowProcess, WorkflowWork workflowWork, Map map) throws RemoteException, WorkflowException {
		try {
		    // Map-taking submit; as with revert, the map is marshalled as the third argument.
		    Object object = ref.invoke(this, $method_submit_6, new Object[]{workflowProcess, workflowWork, map}, -1454328757753708924L);
		    return ((Boolean) object).booleanValue();

		} catch (RuntimeException runtimeException) {
		    throw runtimeException;
		} catch (RemoteException remoteException) {
		    throw remoteException;
		} catch (WorkflowException workflowException) {
		    throw workflowException;
		} catch (Exception exception) {
		    throw new UnexpectedException("undeclared checked exception", exception);

		 }
	}
}
