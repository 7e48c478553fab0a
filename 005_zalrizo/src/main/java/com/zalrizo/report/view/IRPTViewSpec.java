/*
 * Description of a view: its name, the report references it draws from and those unavailable, its
 * menu configuration and the action ids that configuration uses, a structure check that throws,
 * and whether the view manages sources.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;

import java.util.Set;

public interface IRPTViewSpec
{
	public String getViewName();

	public IRPTReportReference[] getSourceReportReferences();
	
	public IRPTReportReference[] getUnavailableSourceReportReferences();
	
	public void setSourceReportReferences(IRPTReportReference[] reportReferences);
	
	public void checkStructure() throws RPTViewStructureException;
	
	public IRPTMenuConfigProvider getMenuConfigProvider();
	
	Set<Object> getAllUsedActionIds();
	
	public void setMenuConfigProvider(IRPTMenuConfigProvider menuConfigProvider);
	
	public boolean doesViewManageSources();
}
