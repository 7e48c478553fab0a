package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTTreeRecordValueField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Summation field that takes its leaf values from the record field.
 */
public class RPTTreeRecordValueSummationField extends RPTSummationFieldBase
                              implements IRPTTreeRecordValueField
{
	public RPTTreeRecordValueSummationField(final IRPTTreeFieldMetaData fieldMetaData)
	{
		super(fieldMetaData);
		// The cast in getRecordFieldIdentifier relies on this check, so other metadata types are
		// rejected at construction.
		if (!(fieldMetaData instanceof RPTTreeRecordValueFieldMetaData))
			throw new IllegalStateException("Field meta data should be " +
																			"\"" + RPTTreeRecordValueFieldMetaData.class.getName() + "\"");
	}

	/**
	 * The index is looked up on every call. A negative result means the record context has no
	 * field with this identifier.
	 */
	protected int getRecordFieldIndex(final IRPTRecord record)
	{
		return record.getRecordContext().getFieldIndex(getRecordFieldIdentifier());
	}

	/**
	 * Returns leaf value for specified node of tree.
	 *
	 * @param node       - node that holds the record for calculation
	 * @param field   - specification of field in tree that holds node
	 * @param event - common event to be passed down to field.
	 * @return value of the record field, or NaN if it is not available.
	 */
	@Override
	protected double getLeafNumericValue(final RPTNode node, final RPTTreeElement field,
                                       final RPTEvent event)
	{
		final IRPTRecord record = node.getRecordForCalculation();

    double value = Double.NaN;
    // A value preset on the node wins over the record. When neither is available, or the field is
    // missing, the leaf value is NaN.
    if (node.isRecordFieldValueForCalculationSet())
    {
      value = node.getNumericRecordFieldValueForCalculation();
    }
    else if (record != null)
    {
      final int recordFieldIdx = getRecordFieldIndex(record);
      if (recordFieldIdx >= 0)
      {
        value = record.getNumericFieldValueAt(recordFieldIdx);
      }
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
