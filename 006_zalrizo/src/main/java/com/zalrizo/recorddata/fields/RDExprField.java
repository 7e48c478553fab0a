/*
 * A field whose numeric value comes from evaluating an expression against a record. The
 * constructor requires expression metadata and compiles the expression once, using a copy of the
 * referenced fields' metadata in which each field is identified by its name rather than its own
 * identifier. Each evaluation points a per-instance value filler at the record and writes into a
 * per-instance Value. Both are reused across calls, so getNumericValue is synchronized to keep
 * concurrent evaluations from overwriting each other's record or result. getDependencies reports
 * the field names the compiled expression uses.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.recorddata.RDInternalRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.value.Value;

public class RDExprField extends RDFieldBase
{
	public
	RDExprField(RDFieldMetaData metaData) throws ExprException
	{
		super(metaData);

		// The type check comes before the cast, so wrong metadata fails with IllegalStateException
		// rather than ClassCastException.
		if(!(metaData instanceof RDExprFieldMetaData))
		{
			String msg = "Field meta data should be of \"" + RDExprFieldMetaData.class.getName() + "\" type";
			throw new IllegalStateException(msg);
		}

		RDExprFieldMetaData exprMetaData = (RDExprFieldMetaData) metaData;
		// The expression is compiled once here; an invalid expression surfaces as ExprException
		// from the constructor, and later evaluations reuse expr_.
		expr_ = UtilityFunctions.createExpression(exprMetaData.getExpression(),
				metaData.getType(),
				createExprMetaData(exprMetaData.getFieldsMetaData()));
	}

    
	@Override
	public synchronized double
	getNumericValue(RDInternalRecord record, IRDFieldCalculationHelper helper)
	{
		// The filler must point at the record before evaluation, since the expression draws its
		// field values through it.
		valueFiller_.setRecord(record);

		UtilityFunctions.calculateExpression(valueFiller_, expr_, getType(), resultContainer_);
		// The result stays in resultContainer_ until the next call overwrites it.
		return resultContainer_.doubleValue();
	}


	public synchronized Object[]
	getDependencies()
	{
		// Synchronized like getNumericValue and reads the compiled expression rather than the
		// metadata, so it lists only the fields the expression actually refers to.
		return expr_.getFieldNames();
	}

	
	/**
	 * Copies every field metadata into a new set, each wrapped so that its identifier is its name.
	 * Any entry that is not an RDFieldMetaData makes the cast throw ClassCastException.
	 */
	private IFieldsMetaData
	createExprMetaData(IFieldsMetaData metaData)
	{
		IEditableFieldsMetaData newMetaData = new BaseFieldsMetaData();
		for(IFieldMetaData fieldMetaData : metaData.getAllFieldMetaDatas())
			UtilityFunctions.addFieldToMetaData(newMetaData, new FixedFieldMetaData((RDFieldMetaData) fieldMetaData));

		return newMetaData;
	}


	// Wraps a field's meta data, using the field name as its identifier
	private static class FixedFieldMetaData implements IFieldMetaData
	{
		FixedFieldMetaData(RDFieldMetaData fieldMetaData)
		{
			sourceFieldMetaData_ = fieldMetaData;
		}

		@Override
		public Object
		getAttribute(String name)
		{
			return sourceFieldMetaData_.getAttribute(name);
		}

		@Override
		public String[]
		getAttributeNames()
		{
			return sourceFieldMetaData_.getAttributeNames();
		}

		@Override
		public String
		getDescription()
		{
			return sourceFieldMetaData_.getDescription();
		}

		@Override
		public Object
		getIdentifier()
		{
			// Returning the name here is what lets the expression look fields up by name.
			return sourceFieldMetaData_.getName();
		}

		@Override
		public int
		getType()
		{
			return sourceFieldMetaData_.getType();
		}

		@Override
		public int
		getTypeSize()
		{
			return sourceFieldMetaData_.getTypeSize();
		}

		@Override
		public Object[]
		getValueArray()
		{
			return sourceFieldMetaData_.getValueArray();
		}

		@Override
		public int
		getValueCountForDescription(Object valueDescription)
		{
			return sourceFieldMetaData_.getValueCountForDescription(valueDescription);
		}

		@Override
		public Object
		getValueDescription(Object value)
		{
			return sourceFieldMetaData_.getValueDescription(value);
		}

		@Override
		public Object
		getValueForDescription(Object valueDescription)
		{
			return sourceFieldMetaData_.getValueForDescription(valueDescription);
		}

		@Override
		public boolean
		hasOnlyAllowedValues()
		{
			return sourceFieldMetaData_.hasOnlyAllowedValues();
		}

		@Override
		public boolean
		hasValues()
		{
			return sourceFieldMetaData_.hasValues();
		}

		@Override
		public void
		initialize() throws Exception
		{
			sourceFieldMetaData_.initialize();
		}

		@Override
		public void
		setAttribute(String name, Object value)
		{
			// Writes go through to the wrapped object, so attributes set here also change the
			// original metadata.
			sourceFieldMetaData_.setAttribute(name, value);
		}


		private final RDFieldMetaData sourceFieldMetaData_;
	}


	private final IExpression expr_;
	/**
	 * Shared across calls; getNumericValue resets its record each time.
	 */
	private final RPTRecordFieldValueFiller valueFiller_ = new RPTRecordFieldValueFiller();
	private final Value resultContainer_ = new Value();
}
