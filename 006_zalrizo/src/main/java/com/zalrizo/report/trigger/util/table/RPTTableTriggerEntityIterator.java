/*
 * Turns a record event into a sequence of table trigger entities. initialize picks the
 * sub-iterator for the event: a single record event yields one entity, and a buffered event yields
 * one entry per record and then one per record update. Any other event yields nothing. The same
 * iterator is reused by calling initialize again for each event. next can return null for an entry
 * that has no record.
 */
package com.zalrizo.report.trigger.util.table;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;

public class RPTTableTriggerEntityIterator extends RPTAbstractTriggerEntityIterator
{
  
  /**
   * Iterates one record event, returning exactly one result per initialize.
   */
  protected class RecordEventIterator extends RPTAbstractTriggerEntityIterator
  {
    
    private RPTRecordEvent recordEvent_;
    private boolean wasReturned_;
    
    public void initialize(RPTEvent event)
    {
      recordEvent_ = (RPTRecordEvent)event;
      wasReturned_ = false;
    }

    public boolean hasNext()
    {
      return !wasReturned_;
    }

    public Object next()
    {
      RPTTableTriggerEntity entity = null;
      // The converted code can be -1, for example for a moved record.
      int actionType = RPTTriggerUtilities.getEventType(recordEvent_);
      if (recordEvent_.getNewRecord() != null)
      {
        entity = createEntity();
        // The removed flag follows the raw event action, not the converted type.
        entity.initialize(recordEvent_.getNewRecord(), actionType, 
            recordEvent_.getAction() == RPTRecordEvent.EVENT_RECORD_REMOVED);
      }
      else
      {
        //it is possible that there is no new record but a recordUpdate
        //event was collected
        IRPTRecordUpdate recUpdate = recordEvent_.getRecordUpdate();
        // When the update carries no updated record either, no entity is made and next returns
        // null.
        if (recUpdate.getUpdatedRecord() != null)
        {
          entity = createEntity();
          entity.initialize(recUpdate.getUpdatedRecord(), 
              actionType, false);
        }
      }
      // Set even when null is returned, so hasNext turns false after a single call.
      wasReturned_ = true;
      return entity;
    }
    
  }

  /**
   * Walks a buffered event by index: first through the records array, then through the record
   * updates.
   */
  protected class BufferedEventIterator extends RPTAbstractTriggerEntityIterator
  {

    private RPTBufferedRecordsEvent buffEvent_;
    private int entityCounter_;
    
    public void initialize(RPTEvent event)
    {
      entityCounter_ = 0;
      buffEvent_ = (RPTBufferedRecordsEvent)event;
    }

    public boolean hasNext()
    {
      // Before the first initialize, no event is set and nothing is iterated.
      if (buffEvent_ != null)
        return entityCounter_ < getRecordWeight(buffEvent_);
      return false;
    }

    public Object next()
    {
      RPTTableTriggerEntity entity = null;
      // Example: with 2 records and 3 updates, counters 0 and 1 read records, and counters 2 to 4
      // read updates 0 to 2. Record actions other than a move are stored as raw record action
      // codes.
      if (entityCounter_ < buffEvent_.getRecords().length)
      {
        entity = createEntity();
        int actionType = buffEvent_.getActions()[entityCounter_];
        // A record that may have moved (4) is a change, as RPTRecordEvent stores it.
        entity.initialize(buffEvent_.getRecords()[entityCounter_], actionType == RPTRecordEvent.EVENT_RECORD_MOVED ? 2 : actionType, 
            actionType == RPTRecordEvent.EVENT_RECORD_REMOVED);
      }
      else
      {
        //entries after the records are taken from the record updates
        IRPTRecordUpdate recUpdate = buffEvent_.getRecordUpdates()[entityCounter_ - buffEvent_.getRecords().length];
        if (recUpdate.getUpdatedRecord() != null)
        {
          entity = createEntity();
          // Update entries always get action 2 and are never flagged as removed.
          entity.initialize(recUpdate.getUpdatedRecord(), 
              2, false);
        }
      }
      // Advanced even when null is returned, so every entry is consumed exactly once.
      entityCounter_++;
      return entity;
    }
    
    /**
     * The entry total is the record count plus the update count.
     */
    private int getRecordWeight(RPTBufferedRecordsEvent event)
    {
      return buffEvent_.getRecords().length + buffEvent_.getRecordUpdates().length;
    }
    
  }
  
  /**
   * Both sub-iterators are created once and reused. actualEventIterator_ points at the one that
   * matches the current event.
   */
  private RPTAbstractTriggerEntityIterator recordEventIterator_ = new RecordEventIterator();
  private RPTAbstractTriggerEntityIterator buffEventIterator_ = new BufferedEventIterator();
  private RPTAbstractTriggerEntityIterator actualEventIterator_;
  
  /**
   * Must be called before hasNext and next. For an unsupported event type, no sub-iterator is
   * chosen.
   */
  public void initialize(RPTEvent event)
  {
    if (event instanceof RPTRecordEvent)
      actualEventIterator_ = recordEventIterator_;
    else if (event instanceof RPTBufferedRecordsEvent)
      actualEventIterator_ = buffEventIterator_;
    else
      actualEventIterator_ = null;
    if (actualEventIterator_ != null)
      actualEventIterator_.initialize(event);
  }

  public boolean hasNext()
  {
    return actualEventIterator_ != null && actualEventIterator_.hasNext();
  }

  public Object next()
  {
    return actualEventIterator_ != null ? actualEventIterator_.next() : null;
  }
  
  /**
   * Returns a new entity for each result, because entities are handed out to callers rather than
   * reused.
   */
  protected RPTTableTriggerEntity createEntity()
  {
    return new RPTTableTriggerEntity();
  }

}
