/*
 * Holds the XPDL process header: creation time, validity window, time limit, duration unit and
 * description. The dates, the limit and the unit each have two setters. One stores an
 * already-built value, and the other converts text through DateTools.toSqlDate, the Duration
 * constructor or DurationUnit.stringToType.
 */
package org.cylenor.workflow.impl.xpdl;

import java.util.Date;

import org.cylenor.workflow.xpdl.WorkflowProcessHeader;
import org.cylenor.workflow.xpdl.util.DateTools;
import org.cylenor.workflow.xpdl.util.Duration;
import org.cylenor.workflow.xpdl.util.DurationUnit;

/**
 *
 * XPDL ProcessHeader Element
 *
 */
public class WorkflowProcessHeaderImpl implements WorkflowProcessHeader {
    // attributes
    // process creation time
    private Date creationTime;

    // process validation start time
    private Date validFrom;

    // process validation end time.
    private Date validTo;

    // duration limit.
    private Duration limit;

    // duration unit
    private DurationUnit durationUnit;

    // description.
    private String description;

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime_) {
        this.creationTime = creationTime_;
    }

    public void setCreationTime(String creationTime_) {
        // Parsing rules, including the outcome for unreadable text, belong to DateTools.toSqlDate;
        // validFrom and validTo use the same helper.
        this.creationTime = DateTools.toSqlDate(creationTime_);
    }

    public Duration getLimit() {
        return limit;
    }

    public void setLimit(Duration limit_) {
        this.limit = limit_;
    }

    public void setLimit(String limit_) {
        // Builds a fresh Duration from the text each time, replacing any earlier limit.
        this.limit = new Duration(limit_);
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom_) {
        // Nothing ties validFrom to validTo, so a start later than the end is stored as given.
        this.validFrom = validFrom_;
    }

    public void setValidFrom(String validFrom_) {
        this.validFrom = DateTools.toSqlDate(validFrom_);
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo_) {
        this.validTo = validTo_;
    }

    public void setValidTo(String validTo_) {
        this.validTo = DateTools.toSqlDate(validTo_);
    }

    public DurationUnit getDurationUnit() {
        return durationUnit;
    }

    public void setDurationUnit(DurationUnit durationUnit_) {
        this.durationUnit = durationUnit_;
    }

    public void setDurationUnit(String durationUnit_) {
        // Maps the text through DurationUnit.stringToType and stores whatever that returns.
        this.durationUnit = DurationUnit.stringToType(durationUnit_);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description_) {
        this.description = description_;
    }

    public String getTagName() {
        // Fixed XPDL element name for the process header.
        return "ProcessHeader";
    }
}
