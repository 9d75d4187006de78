/*
 * Acts as the client-side proxy for a remote case database. Each interface method packs its
 * arguments into an Object array in parameter order, passes that array to RemoteRef.invoke
 * together with a matching reflected Method and a fixed long number, and casts the reply to its
 * return type. The static initializer must finish first, since it fills every Method field by
 * reflective lookup on CaseDatabase or RemoteDatabase, loading parameter classes through
 * classForName into the static Class caches. Most operations come as two overloads, with and
 * without a leading WorkflowTransaction, and each overload is bound to its own Method field and
 * number.
 */
package org.cylenor.willow.desktop;

import com.zosatapo.commons.store.Store;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.desktop.CaseDatabase;
import org.cylenor.workflow.desktop.Workflow;
import org.cylenor.workflow.store.SchemaContext;
import org.cylenor.workflow.store.WorkflowTransaction;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowCase;
import org.cylenor.workflow.xpdl.WorkflowKey;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowWork;

/**
 * Client-side RMI stub for CaseDatabase. Each method packs its arguments and forwards them through
 * the inherited RemoteRef. Only RuntimeException, RemoteException and, where the method declares
 * it, WorkflowException reach the caller as thrown. Any other failure arrives wrapped in an
 * UnexpectedException.
 */
public final class RemoteCaseDatabaseImpl_Stub extends RemoteStub implements CaseDatabase {
    /**
     * The stub itself travels between JVMs by serialization, so client and server must agree on
     * this value or deserialization fails.
     */
    private static final long serialVersionUID = 2L;
    /**
     * One Method per remote overload, all resolved once in the static block below. The numeric
     * suffix only tells overloads of the same name apart. Each field pairs with the long number
     * passed at its invoke call, and the two must stay matched.
     */
    private static Method $method_abortCase_0;
    /**
     * Read by the two-argument abortCase (process, case). It is assigned once in the static block
     * and never reassigned in this class.
     */
    private static Method $method_abortCase_1;
    /**
     * Resolved with transaction, process and case. Only the three-argument completeCase below
     * reads it.
     */
    private static Method $method_completeCase_2;
    /**
     * Resolved with process and case alone, for the two-argument completeCase.
     */
    private static Method $method_completeCase_3;
    /**
     * Three-parameter confirmCase with the transaction first, used by the matching three-argument
     * stub method.
     */
    private static Method $method_confirmCase_4;
    /**
     * Two-parameter confirmCase without a transaction.
     */
    private static Method $method_confirmCase_5;
    /**
     * createCase with transaction, process, participant, Date and one String. Its stub method
     * returns the String reply.
     */
    private static Method $method_createCase_6;
    /**
     * createCase with seven parameters, the last three of them String.
     */
    private static Method $method_createCase_7;
    /**
     * Four-parameter createCase with no transaction: process, participant, Date, String.
     */
    private static Method $method_createCase_8;
    /**
     * Six-parameter createCase with no transaction, again ending in three Strings.
     */
    private static Method $method_createCase_9;
    /**
     * deleteCase with a leading transaction, followed by process and case.
     */
    private static Method $method_deleteCase_10;
    /**
     * deleteCase with process and case only.
     */
    private static Method $method_deleteCase_11;
    /**
     * findCase by transaction, process and String.
     */
    private static Method $method_findCase_12;
    /**
     * findCase by transaction, process and WorkflowKey. Only the last parameter type separates it
     * from the field above.
     */
    private static Method $method_findCase_13;
    /**
     * findCase by process and String, with no transaction.
     */
    private static Method $method_findCase_14;
    /**
     * findCase by process and WorkflowKey, with no transaction.
     */
    private static Method $method_findCase_15;
    /**
     * findWork with transaction, process, case and String. Its stub method casts the reply to
     * WorkflowWork.
     */
    private static Method $method_findWork_16;
    /**
     * findWork with process, case and String, with no transaction.
     */
    private static Method $method_findWork_17;
    /**
     * Unlike the case operations, this one is looked up on RemoteDatabase and takes no parameters.
     */
    private static Method $method_getSchemaContext_18;
    /**
     * Also looked up on RemoteDatabase. The getStore stub passes null instead of an argument
     * array.
     */
    private static Method $method_getStore_19;
    /**
     * Zero-parameter lookup on CaseDatabase. The matching stub returns the reply cast to
     * WorkflowTransaction.
     */
    private static Method $method_getUserTransaction_20;
    /**
     * Zero-parameter getWorkflow on CaseDatabase. Its stub method declares only RemoteException.
     */
    private static Method $method_getWorkflow_21;
    /**
     * resumeCase with transaction, process and case.
     */
    private static Method $method_resumeCase_22;
    /**
     * resumeCase with process and case.
     */
    private static Method $method_resumeCase_23;
    /**
     * suspendCase with transaction, process and case.
     */
    private static Method $method_suspendCase_24;
    /**
     * suspendCase with process and case.
     */
    private static Method $method_suspendCase_25;
    /**
     * updateCase with transaction, process and case.
     */
    private static Method $method_updateCase_26;
    /**
     * updateCase with process and case. It is the last Method field the static block assigns.
     */
    private static Method $method_updateCase_27;
    /**
     * Lazily cached Class objects for the lookups below. Null means the class has not been loaded
     * through classForName yet. After the first load each one is reused for every later parameter
     * list.
     */
    static Class class$org$cylenor$workflow$desktop$CaseDatabase;
    /**
     * Loaded first during the abortCase_0 lookup. Each later lookup whose list starts with a
     * transaction reuses it.
     */
    static Class class$org$cylenor$workflow$store$WorkflowTransaction;
    /**
     * WorkflowProcess appears in every lookup except the four parameterless getters. After its
     * first load in the abortCase_0 lookup, each later use reads this cache.
     */
    static Class class$org$cylenor$workflow$xpdl$WorkflowProcess;
    /**
     * WorkflowCase is needed by the abort, complete, confirm, delete, findWork, resume, suspend
     * and update lookups, but not by createCase or findCase.
     */
    static Class class$org$cylenor$workflow$xpdl$WorkflowCase;
    /**
     * First loaded when $method_createCase_6 is resolved. Only the four createCase lookups need
     * it.
     */
    static Class class$org$cylenor$workflow$usermodel$WorkflowParticipant;
    /**
     * Needed only by the createCase lookups, where Date sits between the participant and the first
     * String.
     */
    static Class class$java$util$Date;
    /**
     * First loaded during the createCase_6 lookup. The seven- and six-parameter createCase lookups
     * list String three times in a row, and every one of those reads this cached value.
     */
    static Class class$java$lang$String;
    /**
     * Loaded first by the $method_findCase_13 lookup and read again by $method_findCase_15.
     */
    static Class class$org$cylenor$workflow$xpdl$WorkflowKey;
    /**
     * Loaded at the getSchemaContext lookup and reused for getStore. No other lookup reads it.
     */
    static Class class$org$cylenor$workflow$desktop$RemoteDatabase;
    
    static {
        // Resolves every remote Method once, when the stub class initializes. A lookup failure
        // here makes the whole stub class unusable, not just the one method.
        try {
            
                // Each parameter type is taken from its cached field, or loaded and cached on
                // first use. getMethod needs the exact parameter types in declared order, so this
                // list must mirror the interface signature.
                $method_abortCase_0 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("abortCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // Overload without the WorkflowTransaction parameter. It gets its own Method and
                // its own invoke number, so it cannot share either with the three-argument form.
                $method_abortCase_1 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("abortCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // completeCase with transaction, process and case. A class that cannot be found
                // surfaces from classForName as NoClassDefFoundError, which the
                // NoSuchMethodException catch below does not handle.
                $method_completeCase_2 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("completeCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // getMethod matches on the name plus the exact parameter list, so the same name
                // yields a different Method here than in the lookup above.
                $method_completeCase_3 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("completeCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // All Class values this lookup needs were already cached by the abortCase lookups,
                // so no class is loaded here.
                $method_confirmCase_4 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("confirmCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // confirmCase without the transaction, bound separately so the two-argument stub
                // method sends exactly two values.
                $method_confirmCase_5 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("confirmCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // Five-parameter createCase. The types must be listed in the same order as the
                // arguments packed into the Object array in the matching stub method.
                $method_createCase_6 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("createCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$usermodel$WorkflowParticipant != null) 
                        		? class$org$cylenor$workflow$usermodel$WorkflowParticipant 
                        				: (class$org$cylenor$workflow$usermodel$WorkflowParticipant = classForName("org.cylenor.workflow.usermodel.WorkflowParticipant"))), 
                        ((class$java$util$Date != null) 
                        		? class$java$util$Date 
                        				: (class$java$util$Date = classForName("java.util.Date"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // Seven-parameter createCase, ending in three String parameters. All three must
                // appear here, or getMethod finds the shorter overload or none at all.
                $method_createCase_7 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("createCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$usermodel$WorkflowParticipant != null) 
                        		? class$org$cylenor$workflow$usermodel$WorkflowParticipant 
                        				: (class$org$cylenor$workflow$usermodel$WorkflowParticipant = classForName("org.cylenor.workflow.usermodel.WorkflowParticipant"))), 
                        ((class$java$util$Date != null) 
                        		? class$java$util$Date 
                        				: (class$java$util$Date = classForName("java.util.Date"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // Transaction-less form of the four-argument createCase.
                $method_createCase_8 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("createCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$usermodel$WorkflowParticipant != null) 
                        		? class$org$cylenor$workflow$usermodel$WorkflowParticipant 
                        				: (class$org$cylenor$workflow$usermodel$WorkflowParticipant = classForName("org.cylenor.workflow.usermodel.WorkflowParticipant"))), 
                        ((class$java$util$Date != null) 
                        		? class$java$util$Date 
                        				: (class$java$util$Date = classForName("java.util.Date"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // Transaction-less form of the six-argument createCase, again ending in three
                // String parameters.
                $method_createCase_9 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("createCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$usermodel$WorkflowParticipant != null) 
                        		? class$org$cylenor$workflow$usermodel$WorkflowParticipant 
                        				: (class$org$cylenor$workflow$usermodel$WorkflowParticipant = classForName("org.cylenor.workflow.usermodel.WorkflowParticipant"))), 
                        ((class$java$util$Date != null) 
                        		? class$java$util$Date 
                        				: (class$java$util$Date = classForName("java.util.Date"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // deleteCase uses the same parameter shape as abortCase and the other
                // three-argument case operations: transaction, process, case.
                $method_deleteCase_10 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("deleteCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // deleteCase with process and case only. Its Class values all come from the
                // caches.
                $method_deleteCase_11 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("deleteCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // The String and WorkflowKey findCase overloads differ only in their last
                // parameter type, so that type alone selects which remote method is bound.
                $method_findCase_12 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("findCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // This is the first lookup that needs WorkflowKey, so its cache field is filled
                // here.
                $method_findCase_13 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("findCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowKey != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowKey 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowKey = classForName("org.cylenor.workflow.xpdl.WorkflowKey"))));
                // Dropping the transaction changes the parameter count, so getMethod cannot
                // confuse this one with $method_findCase_12.
                $method_findCase_14 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("findCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // Reads the WorkflowKey Class cached two lookups earlier.
                $method_findCase_15 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("findCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowKey != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowKey 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowKey = classForName("org.cylenor.workflow.xpdl.WorkflowKey"))));
                // findWork takes four parameters, in the order transaction, process, case, String.
                // The findWork stub packs its array in that order.
                $method_findWork_16 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("findWork", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // findWork without the transaction, with three parameters.
                $method_findWork_17 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("findWork", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))), 
                        ((class$java$lang$String != null) 
                        		? class$java$lang$String 
                        				: (class$java$lang$String = classForName("java.lang.String"))));
                // Looked up on RemoteDatabase rather than CaseDatabase. This lookup succeeds only
                // while getSchemaContext stays visible through that interface.
                $method_getSchemaContext_18 = ((class$org$cylenor$workflow$desktop$RemoteDatabase != null) 
                		? class$org$cylenor$workflow$desktop$RemoteDatabase 
                				: (class$org$cylenor$workflow$desktop$RemoteDatabase = classForName("org.cylenor.workflow.desktop.RemoteDatabase"))).getMethod("getSchemaContext");
                // Also looked up on RemoteDatabase, like getSchemaContext.
                $method_getStore_19 = ((class$org$cylenor$workflow$desktop$RemoteDatabase != null) 
                		? class$org$cylenor$workflow$desktop$RemoteDatabase 
                				: (class$org$cylenor$workflow$desktop$RemoteDatabase = classForName("org.cylenor.workflow.desktop.RemoteDatabase"))).getMethod("getStore");
                // No-argument lookup. The matching invoke call passes null instead of an argument
                // array.
                $method_getUserTransaction_20 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("getUserTransaction");
                // Called with no parameter types, getMethod matches only a zero-argument
                // getWorkflow.
                $method_getWorkflow_21 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("getWorkflow");
                // resumeCase with transaction, process and case, read by the three-argument
                // resumeCase stub.
                $method_resumeCase_22 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("resumeCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // resumeCase with process and case only.
                $method_resumeCase_23 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("resumeCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // suspendCase with a leading transaction.
                $method_suspendCase_24 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("suspendCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // suspendCase with process and case only.
                $method_suspendCase_25 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("suspendCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // updateCase with transaction, process and case.
                $method_updateCase_26 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("updateCase", 
                        ((class$org$cylenor$workflow$store$WorkflowTransaction != null) 
                        		? class$org$cylenor$workflow$store$WorkflowTransaction 
                        				: (class$org$cylenor$workflow$store$WorkflowTransaction = classForName("org.cylenor.workflow.store.WorkflowTransaction"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
                // Last lookup. Once it returns, the static block completes with all Method fields
                // assigned, since getMethod either returns a Method or throws.
                $method_updateCase_27 = ((class$org$cylenor$workflow$desktop$CaseDatabase != null) 
                		? class$org$cylenor$workflow$desktop$CaseDatabase 
                				: (class$org$cylenor$workflow$desktop$CaseDatabase = classForName("org.cylenor.workflow.desktop.CaseDatabase"))).getMethod("updateCase", 
                        ((class$org$cylenor$workflow$xpdl$WorkflowProcess != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowProcess 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowProcess = classForName("org.cylenor.workflow.xpdl.WorkflowProcess"))), 
                        ((class$org$cylenor$workflow$xpdl$WorkflowCase != null) 
                        		? class$org$cylenor$workflow$xpdl$WorkflowCase 
                        				: (class$org$cylenor$workflow$xpdl$WorkflowCase = classForName("org.cylenor.workflow.xpdl.WorkflowCase"))));
            
        }
        catch (NoSuchMethodException noSuchMethodException) {
            // Reached when an interface no longer declares a method with exactly the name and
            // parameter types above. The error escapes class initialization, so any later use of
            // this class fails with NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * All remote calls go through this reference. The stub holds no other state per instance.
     */
    public RemoteCaseDatabaseImpl_Stub(RemoteRef remoteRef) {
        // RemoteStub hands the reference up to RemoteObject, where it becomes the protected ref
        // field on which each method here calls invoke.
        super(remoteRef);
    }
    
    /**
     * Forwards abortCase with an explicit transaction. Arguments go over the wire in declared
     * order.
     */
    public void abortCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // RemoteRef.invoke declares throws Exception, so each call sits in a try whose catches
        // narrow that back to the declared throws clause.
        try {
            // The array order must match the parameter order of $method_abortCase_0. The long
            // identifies this exact method to the server, so a changed signature needs a matching
            // value on both ends.
            ref.invoke(this, $method_abortCase_0, 
            		new Object[]{workflowTransaction, workflowProcess, workflowCase}, 
            		-3564716764802563110L);
        } catch (RuntimeException runtimeException) {
            // Caught first so unchecked exceptions, including ones thrown on the server side,
            // reach the caller unchanged instead of being wrapped below.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Network and marshalling failures, and remote exceptions from the server, pass
            // through as declared.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // WorkflowException is neither a RuntimeException nor a RemoteException, since either
            // would make this catch unreachable. So it needs its own branch to keep its type.
            throw workflowException;
        } catch (Exception exception) {
            // Must stay the last catch. Any checked exception the interface does not declare is
            // wrapped. UnexpectedException is itself a RemoteException, so callers see it through
            // the declared throws clause.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less abortCase. It uses a different Method and number from the three-argument
     * form.
     */
    public void abortCase(WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // Same catch order as the three-argument abortCase. A catch for Exception placed before
        // the narrower branches would make them unreachable, and the class would not compile.
        try {
            // Process then case, matching the parameter order used to look up $method_abortCase_1.
            // The number here belongs to this overload alone.
            ref.invoke(this, $method_abortCase_1, new Object[]{workflowProcess, workflowCase}, 8656350506422691240L);
        } catch (RuntimeException runtimeException) {
            // Errors are not Exceptions, so none of these catches intercepts them, and they leave
            // the method as thrown.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Caught before the Exception branch, so a RemoteException, including an
            // UnexpectedException, is not wrapped a second time and keeps its exact type.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Lets the caller catch a workflow failure directly, without unwrapping it from an
            // UnexpectedException.
            throw workflowException;
        } catch (Exception exception) {
            // The cause is kept inside the UnexpectedException, so a caller can reach the original
            // checked exception through getCause.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error, so the lookups above can call this
     * inside expressions. The static block only catches NoSuchMethodException. Only the message is
     * kept, not the original exception as cause.
     */
    static Class classForName(String string) {
        // Called from the static block's ternaries each time a Class cache field is still null.
        try {
            // The one-argument Class.forName loads through the class loader of this stub class and
            // initializes the class, so each interface and parameter type must be visible to that
            // loader.
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            // Being an Error, this escapes the static block's NoSuchMethodException catch and
            // fails class initialization. The first attempt to use the stub sees it as thrown.
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
    
    /**
     * Forwards completeCase with a transaction. Exceptions are handled the same way as in
     * abortCase.
     */
    public void completeCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // The transaction travels as the first array element, in the same place it holds in the
        // completeCase_2 lookup.
        try {
            // completeCase returns nothing, so the value ref.invoke returns is not kept.
            ref.invoke(this, $method_completeCase_2, 
            		new Object[] {workflowTransaction, workflowProcess, workflowCase}, 
            		-67683548876907321L);
        } catch (RuntimeException runtimeException) {
            // A NullPointerException or any other unchecked exception from inside the call keeps
            // its type here.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // An UnexpectedException thrown by the ref itself is a RemoteException too, so it
            // passes here unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Keeps the server's WorkflowException visible under its declared type.
            throw workflowException;
        } catch (Exception exception) {
            // Any other checked exception lands here and is wrapped with a fixed message. The
            // detail is held only in the cause.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less completeCase, bound to $method_completeCase_3.
     */
    public void completeCase(WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // Same catch ladder as the transaction form, with its own Method and number.
        try {
            // The array has two elements, which must equal the parameter count of
            // $method_completeCase_3: process first, then case.
            ref.invoke(this, $method_completeCase_3, new Object[]{workflowProcess, workflowCase}, -5975318212347962422L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass through without wrapping.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass through as declared.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Declared by completeCase, so it keeps its type.
            throw workflowException;
        } catch (Exception exception) {
            // Wraps any remaining checked exception so that it still fits the declared throws
            // clause.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Forwards confirmCase with a transaction.
     */
    public void confirmCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // The confirm call follows the same pattern as completeCase, and its result is discarded
        // as well.
        try {
            // Transaction, process and case, in the order of the confirmCase_4 lookup. The void
            // result is dropped.
            ref.invoke(this, $method_confirmCase_4, 
            		new Object[]{workflowTransaction, workflowProcess, workflowCase}, 
            		-2261432021803827060L);
        } catch (RuntimeException runtimeException) {
            // Rethrown unchanged, so a caller sees the same unchecked type that arose.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Passes through before the general Exception branch can wrap it.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Lets a WorkflowException raised by the server's confirmCase reach callers with its
            // own type, so they can catch it directly.
            throw workflowException;
        } catch (Exception exception) {
            // Only checked exceptions that confirmCase does not declare arrive here.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less confirmCase, bound to $method_confirmCase_5.
     */
    public void confirmCase(WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // Two-argument confirmCase, with a ladder identical to the other case operations.
        try {
            // Both the Method and the number passed here must be the ones for the two-argument
            // overload.
            ref.invoke(this, $method_confirmCase_5, new Object[]{workflowProcess, workflowCase}, 1826203198218416400L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions leave unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote exceptions leave unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Declared workflow exceptions leave unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Everything else is wrapped, keeping the original as the cause.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Forwards createCase and returns the String the server sends back.
     */
    public String createCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowParticipant workflowParticipant, Date date, String string) throws RemoteException, WorkflowException {
        // The invoke result is held as Object until the cast below gives it the String return
        // type.
        try {
            // Five values in parameter order. Null references go into the array as given, since
            // this stub checks none of them.
            Object object = ref.invoke(this, $method_createCase_6, 
            		new Object[]{workflowTransaction, workflowProcess, workflowParticipant, date, string}, 3750582946223975521L);
            // A null result passes through the cast. A result of another type raises
            // ClassCastException, which the RuntimeException branch rethrows unchanged.
            return (String) object;
        } catch (RuntimeException runtimeException) {
            // A failed cast to String is raised inside the try, so this branch sees it too.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Passes remote failures through without wrapping.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Keeps the declared WorkflowException type for createCase callers.
            throw workflowException;
        } catch (Exception exception) {
            // Only undeclared checked exceptions are wrapped here.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Seven-argument createCase. The three trailing Strings are sent in the order given and bound
     * to $method_createCase_7.
     */
    public String createCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowParticipant workflowParticipant, Date date, String string, 
    		String secondString, String thirdString) throws RemoteException, WorkflowException {
        // Same flow as the five-argument createCase, with two extra String arguments at the end.
        try {
            // Seven elements whose positions match the seven Class values of the createCase_7
            // lookup. Swapping string, secondString and thirdString would send them in another
            // order without any error at this point.
            Object object = ref.invoke(this, $method_createCase_7, 
            		new Object[]{workflowTransaction, workflowProcess, workflowParticipant, date, string, secondString, thirdString}, 
            		-7262527983726715896L);
            // A null reply comes back as null, and a non-String reply fails here with
            // ClassCastException.
            return (String) object;
        } catch (RuntimeException runtimeException) {
            // This covers the ClassCastException from the cast above.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures keep their type.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Declared by this createCase, so it is not wrapped.
            throw workflowException;
        } catch (Exception exception) {
            // Wraps any checked exception that createCase does not declare.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less four-argument createCase.
     */
    public String createCase(WorkflowProcess workflowProcess, WorkflowParticipant workflowParticipant, 
    		Date date, String string) throws RemoteException, WorkflowException {
        // Transaction-less variant. Nothing in the array stands in for the missing transaction.
        try {
            // Four elements, process, participant, date and string, matching the four-parameter
            // lookup in $method_createCase_8.
            Object object = ref.invoke(this, $method_createCase_8, new Object[]{workflowProcess, workflowParticipant, date, string}, -4504585803596155177L);
            // The returned String is whatever the server replied, or null if it sent none.
            return (String) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions, including a cast failure, pass through.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass through.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass through with their own type.
            throw workflowException;
        } catch (Exception exception) {
            // Other checked exceptions are wrapped in an UnexpectedException.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less six-argument createCase. Its argument array must keep the three Strings in
     * the same order as the lookup.
     */
    public String createCase(WorkflowProcess workflowProcess, WorkflowParticipant workflowParticipant, 
    		Date date, String string, String secondString, String thirdString) throws RemoteException, WorkflowException {
        // Six-argument variant without a transaction, bound to $method_createCase_9.
        try {
            // Six elements: process, participant, date, then the three Strings in the order the
            // method received them.
            Object object = ref.invoke(this, $method_createCase_9, 
            		new Object[]{workflowProcess, workflowParticipant, date, string, secondString, thirdString}, 
                    8899123452552282226L);
            // Same cast rule as the other createCase overloads: null passes, and any other type
            // fails.
            return (String) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Declared workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Forwards deleteCase with a transaction.
     */
    public void deleteCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // deleteCase is void, so only the exception path carries information back to the caller.
        try {
            // Transaction, process, case, matching the deleteCase_10 lookup.
            ref.invoke(this, $method_deleteCase_10, 
            		new Object[]{workflowTransaction, workflowProcess, workflowCase}, 
            		7634160156833589127L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // A failure reported as WorkflowException keeps its type for the caller.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less deleteCase, bound to $method_deleteCase_11.
     */
    public void deleteCase(WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // Two-argument deleteCase with the shared catch ladder.
        try {
            // Process then case. The array length of two matches the $method_deleteCase_11
            // parameter list.
            ref.invoke(this, $method_deleteCase_11, new Object[]{workflowProcess, workflowCase}, -3474503667613216606L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Looks up a case by String within the given transaction and process.
     */
    public WorkflowCase findCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		String string) throws RemoteException, WorkflowException {
        // Finds a case by String with a transaction. The reply becomes the return value through
        // the cast below.
        try {
            // The String goes last, where the findCase_12 lookup puts java.lang.String. That
            // position is what separates this call from the WorkflowKey form.
            Object object = ref.invoke(this, $method_findCase_12, new Object[]{workflowTransaction, workflowProcess, string}, 8502615110827616130L);
            // A null reply is returned as null. A reply of another type fails the cast with
            // ClassCastException.
            return (WorkflowCase) object;
        } catch (RuntimeException runtimeException) {
            // A ClassCastException from the cast below is rethrown here unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Same as the String form but keyed by WorkflowKey. The parameter type alone separates the two
     * overloads.
     */
    public WorkflowCase findCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowKey workflowKey) throws RemoteException, WorkflowException {
        // WorkflowKey form of findCase with a transaction, bound to $method_findCase_13 and its
        // own number.
        try {
            // The key travels in the third position, matching the WorkflowKey parameter of the
            // lookup.
            Object object = ref.invoke(this, $method_findCase_13, new Object[]{workflowTransaction, workflowProcess, workflowKey}, -1846364716033321695L);
            // A null reply is returned as null, and a reply of another type throws
            // ClassCastException.
            return (WorkflowCase) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged, the cast failure included.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less findCase by String.
     */
    public WorkflowCase findCase(WorkflowProcess workflowProcess, String string) throws RemoteException, WorkflowException {
        // Transaction-less String lookup, with the same exception handling as the other findCase
        // overloads.
        try {
            // Two elements, process then string. Passing a Method from another findCase overload
            // here would not match this array.
            Object object = ref.invoke(this, $method_findCase_14, new Object[]{workflowProcess, string}, -7550017491124240232L);
            // Same cast rule as the other findCase overloads.
            return (WorkflowCase) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less findCase by WorkflowKey.
     */
    public WorkflowCase findCase(WorkflowProcess workflowProcess, WorkflowKey workflowKey) throws RemoteException, WorkflowException {
        // Transaction-less WorkflowKey lookup.
        try {
            // Process then key, matching the two-parameter $method_findCase_15 lookup.
            Object object = ref.invoke(this, $method_findCase_15, new Object[]{workflowProcess, workflowKey}, 5968978649897080571L);
            // A reply of null stays null, and a mismatched type fails the cast.
            return (WorkflowCase) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Returns the WorkflowWork the server finds for the given case and String. A null reply passes
     * through the cast.
     */
    public WorkflowWork findWork(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowCase workflowCase, String string) throws RemoteException, WorkflowException {
        // Four-argument findWork. It is the only transaction form that takes both a case and a
        // String.
        try {
            // Transaction, process, case, then the String, in the order of the findWork_16 lookup.
            Object object = ref.invoke(this, $method_findWork_16, 
            		new Object[]{workflowTransaction, workflowProcess, workflowCase, string}, 2555122747563682274L);
            // The cast turns the Object reply into the declared WorkflowWork result.
            return (WorkflowWork) object;
        } catch (RuntimeException runtimeException) {
            // Also carries a ClassCastException from the cast above.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less findWork, bound to $method_findWork_17.
     */
    public WorkflowWork findWork(WorkflowProcess workflowProcess, WorkflowCase workflowCase, 
    	String string) throws RemoteException, WorkflowException {
        // findWork without a transaction, with the shared catch ladder.
        try {
            // Three elements: process, case, string.
            Object object = ref.invoke(this, $method_findWork_17, new Object[]{workflowProcess, workflowCase, string}, 8516776703117043150L);
            // Same cast rule as the transaction form.
            return (WorkflowWork) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Declares only RemoteException, so there is no WorkflowException branch. Any checked
     * exception the server raises here reaches the caller wrapped in UnexpectedException.
     */
    public SchemaContext getSchemaContext() throws RemoteException {
        // Only three catches are needed, because the declared throws clause names RemoteException
        // alone.
        try {
            // No parameters, so null is passed in place of an argument array.
            Object object = ref.invoke(this, $method_getSchemaContext_18, null, -1202637666526931832L);
            // Null is returned as null. A reply that is not a SchemaContext fails the cast with
            // ClassCastException, which the next catch rethrows.
            return (SchemaContext) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions, the cast failure included, pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (Exception exception) {
            // Every checked exception that is not a RemoteException ends up here, since no other
            // checked type is declared.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns the remote Store. Like getSchemaContext, it declares only RemoteException, so other
     * checked exceptions arrive wrapped.
     */
    public Store getStore() throws RemoteException {
        // Parameterless call through the Method resolved on RemoteDatabase.
        try {
            // Passes null in place of an argument array, as the other parameterless calls do.
            Object object = ref.invoke(this, $method_getStore_19, null, -879646486140585118L);
            // Returns the server's reply cast to Store. A null reply passes through.
            return (Store) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (Exception exception) {
            // All other checked exceptions are wrapped, since only RemoteException is declared.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Unlike the other no-argument getters, this one also declares WorkflowException and lets it
     * through unwrapped.
     */
    public WorkflowTransaction getUserTransaction() throws RemoteException, WorkflowException {
        // Gets a transaction object from the remote side. The other transaction-first methods take
        // such an object as their first argument.
        try {
            // No arguments, so the argument array is null.
            Object object = ref.invoke(this, $method_getUserTransaction_20, null, 4216672689824647733L);
            // A null reply is returned as null, and a reply of another type fails the cast.
            return (WorkflowTransaction) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // The only parameterless method here with this branch, because it is the only getter
            // that declares WorkflowException.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Declares only RemoteException, so a checked exception from the server arrives wrapped in
     * UnexpectedException.
     */
    public Workflow getWorkflow() throws RemoteException {
        // Parameterless getter with the three-branch ladder that getSchemaContext and getStore
        // also use.
        try {
            // No arguments, so the argument array is null.
            Object object = ref.invoke(this, $method_getWorkflow_21, null, -8818137540864973969L);
            // Returns the reply cast to Workflow. Null passes, and any other type fails the cast.
            return (Workflow) object;
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (Exception exception) {
            // Any non-remote checked exception is wrapped here.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Forwards resumeCase with a transaction.
     */
    public void resumeCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // resumeCase with a transaction, using the same catch ladder as the other void case
        // operations.
        try {
            // Transaction, process, case, matching the resumeCase_22 lookup. The void result is
            // dropped.
            ref.invoke(this, $method_resumeCase_22, 
            		new Object[]{workflowTransaction, workflowProcess, workflowCase}, 
            		-7272331115301465620L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less resumeCase, bound to $method_resumeCase_23.
     */
    public void resumeCase(WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // Two-argument resumeCase.
        try {
            // Process then case, in the order of the two-parameter resumeCase_23 lookup.
            ref.invoke(this, $method_resumeCase_23, new Object[]{workflowProcess, workflowCase}, 7406384604052868867L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Forwards suspendCase with a transaction.
     */
    public void suspendCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // suspendCase with a transaction.
        try {
            // Transaction, process and case, matching the suspendCase_24 lookup.
            ref.invoke(this, $method_suspendCase_24, new Object[]{workflowTransaction, workflowProcess, workflowCase}, 6520404539554593340L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less suspendCase, bound to $method_suspendCase_25.
     */
    public void suspendCase(WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // Two-argument suspendCase.
        try {
            // Process then case, bound to $method_suspendCase_25 and the number for that overload.
            ref.invoke(this, $method_suspendCase_25, new Object[]{workflowProcess, workflowCase}, 3215910621536831525L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Forwards updateCase with a transaction.
     */
    public void updateCase(WorkflowTransaction workflowTransaction, WorkflowProcess workflowProcess, 
    		WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // updateCase with a transaction.
        try {
            // Transaction, process and case, matching the updateCase_26 lookup.
            ref.invoke(this, $method_updateCase_26, new Object[]{workflowTransaction, workflowProcess, workflowCase}, 8746352688854454339L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
    
    /**
     * Transaction-less updateCase, bound to $method_updateCase_27.
     */
    public void updateCase(WorkflowProcess workflowProcess, WorkflowCase workflowCase) throws RemoteException, WorkflowException {
        // Two-argument updateCase, using the last Method field the static block resolves.
        try {
            // Process then case, in the order of the two-parameter updateCase_27 lookup.
            ref.invoke(this, $method_updateCase_27, new Object[]{workflowProcess, workflowCase}, -7735424342156414309L);
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions pass unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            // Remote failures pass unchanged.
            throw remoteException;
        } catch (WorkflowException workflowException) {
            // Workflow failures pass unchanged.
            throw workflowException;
        } catch (Exception exception) {
            // Remaining checked exceptions are wrapped, keeping the original as the cause.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
}
