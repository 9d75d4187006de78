/*
 * Maps servlet commands onto workflow case and work operations. serviceCase and serviceWork match
 * a command string and hand the same servlet, request and response to one handler. Each handler
 * builds a WorkflowInitialDesktop from the session's "workflow.variables" Hashtable. It reads its
 * keys (w_pkg, w_cas, w_wrk, w_usr) from request parameters, falling back to request attributes,
 * and resolves the package's case database and main process. It then runs one operation, such as
 * create, cancel, accept or submit, and closes the desktop in a finally block. The two open
 * handlers also include a JSP or servlet page named by an activity's PAGE_URL extended attribute.
 */
package org.cylenor.workflow.tools;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowUtilities;
import org.cylenor.workflow.desktop.CaseDatabase;
import org.cylenor.workflow.desktop.WorkflowDesktop;
import org.cylenor.workflow.desktop.WorkflowImplementation;
import org.cylenor.workflow.desktop.WorkflowInitialDesktop;
import org.cylenor.workflow.server.WorkflowCase;
import org.cylenor.workflow.server.WorkflowSession;
import org.cylenor.workflow.server.WorkflowWork;
import org.cylenor.workflow.store.Constants;
import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowProcess;

 /**
  * Holds only static methods and the shared StringManager sm, so handlers keep no state between
  * calls. Everything a call needs comes from the request, its attributes and the session's
  * environment table.
  */
 public final class ServletServer {

    //~ Static fields/initializers =============================================

     public static StringManager sm = StringManager.getManager("org.cylenor.workflow.tools");

    //~ Methods ================================================================

     /**
      * serviceCase
      * 
      * @param HttpServlet
      *            servlet
      * @param HttpServletRequest
      *            request
      * @param HttpServletResponse
      *            response
      * @param String
      *            command
      * @return boolean
      */
     public static boolean serviceCase(HttpServlet servlet, HttpServletRequest request,
             HttpServletResponse response,
            String command) throws ServletException, IOException, WorkflowException {
         // Matching is exact and case-sensitive, and a null command falls through to the else
         // branch, because "Create_C".equals(null) is false. The WorkflowCase that caseCreate
         // returns is not passed back to the caller here.
         if("Create_C".equals(command))
             caseCreate(servlet, request, response, command);
         else if("Open_C".equals(command))
             caseOpen(servlet, request, response, command);
         else if("Delete_C".equals(command))
             caseDelete(servlet, request, response, command);
         else if("Abort_C".equals(command))
             caseAbort(servlet, request, response, command);
         else {
             // The same formatted message, built by sm from the servlet and command, is both
             // written to the servlet log and carried by the thrown exception.
             servlet.log(sm.getString("servlet.invalidCommand",servlet,command));
             throw new ServletException(sm.getString("servlet.invalidCommand",servlet,command));
         }

         // Every normal exit returns true; an unknown command leaves by exception, so this method
         // never returns false.
         return true;
     }

     /**
      * serviceWork
      * 
      * @param HttpServlet
      *            servlet
      * @param HttpServletRequest
      *            request
      * @param HttpServletResponse
      *            response
      * @param String
      *            command
      * @return boolean
      */
     public static boolean serviceWork(HttpServlet servlet, HttpServletRequest request,
             HttpServletResponse response,
            String command)throws ServletException, IOException, WorkflowException {
         // Seven work commands are recognised, each matched exactly, for example "Submit_W" but
         // not "submit_w"; anything else, null included, reaches the else branch.
         if("Accept_W".equals(command))
             workAccept(servlet, request, response, command);
         else if("Open_W".equals(command))
             workOpen(servlet, request, response, command);
         else if("Submit_W".equals(command))
             workSubmit(servlet, request, response, command);
         else if("ReSubmit_W".equals(command))
             workReSubmit(servlet, request, response, command);
         else if("BackTrack_W".equals(command))
             workBackTrack(servlet, request, response, command);
         else if("Reverse_W".equals(command))
             workReverse(servlet, request, response, command);
         else if("Fetch_W".equals(command))
             workFetch(servlet, request, response, command);
         else {
             servlet.log(sm.getString("servlet.invalidCommand",servlet,command));
             throw new ServletException(sm.getString("servlet.invalidCommand",servlet,command));
         }

         // As in serviceCase, true is the only value returned; failure is reported by throwing.
         return true;
     }

    //~ case functions =========================================================

     /**
      * caseCreate
      * 
      * @param HttpServlet
      *            servlet
      * @param HttpServletRequest
      *            request
      * @param HttpServletResponse
      *            response
      * @param String
      *            command
      * @return WorkflowCase
      */
     public static WorkflowCase caseCreate(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command) throws WorkflowException, RemoteException {

         // Create WorkflowDesktop
         HttpSession session = request.getSession(true);
         // getSession(true) creates a session when none exists, and a newly created session holds
         // no attributes, so env is null in that case and is passed to the desktop as is.
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         // The session is kept here, unlike in the other handlers, because its participant is
         // recorded as the creator of the new case.
         WorkflowSession workflowSession = objDesktop.getSession();

         WorkflowCase wCase = null;

         try {
             // Get Parameters
             String pkg = request.getParameter("w_pkg");
             // Request parameters win over request attributes; an attribute is read only when the
             // parameter is absent. This lets a caller that forwards or includes this code supply
             // values by setting attributes. A name or description missing from both stays null
             // and goes to createCase unchanged.
             String pky = request.getParameter("w_pky");
             String name = request.getParameter("w_name");
             String desc = request.getParameter("w_desc");

             // Parameters from the data cache
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(pky == null)
                 pky = (String)request.getAttribute("w_pky");
             if(name == null)
                 name = (String)request.getAttribute("w_name");
             if(desc == null)
                 desc = (String)request.getAttribute("w_desc");

             // Create a new WorkflowCase instance
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             // Only the package's main process is used here and in every other handler, so cases
             // in subprocesses cannot be addressed through these commands.
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             // Create Case Operation
             String caseid = caseDatabase.createCase(wPrc, workflowSession.getParticipant(), new Date(), pky, name, desc);
             // createCase returns just an identifier, so the stored case is read back by that id
             // to give the caller a full WorkflowCase. For example, w_pky=123 and w_name=case_demo
             // create a case that is then fetched by the returned id.
             wCase = caseDatabase.findCase(wPrc, caseid);
         } finally {
             // Closing in finally releases the desktop whether the create succeeds or throws. The
             // case object is returned only after the desktop has been closed.
             objDesktop.close();
         }

         // Reached only if createCase and findCase both returned normally; an exception in the try
         // propagates after close, so null is never returned by a failed create.
         return wCase;
     }

     /**
      * caseDelete
      * 
      * @param HttpServlet
      *            servlet
      * @param HttpServletRequest
      *            request
      * @param HttpServletResponse
      *            response
      * @param String
      *            command
      */
     public static void caseDelete(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command)throws WorkflowException, RemoteException {

         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         // The returned session is not kept. The call sits before the try, so if creating the
         // desktop or its session throws, close is not reached; the same ordering holds in every
         // handler below.
         objDesktop.getSession();
         try {
             // Get parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");

             // Parameters from data cache
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");

             // Delete the corresponding case
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             // The case is looked up first and the resolved object is what deleteCase removes,
             // with the identifier coming from w_cas.
             caseDatabase.deleteCase(wPrc, wCase);
         } finally {
             objDesktop.close();
         }

     }

     /**
      * caseAbort
      * 
      * @param HttpServlet
      *            servlet
      * @param HttpServletRequest
      *            request
      * @param HttpServletResponse
      *            response
      * @param String
      *            command
      */
     public static void caseAbort(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command)throws WorkflowException, RemoteException {

         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // Get parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");

             // Parameters from data cache
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");

             // Cancel the corresponding case
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             // Cancelling goes through the case database with the same lookup as deletion; only
             // the final operation differs.
             caseDatabase.cancelCase(wPrc, wCase);
         } finally {
             objDesktop.close();
         }

     }

     /**
      * caseFind
      * 
      * @param HttpServlet
      *            servlet
      * @param HttpServletRequest
      *            request
      * @param HttpServletResponse
      *            response
      * @param String
      *            command
      * @return WorkflowCase
      */
     public static WorkflowCase caseFind(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command)throws WorkflowException, RemoteException {

         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();

         WorkflowCase wCase = null;

         try {
             // Get parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");

             // Parameters from data cache
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");

             // Find a case of the corresponding
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             // Returns the case found for w_cas in the main process; the value comes from
             // findCase, after which the desktop is closed before the return.
             wCase = caseDatabase.findCase(wPrc, cas);
         } finally {
             objDesktop.close();
         }

         return wCase;
     }

     /**
      * for instance: localhost:8080/exwf/helper/SimpleServlet
      * ?cmd=Open_C&w_pkg=CRP_Project_CRP&w_pky=123&w_name=case_demo&w_desc=example
      */
    public static void caseOpen(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command) throws ServletException,IOException, WorkflowException {
         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // Get parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");

             // Parameters from data cache
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");

             // Find the first work of case
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             // Get the page that to be started.
             WorkflowActivity firstActivity = WorkflowUtilities.getInitialActivity(wPrc);
             // The page shown for a case comes from the process's initial activity, whatever state
             // the case is in.
             ExtendedAttribute attrPageURL = firstActivity.findExtendedAttribute("PAGE_URL");

             // A missing attribute and an attribute with a null value are treated alike. Both
             // raise ServletException with the pageNotFound message, and the desktop is still
             // closed by the finally block.
             if(attrPageURL == null || attrPageURL.getValue() == null) {
                 throw new ServletException(sm.getString("servlet.pageNotFound",servlet,command));
             }

             // The value is made context-relative by prefixing "/", so a PAGE_URL of
             // "crp/start.jsp" is dispatched to "/crp/start.jsp". include, unlike forward, leaves
             // the response open to the caller. The included page sees this same request,
             // including any w_ attributes set on it.
             String pageURL = attrPageURL.getValue();

             // Include the page
             servlet.getServletContext()
                 .getRequestDispatcher(
                     new StringBuffer()
                         .append("/")
                         .append(pageURL)
                         .toString())
                 .include(request, response);
         } finally {
             // include runs synchronously, so the included page executes while the desktop is
             // still open, and close happens only after it finishes.
             objDesktop.close();
         }
     }

    //~ work functions =========================================================

     /**
      * for instance:
      * localhost:8080/exwf/helper/SimpleServlet?cmd=Accept_W&w_pkg
      * =CRP_Project_CRP&w_cas=123-case_demo&w_wrk=CRP_
      */
     public static void workAccept(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command)throws WorkflowException, RemoteException {
         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // Get the parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");
             String wrk = request.getParameter("w_wrk");
             // Same rule as the other handlers: each of the three keys falls back to the request
             // attribute of the same name only when the parameter is missing.
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");
             if(wrk == null)
                 wrk = (String)request.getAttribute("w_wrk");

             // Accept the work
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             // The work is looked up within the case, so w_wrk is resolved against the case named
             // by w_cas and not across the whole process.
             WorkflowWork wWork = caseDatabase.findWork(wPrc, wCase, wrk);

             // Acceptance goes through the implementation's dispatcher, not the case database,
             // using the process and the resolved work.
             objWorkflow.getWorkflowDispatcher().accept(wPrc, wWork);
         } finally {
             objDesktop.close();
         }
     }

     /**
      * Open the work.
      * 
      * for instance:
      * localhost:8080/exwf/helper/SimpleServlet?cmd=Open_W&w_pkg
      * =CRP_Project_CRP&w_cas=123-case_demo&w_wrk=CRP_
      * 
      * @param HttpServlet
      *            servlet
      * @param HttpServletRequest
      *            request
      * @param HttpServletResponse
      *            response
      * @param String
      *            command
      */
     public static void workOpen(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command) throws WorkflowException, RemoteException,IOException,ServletException {
         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // 获取参数
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");
             String wrk = request.getParameter("w_wrk");
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");
             if(wrk == null)
                 wrk = (String)request.getAttribute("w_wrk");

             // Find the corresponding work instance.
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             WorkflowWork wWork = caseDatabase.findWork(wPrc, wCase, wrk);

             // Get the associated activity
             WorkflowActivity wAct = wWork.getActivity();
             // Unlike caseOpen, the page comes from the activity of this particular work, so each
             // step of a case can show its own page.
             ExtendedAttribute attrPageURL = wAct.findExtendedAttribute("PAGE_URL");

             // If the associated activity haven't the page_url
             if(attrPageURL == null || attrPageURL.getValue() == null) {
                 // As in caseOpen, an activity with no PAGE_URL value raises ServletException
                 // before anything is included.
                 throw new ServletException(sm.getString("servlet.pageNotFound",servlet,command));
             }

             String pageURL = attrPageURL.getValue();

             // Include the page
             servlet.getServletContext()
                 .getRequestDispatcher(
                     new StringBuffer()
                         .append("/")
                         .append(pageURL)
                         .toString())
                 .include(request, response);
         } finally {
             // The desktop stays open until the included page has finished running.
             objDesktop.close();
         }
     }

     /**
      * for instance:
      * localhost:8080/exwf/helper/SimpleServlet?cmd=Submit_W&w_pkg
      * =CRP_Project_CRP&w_cas=W101-operation&w_wrk=W101A&w_usr=open
      */
     public static void workSubmit(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command) throws WorkflowException, RemoteException {
         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // Get all parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");
             String wrk = request.getParameter("w_wrk");
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");
             if(wrk == null)
                 wrk = (String)request.getAttribute("w_wrk");

             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             WorkflowWork wWork = caseDatabase.findWork(wPrc, wCase, wrk);

             // Optional comma-separated participant ids
             String usr = request.getParameter("w_usr");
             // w_usr follows the same parameter-then-attribute rule as the other keys.
             if(usr == null)
                 usr = (String)request.getAttribute("w_usr");
             // The map receives the SUBMIT dispatch style before the branch. With no participant
             // list the two-argument submit is called and infoMap is not passed; otherwise infoMap
             // carries both the style and the list.
             Map infoMap = Constants.createMap();
             Constants.setDispatchStyle(infoMap, Constants.SUBMIT);
             // A null and an empty w_usr are handled the same way; a value of only commas, such as
             // ",,", is not empty and takes the list path.
             if((usr == null)||("".equals(usr))) {
                 
                 objWorkflow.getWorkflowDispatcher().submit(wPrc, wWork);
                 // Returning inside the try still runs the finally block, so the desktop is closed
                 // on this path too.
                 return;
             }
             

             List paricipant_id_list = new ArrayList();
             // StringTokenizer with "," skips empty tokens and does not trim. For example, "a,,b"
             // yields [a, b], "a, b" yields ["a", " b"], and ",," yields an empty list, which is
             // still passed on through infoMap.
             StringTokenizer st = new StringTokenizer(usr, ",");
             while (st.hasMoreTokens()) {
                 paricipant_id_list.add(st.nextToken());
             }
             Constants.setParticipants(infoMap, paricipant_id_list);
             
             // The three-argument submit receives the participant ids through infoMap alongside
             // the SUBMIT style.
             objWorkflow.getWorkflowDispatcher().submit(wPrc, wWork, infoMap);
         
         } finally {
             objDesktop.close();
         }
     }

     /**
      * This servlet need 4 parameters to reSubmit to task. 1. w_pkg.
      * 2. w_cas<br>
      * 3. w_wrk<br>
      * 4. w_usr<br>
      * For instance:<br>
      * <tt>
      * http://localhost:8080/yawf/servlet/SimpleServlet?cmd=ReSubmit_W
      * </tt>
      *
      */
     public static void workReSubmit(HttpServlet servlet,  HttpServletRequest  request,
    		  HttpServletResponse  response,
           String command) throws WorkflowException, RemoteException {
		 HttpSession session = request.getSession(true);
         @SuppressWarnings("rawtypes")
		Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // Get all parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");
             String wrk = request.getParameter("w_wrk");
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");
             if(wrk == null)
                 wrk = (String)request.getAttribute("w_wrk");

             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             WorkflowWork wWork = caseDatabase.findWork(wPrc, wCase, wrk);

             // Optional comma-separated participant ids
             String usr = request.getParameter("w_usr");
             if(usr == null)
                 usr = (String)request.getAttribute("w_usr");
             Map infoMap = Constants.createMap();
             // RESUBMIT is the only difference in the map from workSubmit; resubmission is carried
             // out by the same submit method, and the style tells the dispatcher which kind it is.
             Constants.setDispatchStyle(infoMap, Constants.RESUBMIT);
             if((usr == null)||("".equals(usr))) {
                 // Unlike workSubmit, the map is passed even when no participants are given, so
                 // the RESUBMIT style always reaches the dispatcher.
                 objWorkflow.getWorkflowDispatcher().submit(wPrc, wWork, infoMap);
                 return;
             }

             List paricipant_id_list = new ArrayList();
             StringTokenizer st = new StringTokenizer(usr, ",");
             while (st.hasMoreTokens()) {
                 paricipant_id_list.add(st.nextToken());
             }
             Constants.setParticipants(infoMap, paricipant_id_list);
             // The participant list is parsed exactly as in workSubmit, with empty tokens skipped
             // and no trimming.
             objWorkflow.getWorkflowDispatcher().submit(wPrc, wWork, infoMap);
         } finally {
             objDesktop.close();
         }
     }

     /**
      * Backtracks a work item through the dispatcher, using the same w_pkg, w_cas and w_wrk lookup
      * and the same parameter-then-attribute fallback as the other work handlers. It is reached
      * from serviceWork through the "BackTrack_W" command.
      */
     public static void workBackTrack(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command) throws WorkflowException, RemoteException {
         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // Get all parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");
             String wrk = request.getParameter("w_wrk");
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");
             if(wrk == null)
                 wrk = (String)request.getAttribute("w_wrk");

             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             WorkflowWork wWork = caseDatabase.findWork(wPrc, wCase, wrk);

             Constants.createMap();

             // backtrack receives only the process and the work; no dispatch map is handed to it.
             objWorkflow.getWorkflowDispatcher().backtrack(wPrc, wWork);
         } finally {
             objDesktop.close();
         }
     }
	/** 
    * Reverse the work.
    *
    * This servlet need 3 parameters to reverse the task. 
    * 1. w_pkg.<br>
    * 2. w_cas<br>
    * 3. w_wrk<br>
    *
	*/	
	public static void workReverse(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command) throws WorkflowException, RemoteException {
	    HttpSession session = request.getSession(true);
	    Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
	    WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
	    objDesktop.getSession();
	    try {
	        // Get all parameters
	        String pkg = request.getParameter("w_pkg");
	        String cas = request.getParameter("w_cas");
	        String wrk = request.getParameter("w_wrk");
	        if(pkg == null)
	            pkg = (String)request.getAttribute("w_pkg");
	        if(cas == null)
	            cas = (String)request.getAttribute("w_cas");
	        if(wrk == null)
	            wrk = (String)request.getAttribute("w_wrk");

	        WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
	        CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
	        WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
	        WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

	        WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
	        WorkflowWork wWork = caseDatabase.findWork(wPrc, wCase, wrk);

	        // A fixed trace line goes to standard error before each reverse call, whatever the
	        // inputs.
	        System.err.println("workReverse===>objWorkflow.getWorkflowDispatcher().reverse(wPrc,wWork);\t");
	        // Reversal is delegated to the dispatcher with the resolved process and work; any
	        // exception propagates after the desktop is closed.
	        objWorkflow.getWorkflowDispatcher().reverse(wPrc, wWork);
	    } 
	    finally {
	        objDesktop.close();
	    }
	}

    /**
     * Fetch the work
     * 
     * for instance:
     * localhost:8080/exwf/helper/SimpleServlet?cmd=Fetch_W&w_pkg
     * =CRP_Project_CRP&w_cas=123-case_demo&w_wrk=CRP_1
     */
     public static void workFetch(HttpServlet servlet,  HttpServletRequest  request,
           HttpServletResponse  response,
           String command) throws WorkflowException, RemoteException {
         HttpSession session = request.getSession(true);
         Hashtable env = (Hashtable)session.getAttribute("workflow.variables");
         WorkflowDesktop objDesktop = new WorkflowInitialDesktop(env);
         objDesktop.getSession();
         try {
             // Get all parameters
             String pkg = request.getParameter("w_pkg");
             String cas = request.getParameter("w_cas");
             String wrk = request.getParameter("w_wrk");
             if(pkg == null)
                 pkg = (String)request.getAttribute("w_pkg");
             if(cas == null)
                 cas = (String)request.getAttribute("w_cas");
             if(wrk == null)
                 wrk = (String)request.getAttribute("w_wrk");

             // Fetch the work
             WorkflowImplementation objWorkflow = objDesktop.findImplementation(pkg);
             CaseDatabase caseDatabase = objWorkflow.getCaseDatabase();
             WorkflowPackage wPkg = objWorkflow.getWorkflowPackage();
             WorkflowProcess wPrc = wPkg.getMainWorkflowProcess();

             WorkflowCase wCase = caseDatabase.findCase(wPrc, cas);
             WorkflowWork wWork = caseDatabase.findWork(wPrc, wCase, wrk);

             // Fetching goes through the dispatcher like accept and reverse, after the case and
             // then the work within it have been resolved.
             objWorkflow.getWorkflowDispatcher().fetch(wPrc, wWork);
         } finally {
             objDesktop.close();
         }
     }

}
