/*
 * Lists the adapter type names reported by the external adapter creator, sorted alphabetically,
 * and turns the selected name into a blank external adapter spec of that type. updateForReport
 * works the other way: it selects the entry whose type matches an existing adapter spec, so a
 * loaded report reopens with its adapter type chosen. Each entry is a ReportType that holds only
 * the name, and every spec request builds a new spec.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.view.IRPTReportType;
import com.zalrizo.view.VList;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * Page used for adapter type choice in wizard
 */
public class RPTVAdapterTypeListPage extends RPTVReportTypeListPage {

	private static final long serialVersionUID = 1L;
	protected static final String PAGE_TITLE = "Select Adapter Type";
	
    /**
     * With no selection, getSelectedValue gives null, the instanceof check fails, and the result
     * is null. Otherwise each call returns a newly built spec.
     */
    IRPTReportSpec getAdapterSpec() {
    	IRPTReportSpec adapterSpec = null;
    	Object elem = reportTypeList_.getSelectedValue();
    	
    	if (elem instanceof ReportType) {
    		adapterSpec = ((ReportType)elem).getReportSpec();
    	}
    	return adapterSpec;
    }
    
    /**
     * Gets page title
     * @return page title
     */    
    public String getPageTitle() {
        return PAGE_TITLE;
    }
    
    /**
     * Creates the sorted list of available adapter types
     */    
    protected VList createReportTypeList() {
    	// The factory registered for RPTExternalAdapterSpec is cast to RPTExternalAdapterCreator.
    	// Its names are sorted in place, so creator names {"sql", "csv"} appear in the list as
    	// csv, sql.
    	Object adapterCreator = RPTElementCreatorRegistry.getInstance().getElementFactory(RPTExternalAdapterSpec.class);
    	
    	String names[] = ((RPTExternalAdapterCreator)adapterCreator).getAdapterTypeCreatorTypes();
    	Arrays.sort(names);
    	ReportType types[] = new ReportType[names.length];
    	for (int i = 0; i < types.length; i++) types[i] = new ReportType(names[i]);
    	
    	return new VList(types);
    }
    
    public void updateForReport(IRPTReportInfo reportInfo) {
    	// Only an RPTExternalAdapterSpec can be matched; other specs and null info leave the
    	// selection as it is.
    	if (reportInfo != null && reportInfo.getReportSpec() instanceof RPTExternalAdapterSpec) {
    		RPTExternalAdapterSpec selectedSpec = (RPTExternalAdapterSpec)reportInfo.getReportSpec();
    		
    		int n = reportTypeList_.getModel().getSize();
    		for (int i = 0; i < n; i++) {
    			ReportType rt = (ReportType)reportTypeList_.getModel().getElementAt(i);
    			RPTExternalAdapterSpec as = (RPTExternalAdapterSpec)rt.getReportSpec();
    			// Entries match by type string. Each match is selected in turn and scrolled into
    			// view, so with duplicate names the last match stays selected.
    			if (as.getType().equals(selectedSpec.getType()))
    				reportTypeList_.setSelectedValue(rt, true);
    		}    		
    	}    	
    }

    public void updateForReport(IRPTReportReference reportRef) {
    	if (reportRef != null) updateForReport(reportRef.getReportInfo());
    }

    
	/**
	 * The stored name serves as both name and description, and there is no icon. getReportSpec
	 * builds a new spec of that type on each call, with an empty string and two empty arrays.
	 */
	static class ReportType implements IRPTReportType {
	    
	    public String name_;
	    public ReportType(String className) {
	    	this.name_ = className;
	    }

	    public String getName(){ return(name_); }
	
	    public String getDescription() { return name_; }
	
	    public Icon getIcon() { return(null); }
	
	    public IRPTReportSpec getReportSpec() {
	    	return new RPTExternalAdapterSpec(name_, "", new String[] {}, new String[] {});
	    }
		
	}	
	
}
