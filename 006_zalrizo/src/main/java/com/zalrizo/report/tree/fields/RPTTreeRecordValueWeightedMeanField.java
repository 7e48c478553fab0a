package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTTreeRecordValueField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Field that calculates weighted mean of source (contained in record fields) values
 * going along with weights.
 */
public class RPTTreeRecordValueWeightedMeanField extends RPTWeightedMeanFieldBase
                                                 implements IRPTTreeRecordValueField
{
	/**
	 * Basic constructor accepting metadata holding description of field.
	 *
	 * @param metaData - metadata of field
	 */
	public RPTTreeRecordValueWeightedMeanField(final IRPTTreeFieldMetaData metaData)
	{
		super(metaData);
		// This field requires the weighted-mean metadata subtype, not
		// RPTTreeRecordValueFieldMetaData; the cast in getRecordFieldIdentifier depends on this
		// check.
		if (!(metaData instanceof RPTTreeRecordValueWeightedMeanFieldMetaData))
			throw new IllegalStateException("Field meta data should be " +
																			"\"" + RPTTreeRecordValueWeightedMeanFieldMetaData.class.getName() +
																			"\"");
	}

	protected double getRecordFieldValue(final IRPTRecord record)
	{
		final int fieldIdx = record.getRecordContext().getFieldIndex(getRecordFieldIdentifier());
		// When the field is missing (negative index), this returns NaN instead of reading at an
		// invalid position.
		return fieldIdx >= 0 ? record.getNumericFieldValueAt(fieldIdx) : Double.NaN;
	}

	@Override
	protected double getLeafNumericValue(final RPTNode node, final RPTTreeElement field, final
                                       RPTEvent event) {
		final IRPTRecord record = node.getRecordForCalculation();

    double value = Double.NaN;
    // A value preset on the node wins over the record. When there is neither a preset value nor a
    // record, the leaf value is NaN.
    if (node.isRecordFieldValueForCalculationSet())
    {
      value = node.getNumericRecordFieldValueForCalculation();
    }
    else if (record != null)
    {
      value = getRecordFieldValue(record);
    }

		return value;
	}

	/**
	 * Returns identifier of field being summed. Identifier is used to find out field
	 * to be summed in the record. Default implementation returns value that
	 * is assigned for field in its meta data.
	 * This method can be overriden in derived classes to travel by another path.
	 * @return identifier of field being summed.
	 */
	protected Object getRecordFieldIdentifier() {
    return ((RPTTreeRecordValueWeightedMeanFieldMetaData)getFieldMetaData()).getRecordFieldId();
  }

  /**
   * Returns identifier of the field from the source record used as source of value for
   * an expression element.
   *
   * @param spec     - specification of tree for report from which source record is chosen.
   * @param levelId  - identifier of level of tree element
   * @return identifier that can be used for finding index of field in source record
   */
  public Object getSourceRecordDependency(final RPTTreeElementSpec spec, final Object levelId)
  {
    // The dependency is the record field alone; spec and levelId are ignored.
    return getRecordFieldIdentifier();
  }
}
