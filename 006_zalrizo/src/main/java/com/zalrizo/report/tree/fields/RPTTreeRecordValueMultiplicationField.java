package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Multiplication field whose leaf values come from a field of the node's record.
 */
public class RPTTreeRecordValueMultiplicationField extends RPTMultiplicationFieldBase
{
	/**
	 * Basic constructor accepting metadata holding description of field.
	 * @param metaData - metadata of field
	 */
	public RPTTreeRecordValueMultiplicationField(final IRPTTreeFieldMetaData metaData)
	{
		super(metaData);
		// The cast in getRecordFieldIdentifier relies on this check, so other metadata types are
		// rejected at construction.
		if (!(metaData instanceof RPTTreeRecordValueFieldMetaData))
			throw new IllegalStateException("Field meta data should be " +
																			"\"" + RPTTreeRecordValueFieldMetaData.class.getName() +
																			"\"");
	}


	/**
	 * Calculates and returns numeric value of field for specified leaf node of tree.
	 *
	 * @param node       - node that holds the record for calculation
	 * @param field   - specification of field in tree that holds node
	 * @param event - common event to be passed down to expression field.
	 * @return value of the record field, or NaN if it is not available.
	 */
	@Override
	protected double getLeafNumericValue(final RPTNode node, final RPTTreeElement field,
                                       final RPTEvent event)
	{
		final IRPTRecord record = node.getRecordForCalculation();
		double value = Double.NaN;
		// Unlike the sibling record-value fields, this does not consult a value preset on the
		// node; only the record is read.
		if (null != record)
		{
			final int recordFieldIdx =
					record.getRecordContext().getFieldIndex(getRecordFieldIdentifier()
					);
			if (recordFieldIdx >= 0)
			{
				value = record.getNumericFieldValueAt(recordFieldIdx);
			}
		}
		return value;
	}

	/**
	 * Returns identifier of field being multiplied. Identifier is used to find out field
	 * to be multiplied in the record. Default implementation returns value that
	 * is assigned for field in its meta data.
	 * This method can be overriden in derived classes to travel by another path.
	 * @return identifier of field being multiplied.
	 */
	protected Object getRecordFieldIdentifier()
	{
		return ((RPTTreeRecordValueFieldMetaData)getFieldMetaData()).getRecordFieldId();
	}
}
