package com.zalrizo.report.fields;

/**
 * <code>IRPTField</code> represents the basic interface for calculatable field
 * in the report.
 */
public interface IRPTField 
{
	/**
	 * Initial value for fields that have no dependencies on other fields.
	 */
	public static final Object[] NO_FIELD_DEPENDENCIES = new Object[0];
	
	/**
	 * Initial value for fields that are dependent on all the other fields in 
	 * the report.
	 */
	public static final Object[] ALL_FIELD_DEPENDENCIES = null;
	
	/**
	 * Defines <code>getCalculationMode()</code> return value indicating that
	 * the field should use dependencies owner to define when it should be
	 * updated.
	 */
	public static final int CALCULATION_MODE_BASED_ON_DEPENDENCIES = 0;
	
	/**
	 * Defines <code>getCalculationMode()</code> return value indicating that
	 * the field should always be updated.
	 */
	public static final int CALCULATION_MODE_ALWAYS = 1;
	
	
	/**
	 * Gets field identifier.
	 * @return the identifier.
	 */
	public Object getIdentifier();
	
	/**
	 * Gets calculation mode for this field.
	 * @return one of <code>CALCULATION_MODE_XXX</code> constants.
	 */
	public int getCalculationMode();
	
	/**
	 * Checks whether the field is numeric.
	 * @return <code>true</code> if the field is numeric, <code>false</code>
	 * otherwise.
	 */
	public boolean isNumeric();
	
	
	/**
	 * Gets field type.
	 * @return one of <code>IValueTypes.TYPE_XXX</code> constants.
	 */
	public int getType();
	
}
