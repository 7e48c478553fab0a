/*
 * Holds events in a plain list until that list reaches a configured length, then sends every
 * further push to a coalescing queue that merges events by record name. Coalescing stays on until
 * the plain list runs dry on removal; then the coalesced contents are moved into it in order and
 * plain queuing resumes. A negative threshold, the default, keeps coalescing off.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class RDCoalescingRecordEventThresholdBin implements IBin
{
  public static final byte[] DUMMY_DATA = new byte [0];

  public static final String CFG_RD_COALESCING_RECORD_EVENT_THRESHOLD_BIN = "RDCoalescingRecordEventThresholdBin";
  /**
   * Attribute names that initialize reads from the configuration element.
   */
  public static final String CFG_START_COALESCING_THRESHOLD = "startCoalescingThreshold";
  public static final String CFG_IS_CLONING_EVENTS = "isCloningEvents";

  /**
   * Receives pushes only while isCoalescing_ is set, and is replaced in initialize when
   * configuration is given.
   */
  protected RDCoalescingRecordEventQueue coalescingQueue_ = new RDCoalescingRecordEventQueue();
  protected List eventQueue_ = new LinkedList();
  protected long countPosted_;
  protected long countPopped_;
  /**
   * Length of eventQueue_ at which coalescing begins; -1 disables it.
   */
  protected int startCoalescingThreshold_ = -1;
  protected IMultiBinManager binManager_;
  protected boolean isCoalescing_;

  public RDCoalescingRecordEventThresholdBin()
  {
    this(null);
  }

  public RDCoalescingRecordEventThresholdBin(XMLData configData)
  {
    initialize(configData);
  }

  public void initialize(XMLData configData)
  {
    if (null != configData)
    {
      // Missing attributes keep the current threshold and turn cloning off, while a null
      // configData leaves all defaults.
      setStartCoalescingThreshold(configData.getAttributeIntValue(CFG_START_COALESCING_THRESHOLD, getStartCoalescingThreshold()));
      coalescingQueue_ = new RDCoalescingRecordEventQueue(configData.getAttributeBooleanValue(CFG_IS_CLONING_EVENTS, false));
    }
  }

  public long getCountPosted()
  {
    return countPosted_;
  }

  public long getCountPopped()
  {
    return countPopped_;
  }

  public void close()
  {
    clear();
  }

  public int getStartCoalescingThreshold()
  {
    return startCoalescingThreshold_;
  }

  public void setStartCoalescingThreshold(int startCoalescingThreshold)
  {
    startCoalescingThreshold_ = startCoalescingThreshold;
  }

  public boolean isCoalescing()
  {
    return isCoalescing_;
  }

  protected void setIsCoalescing(boolean isCoalescing)
  {
    isCoalescing_ = isCoalescing;
  }

  public void clear()
  {
    coalescingQueue_.clear();
    eventQueue_.clear();
  }

  public boolean isEmpty()
  {
    return eventQueue_.isEmpty() && coalescingQueue_.isEmpty();
  }

  public int size()
  {
    // Counts only eventQueue_, so it stops growing once coalescing starts and is the length
    // compared with the threshold.
    return eventQueue_.size();
  }

  public Object front()
  {
    return pop();
  }

  public void push(Object object)
  {
    add(object, false);
  }

  public void pushFront(Object object)
  {
    add(object, true);
  }

  protected void add(Object object, boolean toFront)
  {
    if (isCoalescing())
    {
      coalescingQueue_.add(object, toFront);
    }
    else if (0 <= getStartCoalescingThreshold() && size() >= getStartCoalescingThreshold())
    {
      setIsCoalescing(true);
      coalescingQueue_.add(object, toFront);
    }
    else if (toFront)
    {
      eventQueue_.add(0, object);
    }
    else
    {
      eventQueue_.add(object);
    }

    // Counted per push even when the event is merged, so posted can exceed popped once everything
    // is drained.
    countPosted_ ++;
  }

  public Object back()
  {
    if (isCoalescing())
    {
      // While coalescing, the tail comes from the coalescing queue, which holds the newest pushes,
      // and countPopped_ is not increased.
      return coalescingQueue_.back();
    }

    Object obj = eventQueue_.isEmpty() ? null : eventQueue_.remove(eventQueue_.size() - 1);
    if (eventQueue_.isEmpty())
    {
      coalescingQueue_.popAll(eventQueue_);
      if (null == obj && !eventQueue_.isEmpty())
        obj = eventQueue_.remove(eventQueue_.size() - 1);

      setIsCoalescing(false);
    }

    if (null != obj)
      countPopped_ ++;

    return obj;
  }

  public Object pop()
  {
    Object obj = eventQueue_.isEmpty() ? null : eventQueue_.remove(0);
    // With threshold 2 and pushes A, B, C, D, the coalescing queue holds C and D; popping B
    // empties eventQueue_, so C and D move in and the next pop returns C.
    if (isCoalescing() && eventQueue_.isEmpty())
    {
      coalescingQueue_.popAll(eventQueue_);
      // Handles a pop made when eventQueue_ was already empty but coalesced events were waiting.
      if (null == obj && !eventQueue_.isEmpty())
        obj = eventQueue_.remove(0);

      setIsCoalescing(false);
    }

    if (null != obj)
      countPopped_ ++;

    return obj;
  }

  public Object popAll()
  {
    List oldQueue = eventQueue_;
    eventQueue_ = new LinkedList();
    if (isCoalescing())
    {
      // Coalesced events are appended after the plain ones, the same order that successive pops
      // would give.
      coalescingQueue_.popAll(oldQueue);
      setIsCoalescing(false);
    }

    if (!oldQueue.isEmpty())
      countPopped_ += oldQueue.size();

    return oldQueue.iterator();
  }

  public Iterator iterator()
  {
    return new BinIterator();
  }

  /**
   * Yields eventQueue_ entries first, then the coalescing queue's, matching the order pop delivers
   * them.
   */
  protected class BinIterator implements Iterator
  {
    protected Iterator coalescingQueueIterator_;
    protected Iterator eventQueueIterator_;

    public BinIterator()
    {
      coalescingQueueIterator_ = coalescingQueue_.iterator();
      eventQueueIterator_ = eventQueue_.iterator();
    }

    public boolean hasNext()
    {
      return (eventQueueIterator_.hasNext() || coalescingQueueIterator_.hasNext());
    }

    public Object next()
    {
      if (eventQueueIterator_.hasNext())
      {
        return eventQueueIterator_.next();
      }

      if (coalescingQueueIterator_.hasNext())
      {
        return coalescingQueueIterator_.next();
      }

      throw new NoSuchElementException();
    }

    public void remove()
    {
      if (eventQueueIterator_.hasNext())
        eventQueueIterator_.remove();
      if (coalescingQueueIterator_.hasNext())
        coalescingQueueIterator_.remove();
    }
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
}
