package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Class that represents changes in records table model.
 */
public class RPTRecordsTableModelEvent
  {
    /**
     * Event created because records were added.
     */
    public final static int RECORDS_ADDED = 0;

    /**
     * Event created because records were removed.
     */
    public final static int RECORDS_REMOVED = 1;

    /**
     * Event created because all records were removed.
     */
    public final static int ALL_RECORDS_REMOVED = 2;

    /**
     * Event created because records were changed (but not added or removed).
     */
    public final static int RECORDS_CHANGED = 3;

    /**
     * Event created because record value was changed (but not whole record, including indexes).
     */
    public final static int RECORD_VALUE_CHANGED = 4;

    /**
     * One of the five type constants; the constructor rejects any other value.
     */
    private int eventType;
    /**
     * Stored as given, without copying. ALL_RECORDS_REMOVED events carry null here.
     */
    private IRPTRecord[] records;
    private Object changedFieldId; //for RECORD_VALUE_CHANGED only

    /**
     * Constructor.
     *
     * @param type Event type.
     * @param records A set of records affected by the event.
     */
    protected RPTRecordsTableModelEvent(int type, IRPTRecord[] records)
      {
        this(type, records, null);
      }

    /**
     * Constructor.
     *
     * @param type Event type.
     * @param records A set of records affected by the event.
     * @param changedFieldId changed field (valid for {@link #RECORD_VALUE_CHANGED} only)
     */
    protected RPTRecordsTableModelEvent(int type, IRPTRecord[] records, Object changedFieldId)
      {
        // Only the values 0 to 4 declared above are accepted; anything else throws
        // IllegalArgumentException.
        if (type == RECORDS_ADDED ||
            type == RECORDS_REMOVED ||
            type == ALL_RECORDS_REMOVED ||
            type == RECORDS_CHANGED ||
            type == RECORD_VALUE_CHANGED)
          {
            this.eventType = type;
            this.records = records;
            this.changedFieldId = changedFieldId;

          }
        else
          {
            throw new IllegalArgumentException("Invalid event type '" + type + "'.");
          }
      }

    /**
     * Returns the event type.
     *
     * @return The event type.
     */
    public int getType()
      {
        return eventType;
      }

    /**
     * Returns a set of records affected by this event.
     *
     * @return The event records.
     */
    public IRPTRecord[] getRecords()
      {
        // Returns null for ALL_RECORDS_REMOVED.
        return records;
      }

    /**
     * Returns the single changed field affected by this event (for {@link #RECORD_VALUE_CHANGED} only)
     *
     * @return The changed field.
     */
    public Object getChangedFieldId()
      {
        return changedFieldId;
      }

    final static public RPTRecordsTableModelEvent createRecordsAddedEvent(IRPTRecord[] records)
      {
        return new RPTRecordsTableModelEvent(RECORDS_ADDED, records);
      }

    final static public RPTRecordsTableModelEvent createRecordsRemovedEvent(IRPTRecord[] records)
      {
        return new RPTRecordsTableModelEvent(RECORDS_REMOVED, records);
      }

    final static public RPTRecordsTableModelEvent createAllRecordsRemovedEvent()
      {
        return new RPTRecordsTableModelEvent(ALL_RECORDS_REMOVED, null);
      }

    final static public RPTRecordsTableModelEvent createRecordsChangedEvent(IRPTRecord[] records)
      {
        return new RPTRecordsTableModelEvent(RECORDS_CHANGED, records);
      }

    /**
     * Wraps the single record in a one-element array so getRecords behaves as for the other types.
     */
    public final static RPTRecordsTableModelEvent createRecordValueChangedEvent(IRPTRecord record, Object changedFieldId)
      {
        return new RPTRecordsTableModelEvent(RECORD_VALUE_CHANGED, new IRPTRecord [] {record}, changedFieldId);
      }
  }
