package com.zalrizo.report.tree.fields;

/**
 * Metadata for report field that calculates weight of contributed value 
 * relative to the total value of the upper level.
 */
public class RPTWeightFieldMetaData extends RPTTreeFieldMetaData
{
	/**
	 * Constructor without parameters.
	 */
	public RPTWeightFieldMetaData()
	{
	}

	/**
	 * Basic constructor accepting identifier of field and identifier of contributed field.  
	 * @param id - identifier of metadata
	 * @param contributedValueFieldId - identifier of the field that provides the
	 *                   contributed value.
	 */
	public RPTWeightFieldMetaData(final Object id, final String contributedValueFieldId)
	{
		super(id);
		contributedFieldId_ = contributedValueFieldId;
	}

	public String getContributedFieldId()
	{
		return contributedFieldId_;
	}

	public void setContributedFieldId(final String contributedFieldId)
	{
		contributedFieldId_ = contributedFieldId;
	}

	public void setTotalFieldId(final String totalFieldId)
	{
		totalFieldId_ = totalFieldId;
	}
	public String getTotalFieldId()
	{
		// When no total field is set, the contributed field's value at the parent level serves as
		// the total.
		return totalFieldId_ == null ?  contributedFieldId_ : totalFieldId_;
	}


	public boolean shouldRoundValue()
	{
		// Rounding is on only for a positive precision; the default of 0 means no rounding.
		return precision_ > 0;
	}

	public void setPrecision(final String precision)
	{
		// The precision is parsed from text. Null or non-numeric input throws
		// NumberFormatException, and the previous precision is kept.
		precision_ = Integer.valueOf(precision);
	}

	public int getPrecision()
	{
		return precision_;			
	}
	
	/**
	 *  Identifier of the field that provides contributed value.
	 */ 
	protected String contributedFieldId_;
	/**
	 * Null means the total is taken from the same field as contributedFieldId_; see
	 * getTotalFieldId.
	 */
	protected String totalFieldId_;
	protected int precision_;
}
