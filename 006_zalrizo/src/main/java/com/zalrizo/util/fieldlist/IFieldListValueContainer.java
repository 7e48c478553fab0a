package com.zalrizo.util.fieldlist;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.Date;

/**
 * Interface which encapsulates a set of identifier-value pairs.
 */
public interface IFieldListValueContainer
	extends	IFieldListValueProvider,
					IExternalizable,
					Cloneable	{
	
	/** Used to identify the configuration element for fields. */
	public static final String	CFG_FIELDS
		= "Fields";
	
	/**
	 * Initializes the container.
	 */
	public void initialize();


	/**
	 * Initializes the container.
	 *
	 * @param	configData	the container's current configuration data.
	 */
	public void initialize(
		XMLData					configData);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		String					value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 * @param calendar used to establish the time zone and date for
	 * 	parsing the <code>value</code>.
	 */
	public void setValue(
		Object					identifier,
		String					value,
		Calendar					calendar);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		boolean					value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		char						value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		int						value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		long						value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		double					value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		Date						value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		XMLData					value);

	/**
	 * Assigns a field's value identified by <code>identifier</code>.
	 * 
	 * @param identifier	identifier of the field.
	 * @param	value	field's value.
	 */
	public void setValue(
		Object					identifier,
		Configurator			value);

	/**
	 *	<p>Assigns a field's value identified by <code>identifier</code>.</p>
	 * 
	 * @param identifier	identifier of the field.
	 * @param value	the field's value.
	 */
	public void setValue(
		Object					identifier,
		Object					value);

	/**
	 * @param identifier	identifier of the field.
	 * @return	a value appropriate for storing the value for the designated field.
	 */
	public Value createValueHolder(
		Object					identifier);

	/**
	 * Assigns the field values for the container.
	 *
	 * @param identifier	identifier of the field.
	 * @param value	value to be associated with the field.
	 */
	public void setFieldValue(
		Object					identifier,
		Value						value);

	/**
	 * Updates the values of the field list with values provided by a source. If the 
	 * <code>sourceValues</code> does not provide values for some fields, then those
	 * values will be not changed in the destination.
	 *
	 * @param sourceValues source for values which are to be used by the current instance.
	 */
	public void updateFieldValues(
		IFieldListValueProvider								sourceValues);
		
	/**
	 * Returns a string represenation of the container.
	 *
	 * @return	an XML representation.
	 */
	public String toString();
		
	/**
	 * @return	the container as an XML object.
	 */
	public XMLData convertToXML();
		
	/**
	 * Returns <code>true</code> if the container's data is
	 * valid, where "valid" is defined by the associated metadata.
	 *
	 * @param	errorMessages	variable which will be appended with an error message for each
	 * 	failure.
	 * @return	<code>true</code> only if no error was found by this validation.
	 */
	public boolean isValid(
		StringBuilder						errorMessages);
		
	/**
	 * Returns <code>true</code> if the container's data is consistent; otherwise the
	 * provided <code>warningMessages</code> is appended with the warnings.
	 *
	 * @param	warningMessages	variable which will be appended with a warning message
	 * 	for each instance of inconsistent data.
	 * @return	<code>true</code> only if <code>warningMessages</code> is unchanged as a result
	 * 	of this evaluation.
	 */
	public boolean isConsistent(
		StringBuilder						warningMessages);
		
	/**
	 * Determines if the <code>obj</code> parameter is equivalent to this object.
	 *
	 * @param obj the reference object with which to compare.
	 * @return <code>true</code> if and only if this object is equivalent to the
	 * 	<code>obj</code> argument; <code>false</code> otherwise.
	 */
	public boolean equals(
		Object						obj);
		
	/**
	 * Returns a clone of the field list value.
	 *
	 * @return	a clone of the field list value.
	 */
	public Object clone();
		
	}	// interface IFieldListValueContainer
