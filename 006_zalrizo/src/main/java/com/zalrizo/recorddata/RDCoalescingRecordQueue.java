package com.zalrizo.recorddata;

import com.zalrizo.util.Queue;
import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.multibin.IMultiBinManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>RDCoalescingRecordQueue</code> coalesces records in the queue. A
 * record pushed into the queue is coalesced with a matching record
 * (as determined by matching name) by copying its fields over the
 * top of fields on the matching record that was already queued.  In this
 * way the fields in the queued records will be available to the popped
 * record if the incoming record does not have those fields.
 */

public class RDCoalescingRecordQueue extends Queue implements IBin
{
  /**
   * Matching records in the queue
   */
  private Map recordMap_ = new HashMap();
  protected IMultiBinManager binManager_;
  protected long countPosted_;
  protected long countPopped_;

  public void close()
  {
    clear();
  }

  public synchronized void clear()
  {
    super.clear();
    recordMap_.clear();
  }

  public synchronized void pushFront(Object object)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Add a record to the queue.  If there is already a record
   * in the queue with the same name then copy the fields
   * of the new message over the top of the fields of
   * the original message.
   *
   * @param object - message to add to the queue.
   */
  public synchronized boolean add(Object object)
  {
    IRDRecord recordToAdd = (IRDRecord) object;
    String name = recordToAdd.getName();
    // Names key the merge. A merged record keeps its original place in the queue, and the pushed
    // instance itself is not queued.
    IRDRecord recordInQueue = (IRDRecord)recordMap_.get(name);
    if (null == recordInQueue)
    {
      super.add(recordToAdd);
      recordMap_.put(name, recordToAdd);
    }
    else
    {
      recordInQueue.copyFieldsFromRecord(recordToAdd, false, true);
    }
    // Merged pushes count as posted too, so posted can exceed popped plus size.
    countPosted_++;
    return true;
  }

  /**
   * Get and remove the first record from the queue
   *
   * @return the first record in the queue
   */
  public synchronized Object pop()
  {
    IRDRecord recordToPop = (IRDRecord) list_.remove(0);
    if (null != recordToPop)
    {
      // Dropping the name lets a later record with that name be queued as a new entry.
      recordMap_.remove(recordToPop.getName());
      countPopped_++;
    }
    return recordToPop;
  }

  public synchronized Object popAll()
  {
    if (!list_.isEmpty())
    {
      countPopped_ += list_.size();
      // The map must empty along with the list, or later adds would merge into records already
      // handed out.
      recordMap_.clear();
    }
    return super.popAll();
  }

  public synchronized Object front()
  {
    Object obj = super.front();
    if (null != obj)
      countPopped_ ++;

    return obj;
  }

  public synchronized Object back()
  {
    Object obj = super.back();
    if (null != obj)
      countPopped_ ++;

    return obj;
  }

  public void setMultiBinManager(IMultiBinManager binManager)
  {
    binManager_ = binManager;
  }

  public IMultiBinManager getMultiBinManager()
  {
    return binManager_;
  }

  public void onMultiBinEventThreadIsEmpty()
  {
  }

  public long getCountPosted()
  {
    return countPosted_;
  }

  public long getCountPopped()
  {
    return countPopped_;
  }
}
