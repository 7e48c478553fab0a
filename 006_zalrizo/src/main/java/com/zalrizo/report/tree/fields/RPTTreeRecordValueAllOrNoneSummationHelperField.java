package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTIndicesCachingField;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTTreeRecordValueField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Helper field for all-or-none summation that takes its leaf value from the record field.
 */
public class RPTTreeRecordValueAllOrNoneSummationHelperField extends RPTAllOrNoneSummationHelperFieldBase
                              implements IRPTIndicesCachingField, IRPTTreeRecordValueField
{
	public RPTTreeRecordValueAllOrNoneSummationHelperField(final IRPTTreeFieldMetaData fieldMetaData)
	{
		super(fieldMetaData);
		// The cast in getRecordFieldIdentifier relies on this check; any other metadata type is
		// rejected here at construction instead of failing later with a ClassCastException.
		if (!(fieldMetaData instanceof RPTTreeRecordValueFieldMetaData))
			throw new IllegalStateException("Field meta data should be " +
																			"\"" + RPTTreeRecordValueFieldMetaData.class.getName() + "\"");
		// Starts with the "in node" index marked as unresolved (-2).
		reset();
	}

	protected int getFieldIndex(final IRPTRecord record, final Object identifier)
	{
		return record.getRecordContext().getFieldIndex(identifier);
	}

  @Override
	protected double getLeafNumericValue(final RPTNode node, final RPTTreeElement field,
                                       final RPTEvent event)
	{
		final IRPTRecord record = node.getRecordForCalculation();

    double value = Double.NaN;
    // A value already set on the node for calculation takes precedence over the record, even when
    // a record is present.
    if (node.isRecordFieldValueForCalculationSet())
    {
      value = node.getNumericRecordFieldValueForCalculation();
    }
    else if (record != null)
    {
      final int recordFieldIdx = getFieldIndex(record, getRecordFieldIdentifier());
      // A negative index means the record context has no such field, so the leaf value stays NaN.
      if (recordFieldIdx >= 0)
      {
        value = record.getNumericFieldValueAt(recordFieldIdx);
      }
    }
		// The raw value, which may be NaN, is combined by composeDouble with 0L before it is
		// returned.
		return composeDouble(value, 0L);
	}

	/**
	 * Returns identifier of field being summed. Identifier is used to find out field
	 * to be summed in the record. Default implementation returns value that
	 * is assigned for field in its meta data.
	 * This method can be overridden in derived classes to travel by another path.
	 * @return identifier of field being summed.
	 */
	protected Object getRecordFieldIdentifier() {
    return ((RPTTreeRecordValueFieldMetaData)getFieldMetaData()).getRecordFieldId();
  }

	/**
	 * Resets internal state of object making it suitable for using in another
	 * context (recalculation after data changes).
	 */
	public void reset()
	{
		// -2 marks the index as not resolved yet
		indexInNode_ = -2;
	}

	/**
	 * Resolving "in node" index of field.
	 * @param node - node that holds field values
	 */
	private void resolveIndices(final RPTNode node)
	{
	  // The index is looked up only once; reset() restores the -2 marker so that it is resolved
	  // again after data changes.
	  if (indexInNode_ == -2)
      indexInNode_ = getFieldIndex(node, getIdentifier());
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
    // Only the configured record field is reported; spec and levelId are not used.
    return getRecordFieldIdentifier();
  }


	/** index in the node value array that corresponds to the field identifier. */
	private int indexInNode_;
}
