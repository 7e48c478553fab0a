package com.zalrizo.util.fieldlist;

import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;

import java.text.DateFormat;

/**
 * Interface for information associated with the list fields.
 */
public interface IFieldListFieldMetaData
	extends	IEditableFieldMetaData	{
	
	/** Default format pattern for time values. */
	public static final String	DEFAULT_TIME_FORMAT_PATTERN
		= Value.TIME_FORMAT_PATTERN;
	/** Default format pattern for time-only values. */
	public static final String	DEFAULT_TIME_ONLY_FORMAT_PATTERN
		= Value.TIMEONLY_FORMAT_PATTERN;
	/** Identifier used to indicate the time format for time values. */
	public static final String	ATTR_TIME_VALUE_FORMAT_PATTERN
		= "timeValueFormatPattern";
	/** Index access for optional field values. */
	public static final int	REQUIRED_INDEX_OPTIONAL
		= 0;
	/** Index access for required field values. */
	public static final int	REQUIRED_INDEX_REQUIRED
		= 1;
	/**
	 * Index access for a conditionally required field value. The field has
	 * to have a value if its corresponding condition is <code>true</code>.
	 */
	public static final int	REQUIRED_INDEX_CONDITIONAL
		= 2;
	/** Index values representing the requiredness of a field value. */
	public static final int[]	REQUIRED_VALUES = {
			REQUIRED_INDEX_OPTIONAL,
			REQUIRED_INDEX_REQUIRED,
			REQUIRED_INDEX_CONDITIONAL
			};

	/** Constant for a field's optional information state. */
	public static final String	REQUIRED_CONST_OPTIONAL
		= "optional";
	/** Constant for a field's required information state. */
	public static final String	REQUIRED_CONST_REQUIRED
		= "required";
	/** Constant for a field's conditionally required information state. */
	public static final String	REQUIRED_CONST_CONDITIONAL
		= "conditional";
	/** String values representing allowable states relative to field information. */
	public static final String[]	REQUIRED_STRING_VALUES = {
			REQUIRED_CONST_OPTIONAL,
			REQUIRED_CONST_REQUIRED,
			REQUIRED_CONST_CONDITIONAL
			};

	/**
	 * Identifier used to associate the <code>requiredFlag</code> with explicit setup.
	 */
	public static final String		CFG_FIELD_REQUIRED_FLAG
		= "requiredFlag";
	
	
	/**
	 *	<p>Initializes the field metadata.</p>
	 * 
	 *	<p><b>Purpose:</b>Performs automatic mapping from a string to a value, or other
	 * 	initialization as required by the meta data's type.</p>
	 * 
	 * @throws Exception	if the initialization fails.
	 */

	public abstract void initialize()
		throws	Exception;

	/**
	 * Provides access to the field's default value.
	 *
	 * @return	the default value for the field (<code>null</code> if none has been explicitly
	 * 	assigned).
	 */
	public Value getDefaultValue();

	/**
	 * Assigns the field's default value.
	 *
	 * @param	defaultValue	the new default value.
	 */
	public void setDefaultValue(
		Value			defaultValue);

	/**
	 * Sets the field's default value from a configuration string.
	 *
	 * @param	str	configured (not logical) default value for the field.
	 */
	public void setDefaultValue(
		String			str);

	/**
	 * @return	the date formatter to be used when parsing and formatting time values.
	 */
	public DateFormat getTimeValueDateFormatter();

	
	/**
	 * Provides access to the range of allowable values for a field.
	 *
	 * @return	range associated with the field (<code>null</code> if none has been
	 * 	explicitly assigned).
	 */
	public String getRange();
		
	/**
	 * Assigns the range of allowable values for a field.
	 *
	 * @param	range	the new range value.
	 */
	public void setRange(
		String			range);
		
	/**
	 * Provides access to the field's requiredness.
	 *
	 * @return	one of the <code>REQUIRED_INDEX_*</code> constants.
	 */
	public int getRequiredFlag();
		
	/**
 	 * Sets the field's requiredness.
 	 * @param requiredFlag	one of the <code>REQUIRED_INDEX_*</code> constants.
	 */
	public void setRequiredFlag(
		int			requiredFlag);		
		
	/**
	 * Sets the field's requiredness.
	 *
	 * @param	requiredFlag	<code>REQUIRED_CONST_*</code> constant indicating whether the field
	 * 	represents
	 * 	information that is required, optional, or conditional.
	 */
	
	public void setRequiredFlag(
		String			requiredFlag);		
		
	/**
	 * Provides access to the condition which determines whether the field's value is
	 * required (applies only if the associated requiredFlag is
	 * {@link #REQUIRED_INDEX_CONDITIONAL REQUIRED_INDEX_CONDITIONAL}).
	 *
	 * @return	the condition associated with this field (<code>null</code> if none has been
	 * 	explicitly assigned).
	 */
	public BoolExpr getCondition();
	
	/**
	 * Assigns the condition.
	 *
	 * @param	condition	the new condition.
	 */
	public void setCondition(
		BoolExpr	condition);
	
	/**
	 * Assigns a condition represented by a string value as obtained from
	 * {@link BoolExpr#toSQLString() BoolExpr.toSQLString()}.
	 *
	 * @param	condition	string representation of the condition to be assigned.
	 */
	public void setCondition(
		String			condition);

	}	// interface IFieldListFieldMetaData
