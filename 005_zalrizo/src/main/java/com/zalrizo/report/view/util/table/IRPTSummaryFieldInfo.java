package com.zalrizo.report.view.util.table;

public interface IRPTSummaryFieldInfo extends Cloneable {
	/** Returns the identifier for this field.
	 * 
	 * @return	the identifier for this field.
	 */
	String getIdentifier();
	
	/** Tells whether this field is used for summarizing.
	 * 
	 * @return	{@code true}, if this field is selected for summary; otherwise {@code false}.
	 */
	boolean isExposed();
	
	/** Sets whether this field is used for summarizing.
	 * 
	 * @param exposed	{@code true}, if this field is selected for summary; otherwise {@code false}.
	 */
	void setExposed(boolean exposed);
	
	/**
	 * Redeclared public and returning Object. Object.clone is protected, so without this, callers
	 * holding only the interface could not copy.
	 */
	Object clone();
}
