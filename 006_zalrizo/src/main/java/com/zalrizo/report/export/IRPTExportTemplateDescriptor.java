package com.zalrizo.report.export;

/**
 * Interface <code>IRPTExportTemplateDescriptor</code> defines a template which can be used for exporting reports.
 * 
 */
public interface IRPTExportTemplateDescriptor {
	
	/**
	 * Returns a string of references to the reports to load and use in template.
	 *   
	 * @return references to reports
	 */
	public String getReportReferences();
	
	/**
	 * Returns the name of a template.
	 * @return the name
	 */
	public String getTemplateName();
	
	/**
	 * Returns the name of resource containing template.
	 * @return the name
	 */
	public String getTemplateResource();

	/**
	 * Returns a list of parameters specified in template.
	 * @return the list of parameters
	 */
	public IRPTExportTemplateParameter[] getParameters();
	
	/**
	 * Returns a list of required parameters specified in template.
	 * @return the list of required parameters
	 */
	public String[] getRequiredParameters();

	/**
	 * Returns a template executor.
	 * @return the template executor
	 */
	public IRPTExportTemplateExecutor getExecutor();

}
