/*
 * Plain holder for the XPDL package header fields: XPDL version, vendor, creation time and
 * description.
 */
package org.cylenor.workflow.impl.xpdl;

import java.util.Date;

import org.cylenor.workflow.xpdl.WorkflowPackageHeader;
import org.cylenor.workflow.xpdl.util.DateTools;

/**
 *
 * XPDL PackageHeader Element
 *
 */
public class WorkflowPackageHeaderImpl implements WorkflowPackageHeader {

    private String xpdlVersion;

    private String vendor;

    private Date creationTime;

    private String description;

    public String getXPDLVersion() {
        return xpdlVersion;
    }

    public void setXPDLVersion(String xpdlVersion_) {
        this.xpdlVersion = xpdlVersion_;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor_) {
        this.vendor = vendor_;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime_) {
        this.creationTime = creationTime_;
    }

    /**
     * Converts the text through DateTools.toSqlDate. The Date overload above stores the given
     * object as it is.
     */
    public void setCreationTime(String creationTime_) {
        this.creationTime = DateTools.toSqlDate(creationTime_);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description_) {
        this.description = description_;
    }

    public String getTagName() {
        // Fixed XPDL element name for the package header.
        return "PackageHeader";
    }
}
