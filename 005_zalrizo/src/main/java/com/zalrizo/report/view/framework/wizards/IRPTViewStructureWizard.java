package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;

/**
 * Interface for wizards which specify new views
 */
public interface IRPTViewStructureWizard extends IRPTReportStructureWizard {
    
	/**
	 * Method returns specification of new viewing report selected by IRPTViewStructureWizard
	 */
    public IRPTReportSpec getReportSpec();

    /**
     * Method returns class of view spec selected by IRPTViewStructureWizard
     */
    public Class getViewSpecClass();
    
    /**
     * Method retrieves array of source report references to be included in 
     * view specification 
     */
    public IRPTReportReference[] getSourceReportReferences();
    
}
