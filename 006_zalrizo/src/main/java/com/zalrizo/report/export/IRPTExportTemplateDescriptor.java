package com.zalrizo.report.export;

/**
 * Interface <code>IRPTExportTemplateDescriptor</code> defines a template which can be used for exporting reports.
 * 
 */
public interface IRPTExportTemplateDescriptor {

	/**
	 * A choice of the field to sort one report of the template by.
	 */
	public interface SortingCondition {
		/**
		 * @return the fields the report can be sorted by
		 */
		public String[] getAvailableFields();

		/**
		 * @return the field sorted by unless the user chooses another, null if none
		 */
		public String getDefaultFieldName();
	}
	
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


	/**
	 * Returns the pattern of the output resource name, whose placeholders are filled from the
	 * parameters; null if the template gives none.
	 * @return the output resource name pattern
	 */
	public String getOutputResourceName();

	/**
	 * Returns the sorting choices of the template: report name and its sorting condition.
	 * @return the sorting conditions, empty if there are none
	 */
	public com.zalrizo.util.Pair<String, SortingCondition>[] getSortingConditions();
}
