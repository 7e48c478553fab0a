/*
 * A table record whose targeted fields are refreshed from records sent by named targeting data
 * sources. processTargetingDataSourceEvent asks the table data which targeted fields depend on the
 * event's source and recalculates each one into this record's numeric or string values. A value is
 * written, and its field marked changed in the shared table data, only when it differs from the
 * old one. Afterwards the record's general field calculation runs with reason
 * TARGETED_FIELDS_UPDATED. A field that throws is set to an error value and logged, and the loop
 * goes on.
 */
package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.table.fields.RPTTableFieldBase;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTCalculationReason;
import com.zalrizo.report.table.RPTDefaultTableRecord;
import com.zalrizo.report.table.RPTTableData;
import com.zalrizo.report.table.RPTTableElement;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.util.GlobalSystem;

public class RPTTargetedTableRecord extends RPTDefaultTableRecord {

  public RPTTargetedTableRecord()
  {

  }

  public RPTTargetedTableRecord(RPTTargetedTableData tableData, IRPTRecord sourceRecord)
  {
    super(tableData, sourceRecord);
  }

  public RPTTargetedTableRecord(Object identifier, RPTTargetedTableData tableData)
  {
    super(identifier, tableData);
  }

  /**
   * Recalculates the targeted fields affected by the given data source from the event record,
   * then recalculates the field values of the record
   */
  public void processTargetingDataSourceEvent(RPTTargetingRecordEvent event,
      RPTAbstractTableElement tableElement) {
    IRPTRecord record = event.getNewRecord();
    String dataSourceName = event.getTargetingSourceName();
    RPTTargetedTableData tableData = (RPTTargetedTableData) this.getTableData();

    // Change marks live in the shared table data, so clearing them first leaves marked only the
    // fields this event alters.
    tableData.markAllFieldsNonChanged();
    int targetedCount = tableData.getTargetedFieldCount();
    // i counts targeted fields only, and each is mapped to its position in the record's full field
    // array before it is calculated.
    for (int i = 0; i < targetedCount; ++i) {
      if (shouldRecalculateTargetedField(i, dataSourceName)) {
        int indexInValuesArray = tableData.getTargetedFieldIndexInFieldArrayAt(i);
        this.calculateFieldValueBasedOnRecordFromDataSource(dataSourceName, tableElement,
            indexInValuesArray, record);
      }
    }

    this.calculateFieldValues(tableElement, event,
        RPTCalculationReason.TARGETED_FIELDS_UPDATED);
  }

  protected boolean shouldRecalculateTargetedField(int targetedFieldIndex, String dataSourceName) {
    return ((RPTTargetedTableData) this.getTableData()).shouldRecalculateTargetedField(
        targetedFieldIndex, dataSourceName);
  }

  /**
   * Whether an empty value from the source may replace the field's value, as its meta data says.
   */
  private static boolean isEmptyValueAllowed(IRPTTargetedTableField field) {
    // A field that is not an RPTTableFieldBase, or whose meta data is not targeted meta data,
    // counts as allowing empty values.
    Object metaData = field instanceof RPTTableFieldBase ? ((RPTTableFieldBase) field).getFieldMetaData() : null;
    return !(metaData instanceof RPTTargetedTableFieldMetaData)
        || ((RPTTargetedTableFieldMetaData) metaData).isAllowToOverrideWithEmptyValue();
  }

  protected void calculateFieldValueBasedOnRecordFromDataSource(String dataSourceName,
      RPTAbstractTableElement tableElement, int fieldIndex, IRPTRecord record) {
    IRPTTargetedTableField field = null;
    RPTTableData tableData = getTableData();

    try {
      // get new value
      field = (IRPTTargetedTableField) tableData
          .getFieldAt(fieldIndex);
      if (field.isNumeric()) {
        double oldValue = getNumericFieldValueAt(fieldIndex);
        double value = field.getNumericValueBasedOnRecordFromDataSource(dataSourceName,
            record, this, tableElement);
        // Comparing raw bits treats NaN as equal to NaN, so an empty field that gets another empty
        // value is not marked changed; for example, old 5.0 and new NaN with the allowance off
        // keeps 5.0 and marks nothing.
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(oldValue)
            && (!Double.isNaN(value) || isEmptyValueAllowed(field))) {
          setNumericFieldValueAt(value, fieldIndex);
          tableData.setFieldChangedAt(fieldIndex);
        }
      } else {
        String oldValue = getStringFieldValueAt(fieldIndex);
        String value = field.getStringValueBasedOnRecordFromDataSource(dataSourceName,
            record, this, tableElement);
        // Same rule for strings: the same reference or equal text means no change, and null, the
        // empty value, replaces a non-null value only if the meta data allows it.
        if (value != oldValue && (value == null || !value.equals(oldValue))
            && (value != null || isEmptyValueAllowed(field))) {
          setStringFieldValueAt(value, fieldIndex);
          tableData.setFieldChangedAt(fieldIndex);
        }
      }
    } catch (Throwable ex) {
      // If the cast or getFieldAt threw, field is still null; then only the log is written and the
      // name is logged as null.
      Object fieldName = null;
      if (field != null) {
        fieldName = field.getIdentifier();
        // try to set the field to error state
        try {
          if (field.isNumeric()) {
            double oldValue = getNumericFieldValueAt(fieldIndex);
            double value = Double.NaN;
            if (Double.doubleToLongBits(value) != Double.doubleToLongBits(oldValue)) {
              this.setNumericFieldValueAt(value, fieldIndex);
              tableData.setFieldChangedAt(fieldIndex);
            }
          } else {
            String oldValue = getStringFieldValueAt(fieldIndex);
            String value = "Err";
            if (value != oldValue && (value == null || !value.equals(oldValue))) {
              this.setStringFieldValueAt(value, fieldIndex);
              tableData.setFieldChangedAt(fieldIndex);
            }
          }
        } catch (Throwable e) {
        }
      }
      GlobalSystem.getLogFacility().error()
          .write("Targeted field with index " + fieldIndex + " and name " + fieldName
              + " for source " + dataSourceName + " couldn't calculate");
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  /**
   * Empties the field with the empty value of its kind, NaN or null, then recalculates the fields
   * that depend on it; no change mark is set here.
   */
  protected void cleanTargetedFieldValueAt(int index, RPTTableElement tableElement) {
    if (isFieldNumericAt(index))
      this.setNumericFieldValueAt(Double.NaN, index);
    else
      this.setStringFieldValueAt(null, index);

    recalculateDependentFields(index, tableElement);
  }

  /**
   * Take all fields that depends on that with changedFieldIndex, and recalculate them
   *
   * @param changedFieldIndex the index of the field changed its value
   * @param tableElement
   */
  private void recalculateDependentFields(int changedFieldIndex, RPTTableElement tableElement) {
    // Without a table element, no field time statistics are collected.
    boolean collectFieldStats
        = (tableElement != null ? tableElement.shouldCollectFieldTimeStats() : false);
    RPTTableData tableData = getTableData();
    int fieldCount = tableData.getNumericFieldCount() + tableData.getStringFieldCount();

    // Only fields after changedFieldIndex are scanned, so dependencies run toward higher indexes;
    // each recalculated field recurses to its own dependents, so a field that depends on several
    // changed fields may be recalculated more than once.
    for (int i = changedFieldIndex + 1; i < fieldCount; ++i) {
      if (tableData.shouldRecalculateFieldBecauseOfAnotherFieldChanged(i, changedFieldIndex)) {
        calculateFieldValue(null, tableElement, i, collectFieldStats);
        recalculateDependentFields(i, tableElement);
      }
    }
  }
}
