/*
 * Client-side proxy for the SerialCaseDatabase interface that forwards each of its calls over Java
 * RMI to a remote object. A static initializer resolves one reflective Method per interface
 * signature once, when the class loads. Each public method packs its arguments into an Object
 * array and hands it, with the matching Method and a fixed hash, to the RemoteRef given at
 * construction. Results come back as Object and are cast or unboxed to the declared return type.
 * RuntimeException, RemoteException and WorkflowException pass through unchanged, while any other
 * checked exception is wrapped in UnexpectedException.
 */
package org.cylenor.willow.client;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.client.serial.model.SerialCase;
import org.cylenor.workflow.client.serial.model.SerialCaseDatabase;
import org.cylenor.workflow.client.serial.model.SerialParticipant;
import org.cylenor.workflow.client.serial.model.SerialProcess;
import org.cylenor.workflow.client.serial.model.SerialWork;
import org.cylenor.workflow.store.persistent.PrimaryKey;

/**
 * A stub for a remote case database.
 */
public final class SerialCaseDatabaseImpl_Stub
		extends RemoteStub
		implements SerialCaseDatabase, Remote {

	/**
	 * Kept fixed so serialized stubs stay compatible across recompiles; a peer holding a different
	 * value rejects the stream with InvalidClassException.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * Reflective handles, one per remote signature, shared by all stub instances and filled once
	 * by the static initializer; the invoke calls below depend on them having been set.
	 */
	private static java.lang.reflect.Method methodAccept;
	private static java.lang.reflect.Method methodCancelLiveCase;
	/**
	 * The suffixes 5, 6 and 7 are the parameter counts of the three createLiveCase overloads, so
	 * each overload passes the handle whose signature it matches.
	 */
	private static java.lang.reflect.Method methodCreateLiveCase5;
	private static java.lang.reflect.Method methodCreateLiveCase6;
	private static java.lang.reflect.Method methodCreateLiveCase7;
	private static java.lang.reflect.Method methodDeleteLiveCase;
	private static java.lang.reflect.Method methodDispatch;
	private static java.lang.reflect.Method methodFetch;
	/**
	 * ByName and ByKey tell the two findLiveCase overloads apart by the type of their third
	 * parameter, String or PrimaryKey.
	 */
	private static java.lang.reflect.Method methodFindLiveCaseByName;
	private static java.lang.reflect.Method methodFindLiveCaseByKey;
	private static java.lang.reflect.Method methodFindLiveWork;
	private static java.lang.reflect.Method methodGetLiveCaseList;
	/**
	 * The suffixes 5 and 4 are the parameter counts of the two getLiveWorkList overloads.
	 */
	private static java.lang.reflect.Method methodGetLiveWorkList5;
	private static java.lang.reflect.Method methodGetLiveWorkList4;
	private static java.lang.reflect.Method methodResumeLiveCase;
	private static java.lang.reflect.Method methodRevert;
	private static java.lang.reflect.Method methodSuspendLiveCase;

	static {
		// Resolving the handles at class load means a signature that no longer exists on
		// SerialCaseDatabase fails here, before any remote call is attempted.
		try {

			methodAccept
					= SerialCaseDatabase.class
					.getMethod(
							"accept",
							new Class[]{String.class,
								SerialWork.class});

			methodCancelLiveCase
					= SerialCaseDatabase.class
					.getMethod(
							"cancelLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								SerialCase.class});

			methodCreateLiveCase5
					= SerialCaseDatabase.class
					.getMethod(
							"createLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								SerialParticipant.class,
								Date.class,
								String.class});

			// getMethod matches the exact Class array, so only the count of trailing String
			// parameters separates this form from the five- and seven-parameter ones.
			methodCreateLiveCase6
					= SerialCaseDatabase.class
					.getMethod(
							"createLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								SerialParticipant.class,
								Date.class,
								String.class,
								String.class});

			// The seven-parameter form ends with three Strings; their order in this array must
			// follow the interface declaration exactly.
			methodCreateLiveCase7
					= SerialCaseDatabase.class
					.getMethod(
							"createLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								SerialParticipant.class,
								Date.class,
								String.class,
								String.class,
								String.class});

			methodDeleteLiveCase
					= SerialCaseDatabase.class
					.getMethod(
							"deleteLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								SerialCase.class});

			methodDispatch
					= SerialCaseDatabase.class
					.getMethod(
							"dispatch",
							new Class[]{String.class,
								SerialWork.class});

			methodFetch
					= SerialCaseDatabase.class
					.getMethod(
							"fetch",
							new Class[]{String.class,
								SerialWork.class});

			methodFindLiveCaseByName
					= SerialCaseDatabase.class
					.getMethod(
							"findLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								String.class});

			methodFindLiveCaseByKey
					= SerialCaseDatabase.class
					.getMethod(
							"findLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								PrimaryKey.class});

			methodFindLiveWork
					= SerialCaseDatabase.class
					.getMethod(
							"findLiveWork",
							new Class[]{String.class,
								SerialProcess.class,
								SerialCase.class,
								String.class});

			methodGetLiveCaseList
					= SerialCaseDatabase.class
					.getMethod(
							"getLiveCaseList",
							new Class[]{String.class,
								SerialProcess.class,
								SerialParticipant.class});

			// int.class rather than Integer.class is required, since getMethod matches the
			// declared primitive parameter type.
			methodGetLiveWorkList5
					= SerialCaseDatabase.class
					.getMethod(
							"getLiveWorkList",
							new Class[]{String.class,
								SerialProcess.class,
								SerialCase.class,
								SerialParticipant.class,
								int.class});

			methodGetLiveWorkList4
					= SerialCaseDatabase.class
					.getMethod(
							"getLiveWorkList",
							new Class[]{String.class,
								SerialProcess.class,
								SerialParticipant.class,
								int.class});

			methodResumeLiveCase
					= SerialCaseDatabase.class
					.getMethod(
							"resumeLiveCase",
							new Class[]{String.class,
								SerialProcess.class,
								SerialCase.class});

			methodRevert
					= SerialCaseDatabase.class
					.getMethod(
							"revert",
							new Class[]{String.class,
								SerialWork.class});

			methodSuspendLiveCase
					= SerialCaseDatabase.class
					.getMethod("suspendLiveCase", new Class[]{String.class,
								SerialProcess.class,
								SerialCase.class});

		} catch (java.lang.NoSuchMethodException e) {
			// Because NoSuchMethodError is an Error it leaves the initializer as is; the class
			// then fails to initialize and later uses of the stub throw NoClassDefFoundError.
			throw new java.lang.NoSuchMethodError(
					"stub class initialization failed");
		}
	}

	// constructors
	public SerialCaseDatabaseImpl_Stub(RemoteRef ref) {
		// RemoteStub stores this RemoteRef in the ref field that every method below invokes
		// through; it is the handle to the remote database object.
		super(ref);
	}

	// methods
	public boolean accept(java.lang.String id, SerialWork work)
			throws RemoteException, WorkflowException {
		try {
			// The long is passed as the method hash that RemoteRef.invoke uses to identify the
			// method remotely, so it must stay paired with methodAccept's signature.
			Object result = ref.invoke(this, methodAccept, new Object[]{id, work}, -3730103335079324066L);
			// invoke returns Object, so the boolean arrives boxed as Boolean and is unboxed here.
			return ((Boolean) result).booleanValue();
		} catch (RuntimeException e) {
			// Runtime exceptions propagate as they are, without wrapping.
			throw e;
		} catch (RemoteException e) {
			// RemoteException covers transport and marshalling failures and is rethrown unchanged.
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			// Any other checked exception is not declared by accept, so it is wrapped in
			// UnexpectedException, itself a RemoteException, to fit the throws clause.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void cancelLiveCase(java.lang.String id,
			SerialProcess process, SerialCase aCase)
			throws RemoteException, WorkflowException {
		try {
			// No value is expected back; the invoke result is ignored and success means only that
			// no exception was thrown.
			ref.invoke(this, methodCancelLiveCase, new Object[]{id, process, aCase}, 3692512847965114136L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public java.lang.String createLiveCase(java.lang.String id,
			SerialProcess process, SerialParticipant participant,
			java.util.Date startDate, java.lang.String note)
			throws RemoteException, WorkflowException {
		try {
			// The Object array must follow the parameter order of methodCreateLiveCase5, because
			// the remote side reads the arguments in that order.
			Object result = ref.invoke(this, methodCreateLiveCase5, new Object[]{id, process, participant, startDate, note}, -1933482184148033212L);
			// A null result casts to null without error and is returned to the caller as is.
			return (java.lang.String) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public java.lang.String createLiveCase(java.lang.String id,
			SerialProcess process, SerialParticipant participant,
			java.util.Date startDate, java.lang.String note,
			java.lang.String participantID) throws RemoteException, WorkflowException {
		try {
			// Same call as the five-parameter form with participantID appended as the sixth
			// argument.
			Object result = ref.invoke(this, methodCreateLiveCase6, new Object[]{id, process, participant, startDate, note, participantID}, 8884273531055685816L);
			return (java.lang.String) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public java.lang.String createLiveCase(java.lang.String id,
			SerialProcess process, SerialParticipant participant,
			java.util.Date startDate, java.lang.String note,
			java.lang.String caseName, java.lang.String csJndiName)
			throws RemoteException, WorkflowException {
		try {
			// caseName and csJndiName are appended after note, matching the last two String
			// entries of methodCreateLiveCase7.
			Object result = ref.invoke(
					this,
					methodCreateLiveCase7,
					new Object[]{id, process, participant, startDate, note,
						caseName, csJndiName}, 8898863248008532335L);
			return (java.lang.String) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void deleteLiveCase(java.lang.String id,
			SerialProcess process, SerialCase aCase)
			throws RemoteException, WorkflowException {
		try {
			// Like cancelLiveCase, success is signalled only by the absence of an exception.
			ref.invoke(this, methodDeleteLiveCase, new Object[]{id, process, aCase}, 9073592331000474680L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean dispatch(java.lang.String id, SerialWork work)
			throws RemoteException, WorkflowException {
		try {
			// The Boolean result is unboxed exactly as in accept; only the Method handle and hash
			// differ.
			Object result = ref.invoke(this, methodDispatch, new Object[]{id, work}, -7978310115644139261L);
			return ((Boolean) result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean fetch(java.lang.String id, SerialWork work)
			throws RemoteException, WorkflowException {
		try {
			// Same shape as accept and dispatch, routed through methodFetch.
			Object result = ref.invoke(this, methodFetch, new Object[]{id, work}, 40780665946113180L);
			return ((Boolean) result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public SerialCase findLiveCase(java.lang.String id,
			SerialProcess process, java.lang.String caseName)
			throws RemoteException, WorkflowException {
		try {
			// Java overload resolution on caseName's static type String selects this method, which
			// uses the ByName handle; a PrimaryKey argument reaches the ByKey variant below
			// instead.
			Object result = ref.invoke(this, methodFindLiveCaseByName, new Object[]{id, process, caseName}, -71856154127681538L);
			return (org.cylenor.workflow.client.serial.model.SerialCase) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public SerialCase findLiveCase(java.lang.String id,
			SerialProcess process, PrimaryKey pk)
			throws RemoteException, WorkflowException {
		try {
			// Passing pk with the ByKey handle keeps this overload distinct from the name lookup
			// on the remote side.
			Object result = ref.invoke(this, methodFindLiveCaseByKey, new Object[]{id, process, pk}, 5439396353525885588L);
			return (org.cylenor.workflow.client.serial.model.SerialCase) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public SerialWork findLiveWork(java.lang.String id,
			SerialProcess process, SerialCase aCase,
			java.lang.String workName) throws RemoteException, WorkflowException {
		try {
			// The result is cast to SerialWork; a null result passes through as null.
			Object result = ref.invoke(this, methodFindLiveWork, new Object[]{id, process, aCase, workName}, 1637349370831268031L);
			return (org.cylenor.workflow.client.serial.model.SerialWork) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public List getLiveCaseList(java.lang.String id,
			SerialProcess process, SerialParticipant participant)
			throws RemoteException, WorkflowException {
		try {
			// The raw List comes back as deserialized by RMI; its element types are not checked
			// here.
			Object result = ref.invoke(this, methodGetLiveCaseList, new Object[]{
				id,
				process,
				participant}, -2791376663902181584L);
			return (java.util.List) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public List getLiveWorkList(java.lang.String id,
			SerialProcess process, SerialCase aCase,
			SerialParticipant participant, int filter)
			throws RemoteException, WorkflowException {
		try {
			// filter is boxed into an Integer because the argument array holds Objects; the remote
			// side unboxes it for the int parameter.
			Object result = ref.invoke(
					this,
					methodGetLiveWorkList5,
					new Object[]{id, process, aCase, participant,
						new Integer(filter)}, 6495265147981204099L);
			return (java.util.List) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public List getLiveWorkList(java.lang.String id,
			SerialProcess process, SerialParticipant participant,
			int filter) throws RemoteException, WorkflowException {
		try {
			// Four-argument form without the SerialCase; filter is boxed the same way as in the
			// five-argument form.
			Object result = ref.invoke(this, methodGetLiveWorkList4, new Object[]{
				id,
				process,
				participant,
				new Integer(filter)}, -6618383992723296562L);
			return (java.util.List) result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void resumeLiveCase(java.lang.String id,
			SerialProcess process, SerialCase aCase)
			throws RemoteException, WorkflowException {
		try {
			// The void result of invoke is discarded; callers learn of failure only through the
			// rethrown exceptions.
			ref.invoke(this, methodResumeLiveCase, new Object[]{id, process, aCase}, 2558708958556121765L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean revert(java.lang.String id, SerialWork work)
			throws RemoteException, WorkflowException {
		try {
			// The Boolean answer is unboxed as in accept, dispatch and fetch.
			Object result = ref.invoke(this, methodRevert, new Object[]{
				id,
				work}, -8145993755311103785L);
			return ((Boolean) result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void suspendLiveCase(java.lang.String id,
			SerialProcess process, SerialCase aCase)
			throws RemoteException, WorkflowException {
		try {
			// Same argument layout as cancelLiveCase, deleteLiveCase and resumeLiveCase, routed
			// through methodSuspendLiveCase.
			ref.invoke(this, methodSuspendLiveCase, new Object[]{id, process, aCase}, 7333406152352925766L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (WorkflowException e) {
			throw e;
		} catch (Exception e) {
			// As in every method here, undeclared checked exceptions end up wrapped so callers see
			// only RemoteException subtypes or WorkflowException.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
