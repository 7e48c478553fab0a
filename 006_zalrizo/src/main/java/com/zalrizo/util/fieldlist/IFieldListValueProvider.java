package com.zalrizo.util.fieldlist;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;

/**
 * Interface which defines access to the set of identifier-value pairs associated with a
 * container.
 */
public interface IFieldListValueProvider
	extends	IValueProvider	{

	/**
	 *	<p>Returns the metadata associated with the <code>fieldId</code>.</p>
	 * 
	 * @param fieldId	identifier for the field.
	 * @return	the metadata associated with the <code>fieldId</code>, or <code>null</code>
	 * 	if none has been defined for it.
	 */
	public IFieldListFieldMetaData getFieldMetadata(
		Object						fieldId);
	
	
	/**
	 * Returns the identifiers for the fields of the data structure.
	 *
	 * @return	the identifiers for the fields of the data structure.
	 */
	public Object[] getFieldIds();

	/**
	 *	<p>Returns the default value for the field, or <code>null</code> if none has
	 *	been defined.</p>
	 * 
	 * @param identifier	identifier of the field.
	 * @return	a {@link Value Value} containing	the default value for the field.
	 */
	public Value getDefaultFieldValue(
		Object						identifier);

	/**
	 * Returns the value for the indicated <code>identifier</code>, or <code>null</code>
	 * if none has been defined for the field.
	 *
	 * @param	identifier	identifier for the field value being requested.
	 * @return	value for the field identified by <code>identifier</code>, 
	 *  <code>null</code> if none has been defined for the field.
	 */
	public Value getFieldValue(
		Object						identifier);
	
	/**
	 * Determines if the value of a field has been set.
	 *
	 * @param identifier	identifier for a field.
	 * @return	<code>true</code> only if its value has been set and
	 * 	it is not <code>null</code> (the {@link Value value}
	 * 	of the field is not null).
	 */
	public boolean isValueSet(
		Object						identifier);
	
}	// interface IFieldListValueProvider
