package com.zalrizo.report.timeseries;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers time series records, addressed both by identifier and by position, up to the spec's
 * buffer size. When the buffer is full, position 0 is evicted first.
 */
public class RPTTimeSeriesElement extends RPTAbstractElement
{
   /**
    * Default element creator.
    */
   private static final IRPTElementCreator defaultCreator_ = new RPTAbstractElementCreator()
   {
      public Class getElementClass()
      {
         return RPTTimeSeriesElement.class;
      }

      public Class getElementSpecClass()
      {
         return RPTTimeSeriesElementSpec.class;
      }

      public IRPTElement createReportElement(IRPTElementSpec spec)
            throws RPTReportCreationException
      {
         try
         {
            return new RPTTimeSeriesElement((RPTTimeSeriesElementSpec)spec);
         }
         catch (Exception e)
         {
            throw new RPTReportCreationException(e);
         }
      }
   };

   /**
    * Records.
    */
   private ArrayMap records_ = new ArrayMap();

   private IRPTEventContext context_;

   /**
    * Class constructor.
    * 
    * @param spec
    *            spec
    */
   public RPTTimeSeriesElement(RPTTimeSeriesElementSpec spec)
         throws RPTElementStructureException
   {
      super(spec);
   }

   /**
    * Returns element creator.
    * 
    * @return element creator
    */
   public static IRPTElementCreator getDefaultElementCreator()
   {
      return defaultCreator_;
   }

   protected void applySpec(IRPTElementSpec spec)
   {
      // Trims the buffer when a new spec has a smaller size.
      ensureSizeIsCorrect();
   }

   protected void clearState()
   {
      records_.clear();
   }

   /**
    * Processes RPT events.
    * 
    * @param event
    *           event
    */
   protected void processSingleEvent(RPTEvent event)
   {
      if (event instanceof RPTTimeSeriesRecordEvent)
      {
         // The context of the latest single record event is kept and returned by
         // createEventContext for all outgoing events.
         context_ = event.getEventContext();
         RPTTimeSeriesRecordEvent tsEvent = (RPTTimeSeriesRecordEvent)event;
         processRecord((IRPTTimeSeriesRecord)tsEvent.getNewRecord(), tsEvent.getAction());
      }
      else if (event instanceof RPTBufferedRecordsEvent)
      {
         RPTBufferedRecordsEvent buffEvent = (RPTBufferedRecordsEvent)event;
         int[] actions = buffEvent.getActions();
         IRPTRecord[] records = buffEvent.getRecords();
         for (int i = 0; i < actions.length; i++)
         {
            // Records of other types in a buffered batch are skipped without logging.
            if (records[i] instanceof IRPTTimeSeriesRecord)
            {
               processRecord((IRPTTimeSeriesRecord)(records[i]), actions[i]);
            }
         }
      }
   }

   /**
    * Processes records.
    * 
    * @param record
    *           record
    * @param action
    *           action
    */
   protected void processRecord(IRPTTimeSeriesRecord record, int action)
   {
      boolean shouldFireEvent = true;

      switch (action)
      {
         // A remove removes by identifier. Removing an identifier that is not buffered fires no
         // event.
         case RPTRecordEvent.EVENT_RECORD_REMOVED:
            if (records_.containsKey(record.getIdentifier()))
            {
               records_.remove(record.getIdentifier());
            }
            else
            {
               shouldFireEvent = false;
            }
            break;
         // Actions 0, 2 and 4 insert or replace by identifier. An existing identifier is replaced
         // without eviction.
         case RPTRecordEvent.EVENT_RECORD_INSERTED:
         case RPTRecordEvent.EVENT_RECORD_CHANGED:
         case RPTRecordEvent.EVENT_RECORD_MOVED:
            // When the buffer is full and the identifier is new, the record at position 0 is
            // removed first. Its removal event fires before the event for the incoming record.
            if ((records_.size() == getBufferSize())
                  && (!records_.containsKey(record.getIdentifier())))
            {
               fireRPTEvent(new RPTTimeSeriesRecordEvent(this, getEventContext(),
                     RPTRecordEvent.EVENT_RECORD_REMOVED, (IRPTTimeSeriesRecord)records_.remove(0), false, true));
            }
            records_.put(record.getIdentifier(), record);
            break;
         default:
            GlobalSystem.getLogFacility().debug().write(
                  "Unsupported aciton: " + action + "; unprocessed record: " + record);
            shouldFireEvent = false;
            break;
      }

      // The outgoing event carries the incoming action unchanged.
      if (shouldFireEvent)
      {
         fireRPTEvent(new RPTTimeSeriesRecordEvent(this, getEventContext(), action, record, false));
      }
   }

   /**
    * Returns buffer size of the TS element.
    * 
    * @return buffer size of the TS element
    */
   protected int getBufferSize()
   {
      return ((RPTTimeSeriesElementSpec)spec_).getBufferSize();
   }

   /**
    * Creates full state events.
    * 
    * @param stateQuery
    *           state query
    * 
    * @return full state events
    */
   protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery)
   {
      // Replays every buffered record as an insert in buffer order, so a new listener rebuilds the
      // same ordering.
      List<RPTEvent> events = new ArrayList<RPTEvent>(records_.size());
      int count = records_.size();
      for (int i = 0; i < count; i++)
      {
         events.add(new RPTTimeSeriesRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_INSERTED,
               (IRPTTimeSeriesRecord)records_.get(i), true));
      }
      return RPTUtilityFunctions.convertEventsToStateEvents(this, stateQuery, events, true);
   }

   /**
    * Crates event context for outgoing events.
    * 
    * @return event context for outgoing events
    */
   protected IRPTEventContext createEventContext()
   {
      return context_;
   }

   /**
    * Clears elements and fires necessary events if buffer size has been changed.
    */
   protected void ensureSizeIsCorrect()
   {
      // Field initializers run only after the superclass constructor returns, so records_ can
      // still be null here.
      if (records_ == null)
      {
         // fields are not initialized yet
         return;
      }
      // Evicts from position 0 one record at a time and fires one removal event per record. With
      // buffer size 3 and 5 records, the first two are removed.
      while (records_.size() > getBufferSize())
      {
         fireRPTEvent(new RPTTimeSeriesRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_REMOVED,
               (IRPTTimeSeriesRecord)records_.remove(0), false));
      }
   }

   /**
    * Returns record with specified record id.
    * 
    * @param id
    *           record identifier
    * 
    * @return record
    */
   public IRPTTimeSeriesRecord getRecordById(Object id)
   {
      return (IRPTTimeSeriesRecord)records_.get(id);
   }

   /**
    * Returns record count.
    * 
    * @return record count
    */
   public int getRecordCount()
   {
      return records_.size();
   }

   /**
    * Returns record at specified position.
    * 
    * @param index
    *           index
    * 
    * @return record
    */
   public IRPTTimeSeriesRecord getRecordAt(int index)
   {
      return (IRPTTimeSeriesRecord)records_.get(index);
   }

   /**
    * Returns array of all records.
    * 
    * @return array of all records
    */
   public IRPTTimeSeriesRecord[] getAllRecords()
   {
      // The array is sized to the current count, so valueArray fills it exactly.
      return ((IRPTTimeSeriesRecord[])records_
            .valueArray(new IRPTTimeSeriesRecord[records_.size()]));
   }

   /**
    * Returns array of all record identifiers.
    * 
    * @return array of all record identifiers
    */
   public Object[] getAllRecordIds()
   {
      return records_.keyArray();
   }

   /**
    * Returns specified record index.
    * 
    * @param recordId
    *           record identifier
    * @return specified record index
    */
   public int indexOfRecord(Object recordId)
   {
      return records_.indexOfKey(recordId);
   }
}
