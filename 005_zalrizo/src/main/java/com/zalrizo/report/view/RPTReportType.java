package com.zalrizo.report.view;

import com.zalrizo.report.IRPTReportSpec;

import javax.swing.Icon;

/**
 * Holds a named report template. The template itself is never handed out, only clones of it.
 */
public class RPTReportType implements IRPTReportType {

    private String name; 
    private String description; 
    private Icon icon; 
    private IRPTReportSpec reportSpec;
    
    /**
     * The RPTReportType constructor.
     * 
     * @param name Specifies a name of the report type.
     * @param description Specifies report type's description.
     * @param icon Specifies report type's icon.
     * @param reportSpec Specifies template of a report of such type.
     * 
     * @exception IllegalArgumentException is thrown if reportSpec is null.
     */
    public RPTReportType(String name, String description, Icon icon, 
                         IRPTReportSpec reportSpec) {
        // Only the template is mandatory; name, description and icon may be null.
        if (reportSpec == null) {
            throw new IllegalArgumentException(
                "Report specification cannot be null");  //NON-NLS
        }
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.reportSpec = reportSpec;
    }
    
    /**
     * Returns a report type's name. 
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns a report type's description. 
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns a report type's icon. 
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * Returns a copy of the report template. 
     */
    @Override
    public IRPTReportSpec getReportSpec() {
        // Returns a fresh clone on each call, so callers can modify the result without changing
        // the template that every later call starts from.
        return (IRPTReportSpec)reportSpec.clone();
    }

    /**
     * @see Object#toString
     */
    @Override
    public String toString() {
        // Uses the field rather than getReportSpec(), so printing does not create a clone.
        return "Report type: [ name: " + getName() +
               " description: " + getDescription() + 
               " icon: " + getIcon() + " reportSpec: " + reportSpec + " ]";
    }
}
