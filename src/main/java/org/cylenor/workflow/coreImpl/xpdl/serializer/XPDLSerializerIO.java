/*
 * Writes a WorkflowPackage model to a Writer as XPDL XML text, building each tag as a string
 * rather than through an XML library. The public serialize(WorkflowPackage, Writer) writes the
 * declaration and the Package element, then its header, data fields, extended attributes, script,
 * applications and processes. Each process descends into its header, its activities (with
 * implementation and transition restrictions) and its transitions (with condition). Every nested
 * method takes the namespace prefix and an indent depth, writes its own indentation through
 * pushIdent and its own line ends through newLine, and passes depth+1 or depth+2 to the children
 * it writes. Several methods first store settings such as class names, enum types, listener names,
 * the hidden flag and the condition type as extended attributes on the object being written, then
 * emit them, so serializing changes the model.
 */
package org.cylenor.workflow.coreImpl.xpdl.serializer;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cylenor.workflow.WorkflowComplexComponent;
import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowCondition;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowPackageHeader;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowProcessHeader;
import org.cylenor.workflow.xpdl.WorkflowScript;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.Implementation;
import org.cylenor.workflow.xpdl.activity.JoinType;
import org.cylenor.workflow.xpdl.activity.NoImplementation;
import org.cylenor.workflow.xpdl.activity.PageImplementation;
import org.cylenor.workflow.xpdl.activity.PerformerMode;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SplitType;
import org.cylenor.workflow.xpdl.activity.SubFlowImplementation;
import org.cylenor.workflow.xpdl.activity.ToolImplementation;
import org.cylenor.workflow.xpdl.activity.ToolSet;
import org.cylenor.workflow.xpdl.condition.ConditionType;
import org.cylenor.workflow.xpdl.parameter.ActualParameter;
import org.cylenor.workflow.xpdl.parameter.FormalParameter;
import org.cylenor.workflow.xpdl.serializer.XPDLSerializeException;
import org.cylenor.workflow.xpdl.util.DateTools;
import org.cylenor.workflow.xpdl.util.DurationUnit;
import org.cylenor.workflow.xpdl.util.TypeDefinition;

/**
 * Holds no state and every method is static, so callers use the class methods directly; an
 * instance carries nothing.
 */
public class XPDLSerializerIO {
    public XPDLSerializerIO() {
    }


    /**
     * serialize entire workflow package
     *  - xmlDecl
     *  - stdAttributes(pkg)
     *  - serialize(pkgHdr)
     *
     * serialize data fields
     * serialize application definitions
     * serialize process definitions
     * serialize extended attributes
     *
     * @param pkg  package workflow object
     *
     * @param writer - writer
     */
    public static void serialize( WorkflowPackage pkg, Writer writer )
    throws XPDLSerializeException, IOException {

        // A null package writes nothing at all, not even the XML declaration.
        if ( pkg==null ) return;

        // The empty prefix leaves every element unprefixed, so all of them fall in the default
        // namespace that NS_URI declares. The prefix is passed down to every nested method and put
        // before each element name; "x:" would give "<x:Activity" and so on.
        String NS_PREFIX = "";
        // Holds the whole xmlns attribute text, not just the URI, and is written as-is after the
        // package's standard attributes.
        String NS_URI    = "xmlns=\"http://www.cylenor.org/willow/XPDL\"";

        // -- xml declaration
        xmlDecl(writer);

        // -- write package info
        writer.write("<"+NS_PREFIX+"Package ");
        // Writes Id, Name and Description as attributes. It throws when the package has no UUID,
        // and by then "<Package " has already gone to the writer, so the caller is left with
        // partial output.
        stdAttributes(pkg,writer);
        writer.write(" "+NS_URI);
        writer.write(">");
        // Two line breaks leave a blank line between the opening Package tag and the header.
        newLine(writer);
        newLine(writer);

        // -- write package header
        serialize(pkg.getPackageHeader(),writer,NS_PREFIX,1);
        // The header is written at depth 1 (two spaces). A null header writes nothing, but this
        // blank line is still written.
        newLine(writer);

        // -- write initPars
        List initPars=pkg.getDataFields();
        // The DataFields wrapper appears only when the package has at least one field. Each field
        // is written at depth 2 so it sits one level inside the wrapper. A list element that is
        // not a WorkflowParameter fails the cast with a ClassCastException partway through,
        // leaving partial output.
        if (initPars.size()>0) {
            pushIdent(writer,1);
            writer.write("<"+NS_PREFIX+"DataFields>");
            newLine(writer);
            for (int i=0; i<initPars.size(); i++) {
                serialize((WorkflowParameter)initPars.get(i) ,writer,NS_PREFIX,2);
            }
            pushIdent(writer,1);
            writer.write("</"+NS_PREFIX+"DataFields>");
            newLine(writer);
        }
        // This blank line is written even when there are no data fields, so the sections stay
        // visually separated in every case.
        newLine(writer);


        // -- write ExtendedAttributes
        extendedAttriutes(pkg,writer,NS_PREFIX,1);
        // The output order of the sections follows the order of these calls: extended attributes
        // come before the script, and the script comes before applications.
        newLine(writer);

        // -- write script
        serialize(pkg.getScript(),writer,NS_PREFIX,1);
        newLine(writer);

        // -- write Applications
        List apps=pkg.getApplications();
        // Follows the same pattern as the data fields: the wrapper only when the list is
        // non-empty, and children at depth 2.
        if ( apps.size()>0 ) {
            pushIdent(writer,1);
            writer.write("<"+NS_PREFIX+"Applications>");
            newLine(writer);
            for (int i=0; i<apps.size(); i++) {
                serialize((WorkflowApplication)apps.get(i),writer,NS_PREFIX,2);
            }
            pushIdent(writer,1);
            writer.write("</"+NS_PREFIX+"Applications>");
            newLine(writer);
        }
        newLine(writer);

        // -- write WorkflowProcess'es
        List procs = pkg.getWorkflowProcesses();
        // Processes get a blank line after the opening tag and another after each process. Two
        // processes, for example, produce a blank line after the tag, one between them, and one
        // before the closing tag.
        if ( procs.size()>0 ) {
            pushIdent(writer,1);
            writer.write("<"+NS_PREFIX+"WorkflowProcesses>");
            newLine(writer);
            newLine(writer);
            for (int i=0; i<procs.size(); i++) {
                serialize((WorkflowProcess)procs.get(i),writer,NS_PREFIX,2);
                newLine(writer);
            }
            pushIdent(writer,1);
            writer.write("</"+NS_PREFIX+"WorkflowProcesses>");
            newLine(writer);
        }


        // Neither flushes nor closes the writer; the caller owns it and must flush or close it to
        // make sure all the text is delivered.
        writer.write("</"+NS_PREFIX+"Package> ");
    }

    /**
     * serialize to xml declaration
     *
     * @param writer - writer
     */
    protected  static void xmlDecl( Writer writer )
    throws XPDLSerializeException, IOException {
        // The declaration only names UTF-8. The bytes are actually encoded by whatever Writer the
        // caller supplies, so that Writer must be set up with the matching charset.
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newLine(writer);
    }



    /**
     * serialization
     *
     * @param pkgHeader  package header workflow object
     *
     * @param writer - writer
     */
    protected static void serialize( WorkflowPackageHeader pkgHeader,
            Writer writer, String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {

        // Writes nothing for a null header, so the caller's following newLine becomes just a blank
        // line.
        if (pkgHeader==null) return;

        // The header children are indented one level deeper than the header tag. At depth 1, for
        // example, PackageHeader gets two spaces and XPDLVersion, Vendor, Created and Description
        // get four. Each child is omitted when its getter returns null.
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"PackageHeader>");
        newLine(writer);

        if ( pkgHeader.getXPDLVersion() !=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"XPDLVersion>");
            writer.write(escape(pkgHeader.getXPDLVersion()));
            writer.write("</"+NS_PREFIX+"XPDLVersion>");
            newLine(writer);
        }

        if ( pkgHeader.getVendor() !=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Vendor>");
            writer.write(escape(pkgHeader.getVendor()));
            writer.write("</"+NS_PREFIX+"Vendor>");
            newLine(writer);
        }

        // The creation time is formatted by DateTools.toString and written without passing through
        // escape, unlike the text fields around it.
        if ( pkgHeader.getCreationTime() !=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Created>");
            writer.write( DateTools.toString( pkgHeader.getCreationTime() ) );
            writer.write("</"+NS_PREFIX+"Created>");
            newLine(writer);
        }

        if ( pkgHeader.getDescription() !=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Description>");
            writer.write(escape(pkgHeader.getDescription()));
            writer.write("</"+NS_PREFIX+"Description>");
            newLine(writer);
        }

        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"PackageHeader>");
        newLine(writer);
    }


    /**
     * serialization
     *
     * @param application  application definition workflow object
     *
     * @param writer - writer
     */
    protected static void serialize( WorkflowApplication application,
            Writer writer, String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null application writes nothing, and nothing is added to its extended attributes.
        if (application==null) return;

        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"Application");
        // minAttributes writes the required Id and the optional Name. The description goes into
        // its own Description child element below, not into an attribute.
        minAttributes(application,writer);
        writer.write(">");
        newLine(writer);

        if ( application.getDescription()!=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Description>");
            writer.write(escape(application.getDescription()));
            writer.write("</"+NS_PREFIX+"Description>");
            newLine(writer);
        }

        // The FormalParameters wrapper appears only when the application has parameters. Each one
        // is written by formalParameter two levels below the Application tag. Elements must be
        // FormalParameter or the cast fails.
        List pars=application.getFormalParameters();
        if (pars.size()>0) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"FormalParameters>");
            newLine(writer);
            for (int i=0; i<pars.size(); i++) {
                formalParameter((FormalParameter)pars.get(i) ,writer,NS_PREFIX,ident_unit+2);
            }
            pushIdent(writer,ident_unit+1);
            writer.write("</"+NS_PREFIX+"FormalParameters>");
            newLine(writer);
        }

        // Save the application's class name as an extended attribute
        String className = application.getQualifiedClassName();
        // Stores the class name on the application before its extended attributes are written, so
        // this step must stay ahead of the extendedAttriutes call to appear in the output. Only
        // null is skipped here; an empty string is still stored, unlike the listener names
        // elsewhere.
        if (className  != null) {
            application.addExtendedAttribute(
                    new ExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME",className));
        }

        // -- write ExtendedAttributes
        extendedAttriutes(application,writer,NS_PREFIX,ident_unit+1);

        // The closing tag uses the same depth as the opening tag, so the two line up.
        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"Application>");
        newLine(writer);

    }


    /**
     * serialization
     *
     * @param parameter  data associated to workflow object
     *
     * @param writer - writer
     */
    protected static void serialize(WorkflowParameter parameter,
            Writer writer, String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null parameter writes nothing. The element is always named DataField, because this
        // overload serves the package's data fields.
        if (parameter==null) return;

        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"DataField");
        minAttributes(parameter,writer);
        writer.write(">");
        newLine(writer);

        if ( parameter.getDescription() !=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Description>");
            writer.write(escape(parameter.getDescription()));
            writer.write("</"+NS_PREFIX+"Description>");
            newLine(writer);
        }

        // <BasicType> only for primitive and string types
        pushIdent(writer,ident_unit+1);
        writer.write("<"+NS_PREFIX+"DataType>");
        newLine(writer);
        // BasicType is written only for Java primitives and String, with TypeDefinition.javaToXPDL
        // mapping the Java type. Any other type, such as a List, leaves an empty DataType element.
        // getType() must be non-null here, or this line throws.
        if (parameter.getType().isPrimitive() ||
                parameter.getType().getName().equals( String.class.getName() )) {
            pushIdent(writer,ident_unit+2);
            writer.write("<"+NS_PREFIX+"BasicType Type=\""+TypeDefinition.javaToXPDL( parameter.getType() ) +"\"/>");
            newLine(writer);
        }
        pushIdent(writer,ident_unit+1);
        writer.write("</"+NS_PREFIX+"DataType>");
        newLine(writer);

        // -- write initial value
        pushIdent(writer,ident_unit+1);
        // The initial value is converted with toString and then escaped. It is omitted when null.
        if ( parameter.getValue()!=null ) {
            writer.write("<"+NS_PREFIX+"InitialValue>");
            writer.write( escape(parameter.getValue().toString()) );
            writer.write("</"+NS_PREFIX+"InitialValue>");
            newLine(writer);
        }

        // -- write ExtendedAttributes
        extendedAttriutes(parameter,writer,NS_PREFIX,ident_unit+1);

        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"DataField>");
        newLine(writer);
    }

    /**
     * serialization
     *
     * @param script  script workflow object
     *
     * @param writer - writer
     */
    protected static void serialize( WorkflowScript script,
            Writer writer, String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null script writes nothing. Otherwise the Script element is always self-closing and
        // carries no child elements.
        if (script==null) return;
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"Script ");
        // Type, Version and Grammar are each written only when non-null and each pass through
        // escape, so quotes inside them cannot end the attribute early.
        if ( script.getType()!=null) {
            writer.write(" Type=\""+escape(script.getType())+"\"");
        }
        if ( script.getVersion()!=null) {
            writer.write(" Version=\""+escape(script.getVersion())+"\"");
        }
        if ( script.getGrammar()!=null ) {
            writer.write(" Grammar=\""+escape(script.getGrammar())+"\"");
        }
        writer.write("/>");
        newLine(writer);
    }


    /**
     * serialization
     *
     * @param process - workflow process
     *
     * @param writer - writer
     */
    protected static void serialize( WorkflowProcess process,
            Writer writer, String NS_PREFIX,int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null process writes nothing and gains no listener attribute. The WorkflowProcess
        // element gets Id and Name through minAttributes, which throws when the UUID is missing.
        if (process==null) return;
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"WorkflowProcess");
        minAttributes(process,writer);
        writer.write(">");
        newLine(writer);

        // -- workflow process header
        serialize(process.getProcessHeader(),writer,NS_PREFIX,ident_unit+1);
        // The process header is written one level deeper, followed by a blank line even when the
        // header is null.
        newLine(writer);

        // -- iterate activities
        List acts = process.getActivities();
        // Each activity is written two levels below the process and followed by a blank line. The
        // list elements must be WorkflowActivity instances.
        if (acts.size()>0)  {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Activities>");
            newLine(writer);
            for (int i=0; i<acts.size(); i++) {
                WorkflowActivity act= (WorkflowActivity) acts.get(i);
                serialize(act,writer,NS_PREFIX,ident_unit+2);
                newLine(writer);
            }
            pushIdent(writer,ident_unit+1);
            writer.write("</"+NS_PREFIX+"Activities>");
            newLine(writer);
            newLine(writer);
        }


        // -- iterate transitions
        List trns = process.getTransitions();
        // Transitions are separated by a blank line, but none follows the last one. Three
        // transitions, for example, give i=0 and i=1 a trailing blank line and i=2 none, which is
        // two separators.
        if ( trns.size()>0 )  {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Transitions>");
            newLine(writer);
            for (int i=0; i<trns.size(); i++) {
                WorkflowTransition trn= (WorkflowTransition) trns.get(i);
                serialize(trn,writer,NS_PREFIX,ident_unit+2);
                if (i<trns.size()-1) {
                    newLine(writer);
                }
            }
            pushIdent(writer,ident_unit+1);
            writer.write("</"+NS_PREFIX+"Transitions>");
            newLine(writer);
            newLine(writer);
        }

        /*
         Save the process listener class
         */
        String listenerClassName = process.getListenerClassName();
        // Both a null and an empty listener name are skipped, so only a real class name is stored.
        // It is added before the process's extended attributes are written, so it appears in them.
        if ( listenerClassName != null && !listenerClassName.equals("") ) {
            process.addExtendedAttribute(
                    new ExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME", listenerClassName ));
        }
        // -- process ext attributes
        extendedAttriutes(process,writer,NS_PREFIX,ident_unit+1);

        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"WorkflowProcess>");
        newLine(writer);

    }


    /**
     * serialization
     *
     * @param processHeader - workflow process header
     *
     * @param writer - writer
     */
    protected static void serialize( WorkflowProcessHeader processHeader,
            Writer writer, String NS_PREFIX, int ident_unit  )
    throws XPDLSerializeException, IOException {
        // The ProcessHeader tag is always opened and closed when the header exists, even if every
        // optional child below is null.
        if (processHeader==null) return;
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"ProcessHeader ");

        // -- duration
        if ( processHeader.getDurationUnit() != null ) {
            // DurationUnit.typeToString turns the unit into its attribute text. The attribute is
            // left out when no unit is set.
            writer.write(" DurationUnit=\"" +
                    DurationUnit.typeToString(
                            processHeader.getDurationUnit() ) +"\"");
        }

        writer.write(">");
        newLine(writer);

        // -- date created
        if ( processHeader.getCreationTime() !=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Created>");
            writer.write(DateTools.toString(processHeader.getCreationTime()));
            writer.write("</"+NS_PREFIX+"Created>");
            newLine(writer);
        }


        // -- description
        if (processHeader.getDescription()!=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Description>");
            writer.write(escape(processHeader.getDescription()));
            writer.write("</"+NS_PREFIX+"Description>");
            newLine(writer);
        }

        // -- limit
        if (processHeader.getLimit()!=null) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Limit>");
            writer.write( escape(processHeader.getLimit().toString()) );
            writer.write("</"+NS_PREFIX+"Limit>");
            newLine(writer);
        }

        // -- valid from
        if (processHeader.getValidFrom()!=null) {
            // ValidFrom and ValidTo use the same DateTools.toString formatting as Created and are
            // each omitted when null.
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"ValidFrom>");
            writer.write( DateTools.toString( processHeader.getValidFrom() ) );
            writer.write("</"+NS_PREFIX+"ValidFrom>");
            newLine(writer);
        }


        // -- valid to
        if (processHeader.getValidTo()!=null) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"ValidTo>");
            writer.write( DateTools.toString( processHeader.getValidTo() ) );
            writer.write("</"+NS_PREFIX+"ValidTo>");
            newLine(writer);
        }

        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"ProcessHeader>");
        newLine(writer);
    }


    /**
     * serialize single activity workflow object
     *
     * @param activity - activity workflow object
     *
     * @param writer - writer
     */
    protected static void serialize(WorkflowActivity activity,
            Writer writer, String NS_PREFIX,int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null activity writes nothing. Otherwise minAttributes requires a UUID and throws
        // before any child element is written.
        if (activity==null) return;
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"Activity");
        minAttributes(activity,writer);
        writer.write(">");
        newLine(writer);

        // -- description
        if ( activity.getDescription()!=null) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Description>");
            writer.write( escape(activity.getDescription()) );
            writer.write("</"+NS_PREFIX+"Description>");
            newLine(writer);
        }

        // -- limit
        if ( activity.getDuration()!=null) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Limit>");
            writer.write( escape(activity.getDuration().toString()) );
            writer.write("</"+NS_PREFIX+"Limit>");
            newLine(writer);
        }

        // -- performer

        List pfs = activity.getPerformers();
        // Joins the performers' toString values with commas and no spaces. For example, three
        // performers a, b and c become "a,b,c", and the whole joined text is escaped once at 555.
        int size = pfs.size();
        StringBuffer performers = new StringBuffer();

        for (int i=0;i<size;i++){
            if ( i==size-1 ) {
                performers.append(pfs.get(i).toString());
            } else {
                performers.append(pfs.get(i).toString()+",");
            }
        }
        // The indentation and the line break at 559 are written even with no performers, so an
        // activity without performers gets a line of spaces and no Performer element.
        pushIdent( writer, ident_unit+1 );
        if (performers.length()>0) {
            writer.write("<"+NS_PREFIX+"Performer>");
            writer.write( escape(performers.toString()) );
            writer.write("</"+NS_PREFIX+"Performer>");
        }

        newLine(writer);

        // -- serialize implementation
        serialize( activity.getImplementation(),writer, NS_PREFIX, ident_unit+1 );

        // Transition restrictions follow the implementation, so in the output
        // TransitionRestrictions always comes after Implementation.
        serializeTransitionRestrictions( activity, writer, NS_PREFIX, ident_unit+1 );

        // - save the types enums : Activity, Perfomer Type, Performer Mode
        ActivityType act_type = activity.getActivityType();
        // Activity type, performer type and performer mode are each stored only when set. All of
        // them, plus the listener name, must be added before the extendedAttriutes call at 593 so
        // they are written with the rest.
        if ( act_type != null ) {
            activity.addExtendedAttribute(
                    new ExtendedAttribute( "ACTIVITY_TYPE", act_type.getType() ));
        }
        PerformerType pf_type = activity.getPerformerType();
        if ( pf_type != null ) {
            activity.addExtendedAttribute(
                    new ExtendedAttribute( "PERFORMER_TYPE", pf_type.getType() ));
        }
        PerformerMode pf_mode = activity.getPerformerMode();
        if ( pf_mode != null ) {
            activity.addExtendedAttribute(
                    new ExtendedAttribute( "PERFORMER_MODE", pf_mode.getMode() ));
        }

        /*
         Save the activity listener class
         */
        String listenerClassName = activity.getListenerClassName();
        // Like the process listener, a null or empty name is skipped.
        if ( listenerClassName != null && !listenerClassName.equals("") ) {
            activity.addExtendedAttribute(
                    new ExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME", listenerClassName ));
        }

        // -- activity ext attributes
        extendedAttriutes(activity,writer,NS_PREFIX,ident_unit+1);

        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"Activity>");
        newLine(writer);

    }


    /**
     * serialize single transition workflow object
     *
     * @param transition - transition workflow object
     *
     * @param writer - writer
     */
    protected static void serialize( WorkflowTransition transition,
            Writer writer, String NS_PREFIX,int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null transition writes nothing, and no condition type or hidden flag is stored on it.
        if (transition==null) return;
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"Transition");
        minAttributes( transition, writer );
        // From and To hold the UUIDs of the linked activities, not their names, and each is
        // omitted when that side's activity is null.
        if ( transition.getFromActivity() != null )
            writer.write(" From=\"" + escape(transition.getFromActivity().getUUID())+"\"" );
        if ( transition.getToActivity() != null )
            writer.write(" To=\"" + escape(transition.getToActivity().getUUID())+"\"" );
        writer.write(">");
        newLine(writer);

        // -- description
        if ( transition.getDescription()!=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Description>");
            writer.write( escape(transition.getDescription()) );
            writer.write("</"+NS_PREFIX+"Description>");
            newLine(writer);
        }

        // - save the workflow condition type and the hidden property

        // - save the condition
        serializeCondition(transition, writer, NS_PREFIX, ident_unit+1);

        // Only a hidden transition gets HIDDEN_BOOLEAN, always with the text "true". A visible one
        // gets no attribute.
        if ( transition.isHidden() ) {
            transition.addExtendedAttribute(
                    new ExtendedAttribute("HIDDEN_BOOLEAN", "true") );
        }

        // -- transition ext attributes
        extendedAttriutes(transition,writer,NS_PREFIX,ident_unit+1);

        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"Transition>");
        newLine(writer);
    }


    /**
     * serialize implementation workflow object
     *
     * @param impl - implementation workflow object
     *
     * @param writer - writer
     */
    protected static void serialize( Implementation impl,
            Writer writer, String NS_PREFIX,int ident_unit )
    throws XPDLSerializeException, IOException {

        // The Implementation wrapper is written for every activity, including one whose
        // implementation is null.
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"Implementation>");
        newLine(writer);
        //===================================================
        if (impl==null) {
            // A null implementation is written as <No/>, the same as NoImplementation and
            // PageImplementation, so the output does not distinguish these three cases.
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"No/>");
            newLine(writer);
            //===================================================
        } else if ( impl instanceof NoImplementation ||
                impl instanceof PageImplementation) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"No/>");
            newLine(writer);
            //===================================================
        } else if ( impl instanceof SubFlowImplementation) {
            // A subflow's value becomes its Id attribute, and the subflow's own extended
            // attributes are nested inside the SubFlow element.
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"SubFlow");
            SubFlowImplementation subflow = (SubFlowImplementation) impl;
            if (subflow.getValue()!=null) {
                writer.write(" Id=\""+escape(subflow.getValue())+"\"");
            }
            writer.write(">");
            newLine(writer);

            pushIdent(writer,ident_unit+1);
            extendedAttriutes_impl(subflow.getExtendedAttributes(),writer,NS_PREFIX,ident_unit+1);

            writer.write("</"+NS_PREFIX+"SubFlow>");
            newLine(writer);
            //===================================================
        } else if (  impl instanceof ToolImplementation) {
            // A single tool is written one level inside the Implementation element.
            serializeTool((ToolImplementation) impl,writer,NS_PREFIX,ident_unit+1);
            //===================================================
        } else if ( impl instanceof ToolSet) {
            // Writes one Tool element per entry with no extra wrapper, so an empty set leaves
            // Implementation with no children. Each entry must be a ToolImplementation. An
            // Implementation type matching none of these branches also produces an empty
            // Implementation element.
            ToolSet toolSet = (ToolSet)impl;
            List tools = toolSet.getToolKits();
            for (int i=0;i<tools.size();i++) {
                serializeTool((ToolImplementation) tools.get(i),writer,NS_PREFIX,ident_unit+1);
            }
        }
        //===================================================
        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"Implementation>");
        newLine(writer);
    }


    /**
     * serialize implementation tool
     *
     * @param impl - implementation
     * @param writer - writer
     */
    protected static void serializeTool( ToolImplementation impl,
            Writer writer, String NS_PREFIX,int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null tool writes nothing. This is the case for a null entry inside a ToolSet.
        if ( impl==null ) return;
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"Tool ");
        if (impl.getValue()!=null) {
            writer.write(" Id=\""+escape(impl.getValue())+"\"");
        }
        writer.write(">");
        newLine(writer);

        // -- serialize actual parameters
        List pars=impl.getActualParameters();
        // The ActualParameters wrapper appears only when the tool has parameters. Each one is
        // written at ident_unit+2 by actualParameter.
        if (pars.size()>0) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"ActualParameters>");
            newLine(writer);
            for (int i=0; i<pars.size(); i++) {
                actualParameter((ActualParameter)pars.get(i) ,writer,NS_PREFIX,ident_unit+2);
            }
            pushIdent(writer,ident_unit+1);
            writer.write("</"+NS_PREFIX+"ActualParameters>");
            newLine(writer);
        }

        // -- write ExtendedAttributes
        extendedAttriutes_impl(impl.getExtendedAttributes(),writer, NS_PREFIX, ident_unit+1 );

        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"Tool>");
        newLine(writer);
    }


    /**
     * serialize transition restrictions
     *
     * @param activity
     * @param writer
     * @param NS_PREFIX
     * @param ident_unit
     * @throws XPDLSerializeException
     * @throws IOException
     */
    protected static void serializeTransitionRestrictions(
    WorkflowActivity activity,
            Writer writer,String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {

        // Join and split are read once here and checked against their UNKNOWN constants. A null
        // value and UNKNOWN are treated alike: neither produces output.
        JoinType joinType   = activity.getJoinType();
        SplitType splitType = activity.getSplitType();

        // The wrapper is written only when at least one of the two is real. For example, join AND
        // with split UNKNOWN gives one TransitionRestriction holding only a Join element; when
        // both are set, each gets its own TransitionRestriction, join first.
        if ( (joinType != null  && !JoinType.JOIN_UNKNOWN.equals(joinType) ) ||
                (splitType != null && !SplitType.SPLIT_UNKNOWN.equals(splitType))){

            pushIdent(writer,ident_unit);
            writer.write("<" + NS_PREFIX+ "TransitionRestrictions>");
            newLine(writer);

            if ( joinType != null && !JoinType.JOIN_UNKNOWN.equals(joinType)) {
                pushIdent( writer, ident_unit+1 );
                writer.write("<" + NS_PREFIX+ "TransitionRestriction>");
                newLine(writer);
                pushIdent( writer, ident_unit+2 );
                writer.write("<" + NS_PREFIX+ "Join Type=\""+
                        activity.getJoinType().getType() + "\"/>");
                newLine(writer);
                pushIdent( writer, ident_unit+1 );
                writer.write("</" + NS_PREFIX+ "TransitionRestriction>");
                newLine(writer);
            }

            if ( splitType != null && !SplitType.SPLIT_UNKNOWN.equals(splitType)) {
                pushIdent( writer, ident_unit+1 );
                writer.write("<" + NS_PREFIX+ "TransitionRestriction>");
                newLine(writer);
                pushIdent( writer, ident_unit+2 );
                writer.write("<" + NS_PREFIX+ "Split Type=\""+
                        activity.getSplitType().getType() + "\"/>");
                newLine(writer);
                pushIdent( writer, ident_unit+1 );
                writer.write("</" + NS_PREFIX+ "TransitionRestriction>");
                newLine(writer);
            }

            pushIdent(writer,ident_unit);
            writer.write("</" + NS_PREFIX+ "TransitionRestrictions>");
            newLine(writer);
        }

    }


    /**
     * serialize the transition condition and record its type
     * as an extended attribute
     *
     * @param transition
     * @param writer
     * @param NS_PREFIX
     * @param ident_unit
     */
    protected static void serializeCondition(
    WorkflowTransition transition,
            Writer writer,String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {

        // The transition's CONDITION_TYPE attribute is removed before anything is stored. This way
        // a transition whose condition has since been removed or emptied does not keep the type
        // from an earlier pass.
        WorkflowCondition condition = transition.getWorkflowCondition();

        // - remove type
        transition.removeExtendedAttribute("CONDITION_TYPE");

        // Only a condition with non-null content stores a type and writes a Condition element. A
        // null condition, or one with null content, writes nothing and leaves no CONDITION_TYPE.
        if ( condition != null && condition.getContent() != null ) {

            // - save the condition type
            transition.addExtendedAttribute(
                    new ExtendedAttribute( "CONDITION_TYPE",condition.getType().getType() ));

            // Script conditions are written as escaped character data. Every other type is written
            // raw inside a CDATA section, so characters such as < and & keep their literal form
            // there.
            if (ConditionType.CONDITION_SCRIPT.equals(condition.getType())) {
                pushIdent(writer,ident_unit);
                writer.write("<"+NS_PREFIX+"Condition>");
                writer.write( escape(condition.getContent()) );
                writer.write("</"+NS_PREFIX+"Condition>");
                newLine(writer);
            }  else {
                // non-script conditions are wrapped in CDATA
                pushIdent(writer,ident_unit);
                writer.write("<"+NS_PREFIX+"Condition>");
                writer.write("<![CDATA[");
                // A "]]>" inside the content would end the CDATA section early, so cdataContent
                // splits it across two sections first.
                writer.write( cdataContent(condition.getContent()) );
                writer.write("]]>");
                writer.write("</"+NS_PREFIX+"Condition>");
                newLine(writer);

            }
        }
    }



    /**
     * minimal attributes
     *
     * @param elem
     * @param writer
     * @throws XPDLSerializeException
     * @throws IOException
     */
    protected static void minAttributes( WorkflowComplexComponent elem, Writer writer )
    throws XPDLSerializeException, IOException {

        // Id is mandatory: a missing UUID throws XPDLSerializeException. The caller has already
        // written the element's opening text by then.
        if (elem.getUUID()==null) throw new XPDLSerializeException("Id required {"+elem+"}");
        writer.write(" Id=\""+escape(elem.getUUID())+"\"");
        if (elem.getName() != null) {
            writer.write(" Name=\""+escape(elem.getName())+"\"");
        }
    }



    /**
     * standard model attributes
     *
     * @param elem
     * @param writer
     * @throws XPDLSerializeException
     * @throws IOException
     */
    protected static void stdAttributes( WorkflowComplexComponent elem, Writer writer )
    throws XPDLSerializeException, IOException {
        // Differs from minAttributes by also writing Description as an attribute. Only the package
        // element uses this method.
        if (elem.getUUID()==null)
            throw new XPDLSerializeException("Id reqired {"+elem+"}");
        writer.write(" Id=\""+escape(elem.getUUID())+"\"");
        if (elem.getName()!=null) {
            writer.write(" Name=\""+escape(elem.getName())+"\"");
        }
        if (elem.getDescription()!=null) {
            writer.write(" Description=\""+escape(elem.getDescription())+"\"");
        }
    } //stdAttributes

    /**
     * write extended attributes
     *
     * @param elem
     * @param writer
     * @param NS_PREFIX
     * @param ident_unit
     * @throws XPDLSerializeException
     * @throws IOException
     */
    protected static void extendedAttriutes( WorkflowComplexComponent elem,
            Writer writer,String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {
        // Passes the component's own map to extendedAttriutes_impl, so attributes added just
        // before this call by the serialize methods are included.
        extendedAttriutes_impl( elem.getExtendedAttributes(),writer,NS_PREFIX,ident_unit);
    }

    /**
     * extended attributes
     *
     * @param elemAttributes
     * @param writer
     * @param NS_PREFIX
     * @param ident_unit
     * @throws XPDLSerializeException
     * @throws IOException
     */
    protected static void extendedAttriutes_impl( Map elemAttributes,
            Writer writer,String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {
        // A null or empty map writes nothing, not even an empty ExtendedAttributes wrapper.
        if (elemAttributes == null || elemAttributes.size() == 0) return;

        // The output order is the iteration order of the supplied Map's keys. The name written
        // comes from the attribute object itself, not from its map key.
        Iterator it = elemAttributes.keySet().iterator();
        pushIdent(writer,ident_unit);
        writer.write("<"+NS_PREFIX+"ExtendedAttributes>");
        newLine(writer);
        while (it.hasNext()) {
            Object name = it.next();
            Object attributeObj = elemAttributes.get(name);
            if (attributeObj instanceof ExtendedAttribute) {
                ExtendedAttribute anAttr = (ExtendedAttribute) attributeObj;
                pushIdent(writer,ident_unit+1);
                writer.write("<"+NS_PREFIX+"ExtendedAttribute");

                String attrname = anAttr.getName();
                // With a null or empty name, the element is written with neither Name nor Value.
                // Value is added only when the name is present and the value is non-null.
                if (attrname!=null && attrname.length()>0) {
                    writer.write(" Name=\""+escape(attrname)+"\"");
                    if (anAttr.getValue()!=null) {
                        writer.write(" Value=\""+escape(anAttr.getValue())+"\"");
                    }
                }
            } else {
                System.err.println("XPDLSerializerIO Error : NOT an ExtendedAttribute {"+
                        attributeObj.getClass()+","+attributeObj+"}");
            }
            writer.write("/>");
            newLine(writer);
        }
        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"ExtendedAttributes>");
        newLine(writer);
    } //extendedAttriutes ....

    /**
     *
     * @param param
     * @param writer
     * @param NS_PREFIX
     * @param ident_unit
     * @throws XPDLSerializeException
     * @throws IOException
     */
    protected static void formalParameter( FormalParameter param,
            Writer writer, String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {

        pushIdent(writer,ident_unit);

        // Unlike minAttributes, a missing Id is simply left out here and does not throw. Index and
        // Mode are always written, so getMode() must be non-null.
        writer.write("<"+NS_PREFIX+"FormalParameter");
        if (param.getUUID() != null) {
            writer.write(" Id=\""+escape(param.getUUID())+"\"");
        }
        writer.write(" Index=\""+param.getIndex()+"\"");
        writer.write(" Mode=\""+param.getMode().getMode()+"\"");
        writer.write(">");
        newLine(writer);

        // -- description
        if ( param.getDescription() !=null ) {
            pushIdent(writer,ident_unit+1);
            writer.write("<"+NS_PREFIX+"Description>");
            writer.write(escape(param.getDescription()));
            writer.write("</"+NS_PREFIX+"Description>");
            newLine(writer);
        }

        pushIdent(writer,ident_unit+1);
        writer.write("<"+NS_PREFIX+"DataType>");
        newLine(writer);

        // Uses the same rule as data fields: BasicType only for primitives and java.lang.String,
        // and otherwise an empty DataType element.
        if ( param.getType().isPrimitive() ||  param.getType().getName().equals( "".getClass().getName() ) ) {
            pushIdent(writer,ident_unit+2);
            writer.write("<"+NS_PREFIX+"BasicType Type=\""+TypeDefinition.javaToXPDL( param.getType() ) +"\"/>");
            newLine(writer);
        }
        pushIdent(writer,ident_unit+1);
        writer.write("</"+NS_PREFIX+"DataType>");
        newLine(writer);


        pushIdent(writer,ident_unit);
        writer.write("</"+NS_PREFIX+"FormalParameter>");
        newLine(writer);
    }

    /**
     *
     * @param param
     * @param writer
     * @param NS_PREFIX
     * @param ident_unit
     * @throws XPDLSerializeException
     * @throws IOException
     */
    protected static void actualParameter( ActualParameter param,
            Writer writer, String NS_PREFIX, int ident_unit )
    throws XPDLSerializeException, IOException {

        // The parameter's value is written on one line between the tags, after escaping.
        pushIdent(writer,ident_unit);

        writer.write("<"+NS_PREFIX+"ActualParameter>");
        writer.write(escape(param.getValue()));
        writer.write("</"+NS_PREFIX+"ActualParameter>");

        newLine(writer);
    }

    /**
     * encode text for use as XML character data or attribute value
     *
     * @param value - value to encode
     */
    private static String escape( Object value ) {
        // String.valueOf turns a null argument into the four characters "null", so a null value is
        // written as that text, not left out. For example, "a<b & 'c'" becomes "a&lt;b &amp;
        // &apos;c&apos;". Quotes are escaped too, so the result can go inside a double-quoted
        // attribute.
        String text = String.valueOf(value);
        // The buffer starts at the input's length and grows when entities make the text longer.
        StringBuffer buf = new StringBuffer(text.length());
        for (int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  buf.append("&amp;");  break;
                case '<':  buf.append("&lt;");   break;
                case '>':  buf.append("&gt;");   break;
                case '"':  buf.append("&quot;"); break;
                case '\'': buf.append("&apos;"); break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * split any CDATA end marker so the content stays inside the section
     *
     * @param content - CDATA content
     */
    private static String cdataContent( String content ) {
        // Splits each end marker across two sections. For example, "a]]>b" becomes
        // "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b". Content without a marker is
        // returned unchanged.
        StringBuffer buf = new StringBuffer();
        int start = 0;
        int idx;
        while ((idx = content.indexOf("]]>", start)) >= 0) {
            buf.append(content.substring(start, idx));
            buf.append("]]]]><![CDATA[>");
            // Skips past the three marker characters so the next search starts after them and the
            // same marker is never matched twice.
            start = idx + 3;
        }
        // Adds the text after the last marker, or the whole content when there was no marker.
        buf.append(content.substring(start));
        return buf.toString();
    }



    /**
     * new line writer
     *
     * @param writer - writer
     */
    protected static void newLine( Writer writer )
    throws XPDLSerializeException, IOException {
        // Line ends follow the line.separator system property, so the output differs between
        // platforms, for example "\r\n" on Windows and "\n" elsewhere.
        writer.write(System.getProperty("line.separator"));
    }


    /**
     * indent writer
     *
     * @param writer - writer
     */
    protected static void pushIdent( Writer writer, int ident_unit )
    throws XPDLSerializeException, IOException {
        // Each depth unit is two spaces, so depth 3 writes six spaces. A zero or negative depth
        // writes nothing.
        for (int i=0; i<ident_unit; i++) writer.write( "  " );
    }

}
