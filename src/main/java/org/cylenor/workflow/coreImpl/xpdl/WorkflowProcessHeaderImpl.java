/*
 * Plain holder for process header data: the creation time, validity window, time limit, duration
 * unit and description, tagged "ProcessHeader". Each value has a typed setter, and most also have
 * a text setter that parses the string before storing it. No setter relates one field to another.
 */
package org.cylenor.workflow.coreImpl.xpdl;

import java.util.Date;

import org.cylenor.workflow.xpdl.WorkflowProcessHeader;
import org.cylenor.workflow.xpdl.util.DateTools;
import org.cylenor.workflow.xpdl.util.Duration;
import org.cylenor.workflow.xpdl.util.DurationUnit;

public class WorkflowProcessHeaderImpl extends WorkflowProcessHeader
{
	protected java.util.Date creationTime;

	protected java.util.Date validFrom;

	protected java.util.Date validTo;
	protected Duration limit;
	protected DurationUnit durationUnit;
	protected String description;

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
		// Text dates for creation, validFrom and validTo all go through DateTools.toSqlDate, so
		// all three share one accepted format.
		creationTime = DateTools.toSqlDate(creationTime_);
	}

	public Duration getLimit()
	{
		return limit;
	}

	public void setLimit(Duration limit_)
	{
		limit = limit_;
	}

	public void setLimit(String limit_)
	{
		// Builds a new Duration from the text on each call, replacing any earlier limit.
		limit = new Duration(limit_);
	}

	public Date getValidFrom()
	{
		return validFrom;
	}

	public void setValidFrom(Date validFrom_)
	{
		validFrom = validFrom_;
	}

	/**
	 * Set ValidFrom.
	 *
	 * @param validFrom_ Formate like"2003-3-9 9:45:29"
	 */
	public void setValidFrom(String validFrom_)
	{
		validFrom = DateTools.toSqlDate(validFrom_);
	}

	public Date getValidTo()
	{
		return validTo;
	}

	public void setValidTo(Date validTo_)
	{
		validTo = validTo_;
	}

	/**
	 * Set ValidTo.
	 *
	 * @param validTo_ Formate like"2003-3-9 9:45:29"
	 */
	public void setValidTo(String validTo_)
	{
		validTo = DateTools.toSqlDate(validTo_);
	}

	public DurationUnit getDurationUnit()
	{
		return durationUnit;
	}

	public void setDurationUnit(DurationUnit durationUnit_)
	{
		durationUnit = durationUnit_;
	}

	public void setDurationUnit(String durationUnit_)
	{
		// The unit text is mapped by DurationUnit.stringToType, and the result is stored as
		// returned, without further checks.
		durationUnit = DurationUnit.stringToType(durationUnit_);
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
		return "ProcessHeader";
	}
}
