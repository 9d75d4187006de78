/*
 * Plain holder for package header data: the XPDL version, vendor, creation time and description,
 * tagged "PackageHeader". Each setter overwrites its field, and the creation time can be given
 * either as a Date or as text.
 */
package org.cylenor.workflow.coreImpl.xpdl;

import java.util.Date;

import org.cylenor.workflow.xpdl.WorkflowPackageHeader;
import org.cylenor.workflow.xpdl.util.DateTools;

public class WorkflowPackageHeaderImpl extends WorkflowPackageHeader
{
	protected String xpdlVersion;
	protected String vendor;
	protected Date creationTime;
	protected String description;

	public String getXPDLVersion()
	{
		return xpdlVersion;
	}

	public void setXPDLVersion(String xpdlVersion_)
	{
		xpdlVersion = xpdlVersion_;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor_)
	{
		vendor = vendor_;
	}

	public Date getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(Date creationTime_)
	{
		creationTime = creationTime_;
	}

	/**
	 * Set Creation Time.
	 *
	 * @param creationTime_ Formate like"2003-3-9 9:45:29"
	 */
	public void setCreationTime(String creationTime_)
	{
		// The stored value is whatever DateTools.toSqlDate produces from the text; the Date
		// overload stores its argument unchanged.
		creationTime = DateTools.toSqlDate(creationTime_);
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description_)
	{
		description = description_;
	}

	public String getTagName()
	{
		return "PackageHeader";
	}
}
