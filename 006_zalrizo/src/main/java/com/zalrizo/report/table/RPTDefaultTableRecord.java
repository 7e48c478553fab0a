package com.zalrizo.report.table;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.value.Value;

/**
 * Default implementation of interface {@link IRPTTableRecord}.
 */
public class RPTDefaultTableRecord extends RPTDefaultRecord implements IRPTTableRecord, IRPTRecordUpdate, IValueFiller
{

  private static final long serialVersionUID = 149718153323716027L;

  /**
   * A zero-length array holds no elements, so this one instance can be shared wherever an empty
   * result is needed.
   */
  public static final IRPTTableRecord EMPTY_ARRAY[] = new IRPTTableRecord[0];

  private IRPTRecord sourceRecord_;

  private IRPTRecordUpdate sourceRecordUpdate_;

  /**
   * Default constructor for serialization purposes.
   */
  public RPTDefaultTableRecord()
  {

  }

  /**
   * Constructs a RPTDefaultTableRecord with a given RPTTableData and source RPTRecord.
   * 
   * @param recordTable The RPTTableData that acts as the record context.
   * @param sourceRecord The source RPTRecord that is means of field input.
   */
  public RPTDefaultTableRecord(RPTTableData recordTable, IRPTRecord sourceRecord)
  {
    // The source record must not be null, because its identifier becomes this record's id. The
    // source itself is stored only after the delegated constructor has run. Without a table (a
    // table record read back from outside), the record takes the context and values of its source.
    super(sourceRecord.getIdentifier(), recordTable != null ? recordTable : sourceRecord.getRecordContext(),
        recordTable != null ? null : sourceRecord);
    sourceRecord_ = sourceRecord;
  }

  /**
   * Constructs a RPTDefaultTableRecord with a given id and a RPTTableData.
   * 
   * @param id The id of this record.
   * @param recordTable The RPTTableData that acts as the record context.
   */
  public RPTDefaultTableRecord(Object id, RPTTableData recordTable)
  {
    super(id, recordTable);
  }

  /**
   * Returns the RPTTableData that acts as the record context.
   */
  protected RPTTableData getTableData()
  {
    // Both field-taking constructors pass an RPTTableData as the record context, which is what
    // makes this cast hold for them.
    return (RPTTableData) getRecordContext();
  }

  /**
   * Updates the value of this record's fields with the values of a source record. An update coming from this record
   * itself is accepted without changes.
   */
  public boolean updateFieldValues(IRPTRecordUpdate rawRecordUpdate)
  {
    // This record is its own update view, since getUpdatedRecord returns this. Applying it to
    // itself would copy each field onto itself, so the call reports success without doing
    // anything.
    if (rawRecordUpdate == this)
      return true;
    return super.updateFieldValues(rawRecordUpdate);
  }

  /**
   * Calculates the field values for this record, using the columns in the underlying RPTTableData.
   */
  public void calculateFieldValues(RPTAbstractTableElement fromTableElement, RPTEvent causeEvent)
  {
    calculateFieldValues(fromTableElement, causeEvent, RPTCalculationReason.REGULAR);
  }

  /**
   * Calculates the field values for this record, using the columns in the underlying RPTTableData.
   */
  public void calculateFieldValues(RPTAbstractTableElement fromTableElement, RPTEvent causeEvent,
      RPTCalculationReason reason)
  {
    // Timing is collected only when a table element is given, because the statistics are reported
    // to that element. A null element therefore never reaches updateFieldTimeStatistics.
    boolean shouldCollectFieldTimeStats = (fromTableElement != null ? fromTableElement
        .shouldCollectFieldTimeStats() : false);
    // only calculate the necessary fields
    IIntIterator calcOrder = getTableData().getCalculationOrderIterator(reason);
    while (calcOrder.hasNext())
    {
      int fieldIndex = calcOrder.next();
      // SUMMARY_UPDATED uses the summary-dependent test, and every other reason uses the regular
      // one. Fields are visited in the order the table data gives for this reason.
      boolean calculate = reason == RPTCalculationReason.SUMMARY_UPDATED ? shouldRecalculateSummaryDependentFieldAt(fieldIndex) : shouldRecalculateFieldAt(fieldIndex);
      if (calculate)
      {
        calculateFieldValue(causeEvent, fromTableElement, fieldIndex, shouldCollectFieldTimeStats);
      }
    }
  }

  /**
   * Calculates a specific field in this record.
   * 
   * @param causeEvent RPTEvent that caused this calculation to happen.
   * @param fromTableElement A reference to the table that orchestrates this calculation, used to provide contextual
   *          data.
   * @param fieldIndex The index of the field to be calculated.
   * @param shouldCollectFieldTimeStats True if statistics about time taken in the calculation of fields should be
   *          collected on the basis of individual fields. False if no such statistics should be collected.
   */
  protected void calculateFieldValue(RPTEvent causeEvent, RPTAbstractTableElement fromTableElement, int fieldIndex,
      boolean shouldCollectFieldTimeStats)
  {
    IRPTTableField currentField = null;
    try
    {
      // The value stays -1 when timing is off, and it is only read when
      // shouldCollectFieldTimeStats is true.
      long nanosecondsBefore = (shouldCollectFieldTimeStats ? System.currentTimeMillis() : -1);
      currentField = getTableData().getFieldAt(fieldIndex);
      if (currentField.isNumeric())
      {
        double oldValue = getNumericFieldValueAt(fieldIndex);
        double value = currentField.getNumericValue(this, fromTableElement, causeEvent);

        // Bit patterns are compared instead of using !=, so NaN replacing NaN counts as unchanged
        // (NaN != NaN would be true), while 0.0 replacing -0.0 counts as a change.
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(oldValue))
        {
          setNumericFieldValueAt(value, fieldIndex);
          // The change flag is kept in the table data, not in this record, and the getUpdated*
          // accessors read from it.
          getTableData().setFieldChangedAt(fieldIndex);
        }

      } else
      {
        String oldValue = getStringFieldValueAt(fieldIndex);
        String value = currentField.getStringValue(this, fromTableElement, causeEvent);
        // The reference test first skips identical strings, including null replacing null. Then a
        // null new value or different text marks a change: old "a" with new null is a change, and
        // old null with new null is not.
        if (value != oldValue)
        {
          if (value == null || !value.equals(oldValue))
          {
            setStringFieldValueAt(value, fieldIndex);
            getTableData().setFieldChangedAt(fieldIndex);
          }
        }
      }
      if (shouldCollectFieldTimeStats)
      {
        fromTableElement.updateFieldTimeStatistics(currentField.getIdentifier(), System.currentTimeMillis()
            - nanosecondsBefore);
      }
    } catch (Throwable ex)
    {

      // If getFieldAt itself failed, currentField is still null, so no error value is written and
      // the identifier is logged as null.
      Object fieldIdentifier = null;
      if (currentField != null)
      {
        fieldIdentifier = currentField.getIdentifier();
        // Writing the error value may fail too. That failure is swallowed so the original
        // exception still gets logged.
        try
        {
          // NaN or "Err" for field just calculated
          if (currentField.isNumeric())
          {
            setNumericFieldValueAt(Double.NaN, fieldIndex);
          } else
          {
            setStringFieldValueAt("Err", fieldIndex);
          }
        } catch (Throwable ignore)
        {
        }
      }
      // The failure is logged, not rethrown, so calculateFieldValues goes on to the remaining
      // fields.
      GlobalSystem.getLogFacility().error().write(
          getMessageForFieldCalculationError(fieldIndex, fieldIdentifier, fromTableElement, causeEvent));
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  /**
   * Returns a String to be printed to the log when there's an error in field calculation.
   */
  protected String getMessageForFieldCalculationError(int fieldIndex, Object fieldIdentifier,
      RPTAbstractTableElement fromTableElement, RPTEvent causeEvent)
  {
    // Subclasses can override this to use the element or the event. The default uses only the
    // index and the identifier.
    return "Field with index " + fieldIndex + " and name \"" + fieldIdentifier + "\" couldn't calculate";
  }

  /**
   * Returns the source record that is means of field input.
   */
  public IRPTRecord getSourceRecord()
  {
    return sourceRecord_;
  }

  /**
   * Sets the source record that is means of field input.
   */
  public void setSourceRecord(IRPTRecord newSourceRecord)
  {
    sourceRecord_ = newSourceRecord;
  }

  /**
   * Returns the source record that is means of field input for update purposes.
   */
  public IRPTRecordUpdate getSourceRecordUpdate()
  {
    return sourceRecordUpdate_;
  }

  /**
   * Sets the source record that is means of field input for update purposes.
   */
  public void setSourceRecordUpdate(IRPTRecordUpdate sourceRecordUpdate)
  {
    sourceRecordUpdate_ = sourceRecordUpdate;
  }

  /**
   * Returns the number of updated numeric fields.
   */
  public int getUpdatedNumericFieldCount()
  {
    // The counts come from the table data's change state, not from anything stored in this record.
    return getTableData().getChangedNumericFieldCount();
  }

  /**
   * Returns the number of updated string fields.
   */
  public int getUpdatedStringFieldCount()
  {
    return getTableData().getChangedStringFieldCount();
  }

  /**
   * Returns the value of an updated numeric field.
   */
  public double getUpdatedNumericFieldValueAt(int updatedFieldIndex)
  {
    // updatedFieldIndex is a position among the changed fields, not a record position. If changed
    // position 0 maps to record field 5, the value of field 5 is returned.
    int recordFieldIndex = getUpdatedFieldIndexInRecord(updatedFieldIndex);
    return getNumericFieldValueAt(recordFieldIndex);
  }

  /**
   * Returns the value of an updated string field.
   */
  public String getUpdatedStringFieldValueAt(int updatedFieldIndex)
  {
    int recordFieldIndex = getUpdatedFieldIndexInRecord(updatedFieldIndex);
    return getStringFieldValueAt(recordFieldIndex);
  }

  /**
   * Returns whether the field at given index is numeric or not.
   */
  public boolean isUpdatedFieldNumericAt(int updatedFieldIndex)
  {
    int recordFieldIndex = getUpdatedFieldIndexInRecord(updatedFieldIndex);
    return getTableData().isFieldNumericAt(recordFieldIndex);
  }

  /**
   * Given an updated field index, returns the field index in the original RPTDefaultTableRecord.
   */
  public int getUpdatedFieldIndexInRecord(int updatedFieldIndex)
  {
    return getTableData().getChangedFieldIndexInRecord(updatedFieldIndex);
  }

  /**
   * Returns the updated record, which in a RPTDefaultTableRecord is the record itself.
   */
  public IRPTRecord getUpdatedRecord()
  {
    // This lets the record act as its own IRPTRecordUpdate.
    return this;
  }

  /**
   * Returns whether the field at given index should be recalculated after an update.
   * 
   * @see RPTTableData#shouldRecalculateFieldAt(int, boolean)
   */
  protected boolean shouldRecalculateFieldAt(int index)
  {
    return getTableData().shouldRecalculateFieldAt(index);
  }

  /**
   * Returns whether the field at given index should be recalculated due to a summary update.
   * 
   * @see RPTTableData#shouldRecalculateFieldAt(int, boolean)
   */
  protected boolean shouldRecalculateSummaryDependentFieldAt(int index)
  {
    return getTableData().shouldRecalculateFieldAt(index,true);
  }

  /**
   * Sets the id for this RPTDefaultTableRecord. <b>Be careful!</b> This method is meant to be used internally only.
   * Using this method incorrectly can make the associated RPTTableElement work improperly.
   */
  protected void setIdentifier(Object identifier)
  {
    super.setIdentifier(identifier);
  }

  /**
   * Fills in the value of the given value container if the field with the given key is contained in the record; the
   * value container is left untouched otherwise.
   * 
   * @param key the field key (usually field name).
   * @param valueContainer the container to fill by this method.
   * @return whether the field is contained in the record.
   */
  public boolean fillValue(Object key, Value valueContainer)
  {
    boolean result = false;
    RPTTableData tableData = getTableData();
    int index;
    if (key instanceof Integer)
    {
      int tag = ((Integer) key).intValue();
      // A non-negative Integer is looked up as a tag, and a negative one is treated as absent. An
      // Integer key is never matched by identifier.
      index = tag >= 0 ? tableData.getFieldIndex(tag) : -1;
    } else
    {
      index = tableData.getFieldIndex(key);
    }

    // On a miss the container is left untouched, so callers must check the returned flag.
    if (index >= 0)
    {
      valueContainer.setType(tableData.getFieldTypeAt(index));
      if (tableData.isFieldNumericAt(index))
      {
        valueContainer.setValue(getNumericFieldValueAt(index));
      } else
      {
        valueContainer.setValue(getStringFieldValueAt(index));
      }
      result = true;
    }

    return result;
  }
}
