package com.zalrizo.report.export;

import com.zalrizo.util.value.Value;

/**
 * Interface <code>IRPTExportTemplateParameter</code> defines a parameter of export template.
 * 
 */
public interface IRPTExportTemplateParameter {

	/**
	 * Returns a parameter's name.
	 * @return the parameter's name
	 */
	public String getParameterName();

	/**
	 * Returns a flag: does the parameter have a default value.
	 * @return the default value flag
	 */
	public boolean isDefaultValue();

	/**
	 * Returns a default value.
	 * @return the default value
	 */
	public Value getDefaultValue();
	
	/**
	 * Returns a parameter's valueclass.
	 * @return the parameter's valueclass
	 */
	public Class getParameterClass();

	/**
	 * @return the field meta data for editing the parameter's value
	 */
	public com.zalrizo.util.IFieldMetaData getFieldMetaData();

	/**
	 * @return true if the parameter is not shown for editing
	 */
	public boolean isHidden();

	/**
	 * @return true if a value taken from several records must be the same in all of them
	 */
	public boolean shouldBeUnique();
}
