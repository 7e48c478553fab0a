package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTTreeRecordValueField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Base class for numeric and string fields with values taken from the source (external)
 * record bound to the node.
 */
public class RPTTreeRecordValueField extends RPTConstantField implements IRPTTreeRecordValueField
{
  /**
   * Basic constructor accepting metadata holding description of field.
   * @param metaData - metadata of field
   */
  public RPTTreeRecordValueField(final IRPTTreeFieldMetaData metaData)
  {
    super(metaData);
    // The cast in getRecordFieldIdentifier relies on this check, so other metadata types are
    // rejected at construction.
    if (!(metaData instanceof RPTTreeRecordValueFieldMetaData))
      throw new IllegalStateException("Field meta data should be " +
                                      "\"" + RPTTreeRecordValueFieldMetaData.class.getName() + "\"");
  }

  protected int getFieldIndex(final IRPTRecord record, final Object identifier)
  {
    return record.getRecordContext().getFieldIndex(identifier);
  }

  /**
   * Determines record that can be used for calculation.
   * @param node node that holds record field values
   * @return record for calculations or null if there is no record
   */
  protected IRPTRecord getRecordFromNode(final RPTNode node)
  {
    // Both value getters take their record from this method, so a subclass can override it to
    // supply a different record.
    return node.getRecordForCalculation();
  }

  /**
   * A value preset on the node comes first, then the record field. The result is NaN when neither
   * is available or the record has no such field.
   */
  public double getNumericValue(final RPTNode node, final RPTTreeElement field, final RPTEvent event)
  {
    final IRPTRecord record = getRecordFromNode(node);

    double value = Double.NaN;
    if (node.isRecordFieldValueForCalculationSet())
    {
      value = node.getNumericRecordFieldValueForCalculation();
    }
    else if (record != null)
    {
      final int recordFieldIdx = getFieldIndex(record, getRecordFieldIdentifier());
      if (recordFieldIdx >= 0)
      {
        value = record.getNumericFieldValueAt(recordFieldIdx);
      }
    }
    return value;
  }

  /**
   * Uses the same order as getNumericValue and returns null when there is no preset value, no
   * record, or no such field. The preset check does not go through getRecordFromNode, so an
   * override of that method is bypassed whenever the node has a preset value.
   */
  public String getStringValue(final RPTNode node, final RPTTreeElement field, final RPTEvent event)
  {
    final IRPTRecord record = getRecordFromNode(node);

    String value = null;
    if (node.isRecordFieldValueForCalculationSet())
    {
      value = node.getStringRecordFieldValueForCalculation();
    }
    else if (record != null)
    {
      final int tag = getFieldIndex(record, getRecordFieldIdentifier());
      if (tag >= 0)
      {
        value = record.getStringFieldValueAt(tag);
      }
    }
    return value;
  }

  /**
   * Returns identifier of field having value that is used. Identifier is used to find out field
   * in the record. Default implementation returns value that
   * is assigned for field in its meta data.
   * This method can be overriden in derived classes to travel by another path.
   * @return identifier of field having value that is used.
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
    // Only the configured record field is reported; spec and levelId are ignored.
    return getRecordFieldIdentifier();
  }
}
