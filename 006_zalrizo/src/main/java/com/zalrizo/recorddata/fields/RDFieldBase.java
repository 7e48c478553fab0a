/*
 * Base for record fields. It keeps the metadata and derives an integer tag by parsing the metadata
 * identifier. The value getters throw IllegalStateException by default, so subclasses override
 * whichever of the string or numeric forms their type supports. Whether a field counts as numeric
 * depends only on its metadata type.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.recorddata.RDInternalRecord;
import com.zalrizo.util.value.Value;

public abstract class RDFieldBase implements IRDField
{
	public
	RDFieldBase(RDFieldMetaData metaData)
	{
		metaData_ = metaData;
		// An identifier whose text is "42" gives tag 42; text that is not an integer makes
		// construction fail with NumberFormatException.
		tag_ = Integer.parseInt(metaData.getIdentifier().toString());
	}
	
	// Public Methods
	@Override
	public RDFieldMetaData
	getFieldMetaData(){return metaData_;}


	@Override
	public String
	getStringValue(RDInternalRecord record,
			IRDFieldCalculationHelper helper)
	{
		// Reached only when a subclass doesn't override this method, which signals it doesn't
		// supply string values.
		throw new IllegalStateException("Field " + getName() + " has a non string type.");
	}


	@Override
	public double
	getNumericValue(RDInternalRecord record,
			IRDFieldCalculationHelper helper)
	{
		throw new IllegalStateException("Field " + getName() + " has a non numeric type.");
	}


	@Override
	public final int
	getTag(){return tag_;}


	@Override
	public final int
	getType(){return metaData_.getType();}


	@Override
	public final String
	getName(){return metaData_.getName();}


	@Override
	public boolean
	isNumeric()
	{
		// Depends solely on the metadata type, not on which getter a subclass overrides.
		return Value.canHaveNumericRepresentation(getType());
	}


	@Override
	public IRDFieldCalculationHelper
	createCalculationHelper()
	{
		// By default a field has no calculation helper.
		return null;
	}


	@Override
	public String
	toString()
	{
		return "RDField [name=" + getName() + ", metaData=" + metaData_ + "]";
	}

    
	protected RDFieldMetaData	metaData_;
	protected int			tag_;
}
