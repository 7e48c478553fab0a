package com.zalrizo.report.record;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTAbstractReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * RPTRecordReport is an implementation of a record-based report.
 */
public class RPTRecordReport extends RPTAbstractReport implements IRPTRecordHolder
{

  /**
   * Map of stored records
   */
  private ArrayMap records_ = new ArrayMap();

  /**
   * Reference to this report's specification
   */
  private RPTRecordReportSpec spec_;

  /**
   * Used in static method getDefaultElementCreator()
   */
  private static IRPTElementCreator defaultElementCreator_ = null;

  /**
   * Returns default element creator for this IRPTElement implementation
   *
   * @return IRPTElementCreator the creator
   */
  public static IRPTElementCreator getDefaultElementCreator() {
    // Created on first call and then shared by every caller.
    if (defaultElementCreator_ == null)
      defaultElementCreator_ = new RPTAbstractElementCreator()
      {
        public Class getElementClass() {
          return RPTRecordReport.class;
        }

        public Class getElementSpecClass() {
          return RPTRecordReportSpec.class;
        }

        public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException
        {
          // The cast fails with ClassCastException if the spec is not an RPTRecordReportSpec.
          return new RPTRecordReport((RPTRecordReportSpec)spec);
        }
      };
    return defaultElementCreator_;
  }

  /**
   * Constructor that creates a new spec
   *
   * @param reportName report name
   * @param isStateless report statelessness flag
   */
  public RPTRecordReport(String reportName, boolean isStateless) {
    setSpec(new RPTRecordReportSpec(reportName, isStateless));
  }

  /**
   * Constructor that accepts existing spec
   *
   * @param spec RPTRecordReportSpec
   */
  public RPTRecordReport(RPTRecordReportSpec spec) {
    setSpec(spec);
  }

  /**
   * Gets Report type unique identifier
   *
   * @return unique name<br>
   */
  public String getName() {
    return spec_.getReportName();
  }

  /**
   * Implementation of abstract method
   *
   * @return IRPTElementSpec an object specifying this IRPTElement
   */
  public IRPTElementSpec getSpec() {
    return spec_;
  }

  /**
   * Set report specification for a given report type.
   *
   * @param spec specification
   * @return always true
   * @throws IllegalArgumentException if specification does not correspond to the type of Object
   */
  public boolean setSpec(IRPTElementSpec spec) {
    // instanceof is false for null, so a null spec is rejected here too.
    if (!(spec instanceof RPTRecordReportSpec))
      throw new IllegalArgumentException("Specification must not be null and have to be an instance of " + RPTRecordReportSpec.class);
    spec_ = (RPTRecordReportSpec)spec;
    // A stateless spec drops every stored record, so getRecordCount() then returns 0.
    if (spec_.isStateless())
      records_.clear();
    return true;
  }

  /**
   * This method creates an array of events describing how all stored
   * records in this report can be restored
   *
   * @param stateQuery
   * @return RPTStateEvent[]
   */
  protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery) {
    // Stateless reports keep no records, so their full state is one bare state event with no
    // record events.
    if (spec_.isStateless())
      return new RPTStateEvent[]{new RPTStateEvent(this, stateQuery)};
    else {
      int count = records_.size();
      Iterator it = records_.valueIterator();

      List events = new ArrayList(count);

      while (it.hasNext())
        events.add(new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_INSERTED, (IRPTRecord)it.next(), false));

      return RPTUtilityFunctions.convertEventsToStateEvents(this, stateQuery, events, false);
    }
  }

  /**
   * This method is called by framework to enable this
   * IRPTElement to process input custom (non-systems) events.
   *
   * @param event RPTEvent
   */
  public void processCustomEvent(RPTEvent event) {
    if (event instanceof RPTRecordEvent)
      processRecordEvent((RPTRecordEvent)event);
    else if (event instanceof RPTGroupEvent)
      processGroupEvent((RPTGroupEvent)event);
    else if (event instanceof RPTFlushEvent)
      processFlushEvent((RPTFlushEvent)event);
  }

  /**
   * This method processes a record event
   * @param recordEvent RPTRecordEvent
   */
  protected void processRecordEvent(RPTRecordEvent recordEvent)
  {
    if (!spec_.isStateless()) {
      if (recordEvent.getAction() == RPTRecordEvent.EVENT_RECORD_REMOVED) {
        // remove returns null for an unknown identifier, and then no event is fired.
        IRPTRecord removedRecord = (IRPTRecord)records_.remove(recordEvent.getRecordIdentifier());
        if (removedRecord != null)
          fireRPTEvent(new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_REMOVED, removedRecord, false));
      /* an update changes some field values of the stored record */
      } else if (recordEvent.getAction() == RPTRecordEvent.EVENT_RECORD_UPDATED) {
        Object recordId = recordEvent.getRecordIdentifier();
        IRPTRecord record = (IRPTRecord)records_.get(recordId);
        if (record != null)
        {
          // Only RPTDefaultRecord supports field updates. Any other record is wrapped, and the
          // wrapper replaces the stored entry under the same identifier so later updates reach it.
          if (!(record instanceof RPTDefaultRecord))
          {
            record = new RPTDefaultRecord(record);
            records_.put(recordId, record);
          }
          ((RPTDefaultRecord)record).updateFieldValues(recordEvent.getRecordUpdate());
          // An update for an unknown identifier is dropped without any event.
          fireRPTEvent(new RPTRecordEvent(this, recordEvent.getRecordUpdate(), recordEvent.isEventDataVolatile()));
        }
      } else
        processRecord(recordEvent.getNewRecord(), recordEvent.isPotentiallyMoved());
    } else
      fireRPTEvent(recordEvent);
  }

  /**
   * This method processes a group event
   * @param groupEvent RPTGroupEvent
   */
  protected void processGroupEvent(RPTGroupEvent groupEvent)
  {
    RPTUtilityFunctions.processGroupEvent(this, groupEvent);
  }

  /**
   * This method processes a flush event
   * @param flushEvent RPTFlushEvent
   */
  protected void processFlushEvent(RPTFlushEvent flushEvent)
  {
    // The map is cleared even for stateless reports, and a new flush event with this report as its
    // source is fired.
    records_.clear();
    fireRPTEvent(new RPTFlushEvent(this));
  }

  /**
   * Default report processing method.
   * @param record IRPTRecord
   */
  public void processRecord(IRPTRecord record)
  {
    processRecord(record, false);
  }

  /**
   * Default report processing method.
   * Fires an insert for a new record, otherwise a change, or a move if the record is potentially
   * moved.
   * @param record IRPTRecord
   * @param isPotentiallyMoved boolean
   */
  public void processRecord(IRPTRecord record, boolean isPotentiallyMoved)
  {
    if (!spec_.isStateless())
    {
      /* Check is record already registered */
      boolean changeExistingRecord = records_.containsKey(record.getIdentifier());

      /* Put record to map using its identifier as a key */
      records_.put(record.getIdentifier(), record);

      if (!changeExistingRecord)
        fireRPTEvent(new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_INSERTED, record, false));
      else
        fireRPTEvent(new RPTRecordEvent(this, isPotentiallyMoved ? RPTRecordEvent.EVENT_RECORD_MOVED : RPTRecordEvent.EVENT_RECORD_CHANGED, record, false));
    } else
      fireRPTEvent(new RPTRecordEvent(this, isPotentiallyMoved ? RPTRecordEvent.EVENT_RECORD_MOVED : RPTRecordEvent.EVENT_RECORD_CHANGED, record, false));
  }

  /**
   * Default group report processing method.
   * @param records IRPTRecord[]
   */
  public void processRecordGroup(IRPTRecord[] records)
  {
    processRecordGroup(records, false);
  }

  /**
   * Default group report processing method.
   * @param records IRPTRecord[]
   * @param isPotentiallyMoved boolean
   */
  public void processRecordGroup(IRPTRecord[] records, boolean isPotentiallyMoved)
  {
    // Each record fires its own event, in array order. A null array throws NullPointerException.
    for (int i = 0; i < records.length; i++)
      processRecord(records[i], isPotentiallyMoved);
  }

  /**
   * Returns number of records stored by this report
   * <br>If report is stateless, method always returns 0
   *
   * @return int
   */
  public int getRecordCount() {
    return records_.size();
  }

  /**
   * Get a report record
   *
   * @param index index
   * @return IRPTRecord report record
   */
  public IRPTRecord getRecord(int index) {
    // The index is positional and runs from 0 to getRecordCount() - 1.
    return (IRPTRecord)records_.get(index);
  }

  /**
   * Get a report record by its identifier
   *
   * @param identifier record identifier
   * @return IRPTRecord report record, or null if no record has this identifier
   */
  public IRPTRecord getRecord(Object identifier) {
    return (IRPTRecord)records_.get(identifier);
  }

  /**
   * Returns an iterator over the stored records, in the order they were added
   *
   * @return Iterator of IRPTRecord
   */
  public Iterator iterator() {
    return records_.valueIterator();
  }

}
