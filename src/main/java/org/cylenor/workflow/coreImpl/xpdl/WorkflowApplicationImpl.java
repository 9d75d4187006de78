package org.cylenor.workflow.coreImpl.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.parameter.FormalParameter;

/**
 * An application definition holding its formal parameters in the order they were added, plus an
 * optional class name.
 */
public class WorkflowApplicationImpl extends WorkflowApplication
{
	public WorkflowApplicationImpl()
	{
		super();
	}

	public WorkflowApplicationImpl(String uuid_, String name_)
	{
		super(uuid_, name_);
	}

	public WorkflowApplicationImpl(String uuid_, String name_, String description_)
	{
		super(uuid_, name_, description_);
	}

	protected List parameters = new ArrayList(); //empty vector for save!
	protected String qualifiedClassName; //maybe null

	/**
	 * Get the List parameters interface(The list to be validated).
	 *
	 * @return List
	 */
	public List getFormalParameters()
	{
		return parameters;
	}

	/**
	 * Find FormalParameter through index seqence.
	 */
	public FormalParameter findFormalParameter(int index)
	{
		// Matches on each parameter's own index, not on its list position. The first match wins,
		// and null is returned if none matches.
		int sizeParams = parameters.size();
		FormalParameter result = null;
		for (int i = 0; i < sizeParams; i++) //fast
		{
			result = (FormalParameter) parameters.get(i);
			if (result.getIndex() == index)
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * Find FormalParameter through String uid.
	 */
	public FormalParameter findFormalParameter(String id)
	{
		int sizeParams = parameters.size();
		FormalParameter result = null;
		for (int i = 0; i < sizeParams; i++) //fast
		{
			result = (FormalParameter) parameters.get(i);
			// Every stored parameter needs a non-null UUID, because equals is called on it. A null
			// id matches nothing.
			if (result.getUUID().equals(id))
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * Remove to parameter.
	 */
	public FormalParameter removeFormalParameter(FormalParameter fp)
	{
		// Removal uses equals. The parameter is returned only if it was present.
		if (parameters.remove(fp)) //validate it!
		{
			return fp; //ok
		}
		else
		{
			return null; //invalidate
		}
	}

	/**
	 * Add to FormalParameter parameters.
	 * Note:implement order!!
	 */
	public void addFormalParameter(FormalParameter formalParameter)
	{
		// There is no duplicate check, and list order is the order of the calls.
		parameters.add(formalParameter);
	}

	/**
	 * Get ApplicationQualifiedClassName.
	 *
	 * @return String  ApplicationQualifiedClassName
	 */
	public String getQualifiedClassName()
	{
		// The extended attribute "APPLICATION_QUALIFIED_CLASS_NAME", when present, takes
		// precedence over the value given to setQualifiedClassName.
		ExtendedAttribute attribute = (ExtendedAttribute) getExtendedAttributes().get(
				"APPLICATION_QUALIFIED_CLASS_NAME");
		if (attribute != null)
		{
			return attribute.getValue();
		}
		return qualifiedClassName;
	}

	/**
	 * Set ApplicationQualifiedClassName.
	 *
	 * @param className String ClassName
	 */
	public void setQualifiedClassName(String className)
	{
		qualifiedClassName = className;
	}

	/**
	 * toString.
	 *
	 * @return String readable information.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(getTagName() + ":");
		sb.append("[uuid=");
		sb.append(uuid == null ? "?" : uuid);
		sb.append("],");
		sb.append("[name=");
		sb.append(name == null ? "?" : name);
		sb.append("]");
		sb.append("]");
		return sb.toString();
	}

	/**
	 * get Tag Name.
	 *
	 * @return tag name
	 */
	public String getTagName()
	{
		return "Application";
	}
}
