package com.zalrizo.util.fieldlist;

import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;

/**
 * Basic implementation of {@link IFieldListValidator} which checks field ranges and
 * required and conditionally required fields.
 */
public class FieldListValidator
	implements	IFieldListValidator	{
	
	/**
	 * Constructor.
	 */
	protected FieldListValidator()	{
		super();
		// Every instance shares one static range parser; each construction calls this, but the
		// parser is created only once.
		initializeRangeParcer();
		}
		
	/**
	 *	<p>Returns <code>true</code> if the <code>data</code> content is valid.</p>
	 * 
	 *	<p><b>Purpose:</b>Determines whether the provided <code>data</code> is valid.</p>
	 * 
	 *	<p><b>Description:</b>Subclasses may override this method to provide other forms
	 *	of validation.</p>
	 * 
	 *	<p><b>Processing:</b>
	 * 	<ul>
	 * 	<li> {@link com.zalrizo.util.fieldlist.IFieldListFieldMetaData#getRange()}</li>
	 * 	<li> {@link com.zalrizo.util.fieldlist.IFieldListFieldMetaData#getCondition()}</li>
	 * 	<li> {@link com.zalrizo.util.fieldlist.IFieldListFieldMetaData#getRequiredFlag()}</li>
	 * 	</ul></p>
	 * 
	 *	<p><b>Usage:</b>{@link FieldListValueContainer#isValid(StringBuilder)
	 *	FieldListValueContainer.isValid(StringBuilder)}.</p>
	 * 
	 * @param errorMessages
	 * 	variable which will be appended with an error message for each error found.
	 * @param dataProvider	the data provider to be validated.
	 * @return	<code>true</code> only if no error was found by this validation.
	 */
	public boolean isValid(
		StringBuilder				errorMessages,
		IFieldListValueProvider		dataProvider)	{
		boolean				isValid = true;
		Value				value;
		IFieldListFieldMetaData	fieldMetaData;
		// Only the identifiers the provider reports are checked, so a field the provider does not
		// list gets no requiredness check.
		Object[]			fieldIds = dataProvider.getFieldIds();
		BoolExpr			condition;
		String				future;
		
		for	(int	i = 0;	i < fieldIds.length;	i++)	{
			fieldMetaData = dataProvider.getFieldMetadata(fieldIds[i]);
			// Fields without metadata get no range or requiredness check.
			if (fieldMetaData !=	null)	{
				// The provider's value must be a Value. A null or null-valued one skips the range
				// check and goes on to the requiredness check below.
				value = (Value)dataProvider.getValue(fieldIds[i]);
				if	(value	!=	null	&&	!	value.isNull())	{
							
					future = fieldMetaData.getRange();
					if	(future	!=	null
						&&	!	value.isValid(future, 2))	{
						// not in a valid range
						isValid = false;
						// The bounds are printed as doubles, so a range with bounds 1 and 10 is
						// reported as 1.0..10.0.
						addNotInARangeValueError(errorMessages, fieldIds[i], checkRange(future, value.type()));
						}
					}
												
	
				// Optional fields, and any other flag value, fall through with no check.
				switch (fieldMetaData.getRequiredFlag())	{
					case IFieldListFieldMetaData.REQUIRED_INDEX_REQUIRED:
								if	(value	==	null	||	value.isNull()) {
									isValid = false;
									addRequiredMustHaveAValueError(errorMessages, fieldIds[i]);
									}
								break;
					case IFieldListFieldMetaData.REQUIRED_INDEX_CONDITIONAL:
								condition = fieldMetaData.getCondition();
								try {
									if	(	(value	==	null	||	value.isNull()) 
													&&	condition.evaluate(dataProvider))	{
										isValid = false;
										addConditionalMustHaveAValueError(errorMessages, fieldIds[i], condition.toSQLString());
										}
									}
								catch (ExprException	ex) {
									// A condition that cannot be evaluated is treated as true, so
									// the field is reported as a missing conditional value.
									isValid = false;
									addConditionalMustHaveAValueError(errorMessages, fieldIds[i], condition.toSQLString());
									}
									
								break;
					}
				}
			}

		// Every field is checked, so errors accumulate rather than stopping at the first.
		return	isValid;
		}

	/**
	 * Adds an error message to the error holder.
	 * 
	 * @param errorHolder
	 * 	variable which will be appended with an error message for each error found.
	 * @param error	the error message to be added.
	 */
	protected void addError(
		StringBuilder	errorHolder,
		String		error)	{
		// Messages are separated by newlines. Text already in the holder also gets a separator
		// before the first new message.
		if	(0	<	errorHolder.length())	{
			errorHolder.append('\n');
			}
		errorHolder.append(error);
		}
	
	/**
	 * Adds an error message to the error holder indicating that a field value is not
	 * within an allowed range.
	 * 
	 * @param errorHolder
	 * 	variable which will be appended with an error message for each error found.
	 * @param field	the field identifier.
	 * @param range
	 *		range of allowable values to be included in error message.
	 */
	protected void addNotInARangeValueError(
		StringBuilder	errorHolder,
		Object		field,
		String		range)	{
		addError(errorHolder, "'" + field + "' field value is not in allowable range '"
			+ range + "'.");
		}
	
	/**
	 * Adds an error message to the error holder indicating that a field value has to be set
	 * (a value is required).
	 * 
	 * @param errorHolder
	 * 	variable which will be appended with an error message for each error found.
	 * @param field	the field identifier.
	 */
	protected void addRequiredMustHaveAValueError(
		StringBuilder	errorHolder,
		Object		field)	{
		addError(errorHolder, "Field '" + field + "' must have a value.");
		}
	
	/**
	 * Adds an error message to the error holder indicating that a field value has to be set
	 * (a value is required) based upon the status of a special condition (as
	 * specified in the field's meta data).
	 * 
	 * @param errorHolder
	 * 	variable which will be appended with an error message for each error found.
	 * @param field	the field identifier.
	 * @param condition	the string form of the condition which requires the field
	 * 	value to be set.
	 */
	protected void addConditionalMustHaveAValueError(
		StringBuilder	errorHolder,
		Object		field,
		String		condition)	{
		addError(errorHolder, "Conditional field '" + field + "' (" + condition
			+ ") must have a value.");
		}

	/**
	 * Returns the bounds of the range as two numbers, separated by two dots.
	 *
	 * @param	range range string to process.
	 * @param	type	the type of the values associated with the range.
	 * @return	the lower and upper bounds, separated by two dots.
	 */
	protected static String checkRange(String range, int type)	{
		return RangeParcer_.getBoundsMessage(range, type);
		}
		
	/**
	 * Initializes the range parcer.
	 */
	protected static void initializeRangeParcer() {
		// Locking on the class keeps concurrent constructors from creating two parsers.
		synchronized(FieldListValidator.class)	{
			if	(null == RangeParcer_)	{
				RangeParcer_ = new RangeParcer();
				}
			}
		}
		
	/**
	 * Used to parce ranges.
	 */
	protected static class RangeParcer
		extends	Value	{
		
		/**
		 * Returns the bounds of the range as two numbers, separated by two dots.
		 *
		 * @param	range the range string to process
		 * @param	type	the type of the values associated with the range.
		 * @return	message as described above.
		 */
		String getBoundsMessage(String range, int type)	{
			double[] bounds = new double[2];
			// getRangeBounds is reached through this Value subclass and fills bounds[0] and
			// bounds[1] with the lower and upper limits.
			getRangeBounds(range, bounds, type);
			return	bounds[0] + ".." + bounds[1];
			}

		}

	/** Parcer for ranges. */
	protected static RangeParcer	RangeParcer_;

	}	// class FieldListValidator
