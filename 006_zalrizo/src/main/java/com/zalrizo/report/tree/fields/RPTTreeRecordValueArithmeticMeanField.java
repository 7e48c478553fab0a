package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTTreeRecordValueField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Arithmetic mean field that summarizes and averages values of record field in source record.
 * This field will average values of corresponding record field contained in source record.
 */
public class RPTTreeRecordValueArithmeticMeanField extends RPTArithmeticMeanFieldBase
                                                   implements IRPTTreeRecordValueField
{
	/**
	 * Basic constructor accepting metadata holding description of field.
	 *
	 * @param metaData - metadata of field
	 */
	public RPTTreeRecordValueArithmeticMeanField(final IRPTTreeFieldMetaData metaData)
	{
		super(metaData);
		// The cast in getRecordFieldIdentifier relies on this check, so other metadata types are
		// rejected at construction.
		if (!(metaData instanceof RPTTreeRecordValueFieldMetaData))
			throw new IllegalStateException("Field meta data should be " +
															 			"\"" + RPTTreeRecordValueFieldMetaData.class.getName() +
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
	protected double getLeafNumericValue(final RPTNode node, final RPTTreeElement treeElement,
																	     final RPTEvent event)
	{
		double value = Double.NaN;
		final IRPTRecord srcrec = node.getRecordForCalculation();

    // A value preset on the node wins over the record. When there is neither a preset value nor a
    // record, the leaf value is NaN.
    if (node.isRecordFieldValueForCalculationSet())
    {
      value = node.getNumericRecordFieldValueForCalculation();
    }
    else if (srcrec != null)
    {
      value = getRecordFieldValue(srcrec);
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
    return ((RPTTreeRecordValueFieldMetaData)getFieldMetaData()).getRecordFieldId();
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
