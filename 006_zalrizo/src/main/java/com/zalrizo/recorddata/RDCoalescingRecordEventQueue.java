/*
 * Queues objects in order while merging successive record events for the same record name into one
 * queued event. Record events other than RDInitialEvent and RDStateEvent are tracked in a map
 * keyed by record name. The first such event takes a place in the list, and later ones copy their
 * record fields into the mapped event instead of adding an entry. Removal and iteration use the
 * list for position and return the mapped event for that name, which can be a clone rather than
 * the listed object. All other objects, including initial and state events, are queued unmerged.
 */
package com.zalrizo.recorddata;

import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.util.IQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class RDCoalescingRecordEventQueue implements IQueue
{
  public static final byte[] DUMMY_DATA = new byte [0];

  /**
   * Maps record name to the event handed out for that name, with one entry per mergeable event in
   * list_, so both must change together.
   */
  protected Map recordEventByRecordName_ = new HashMap();
  protected boolean isCloningEvents_;
  protected List list_;

  public RDCoalescingRecordEventQueue()
  {
    this(false);
  }

  public RDCoalescingRecordEventQueue(boolean isCloningEvents)
  {
    isCloningEvents_ = isCloningEvents;
    list_ = new LinkedList();
  }

  public void close()
  {
    clear();
  }

  public boolean isCloningEvents()
  {
    return isCloningEvents_;
  }

  public void clear()
  {
    recordEventByRecordName_.clear();
    list_.clear();
  }

  public boolean isEmpty()
  {
    return list_.isEmpty();
  }

  public int size()
  {
    return list_.size();
  }

  /**
   * Removes as well as returns the head, so it behaves the same as pop.
   */
  public Object front()
  {
    return pop();
  }

  public Object back()
  {
    if (list_.isEmpty())
      return null;

    // The list may still hold the originally pushed event while the map holds its clone, so the
    // map value is returned when present.
    Object obj = list_.remove(list_.size() - 1);
    if (obj instanceof RDEvent && !(obj instanceof RDInitialEvent) && !(obj instanceof RDStateEvent))
    {
      Object cachedObj = recordEventByRecordName_.remove(((RDEvent)obj).getRecord().getName());
      if (null != cachedObj)
        return cachedObj;
    }
    
    return obj;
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
    if (object instanceof RDInitialEvent || object instanceof RDStateEvent)
    {
      if (toFront)
        list_.add(0, object);
      else
        list_.add(object);

      return;
    }

    if (object instanceof RDEvent)
    {
      RDEvent updateEvent = (RDEvent)object;
      // An event whose name is already queued merges into the existing entry, which keeps its
      // position, so toFront only matters for the first event of a name.
      RDEvent coalescedEvent = (RDEvent)recordEventByRecordName_.get(updateEvent.getRecord().getName());
      if (null == coalescedEvent)
      {
        recordEventByRecordName_.put(updateEvent.getRecord().getName(), updateEvent);

        if (toFront)
          list_.add(0, updateEvent);
        else
          list_.add(updateEvent);

        // With cloning on, an event queued without a serialized body gets DUMMY_DATA as its body,
        // and the merge branch below clones any queued event whose body is non-null.
        if (isCloningEvents() && null == ESEventUtilities.getSerializedEventBody(updateEvent))
          ESEventUtilities.setSerializedEventBody(updateEvent, DUMMY_DATA);
      }
      else
      {
        if (isCloningEvents() && null != ESEventUtilities.getSerializedEventBody(coalescedEvent))
        {
          // the queued event already has a serialized body, so merge into a fresh clone
          coalescedEvent = (RDEvent)coalescedEvent.clone();
          recordEventByRecordName_.put(coalescedEvent.getRecord().getName(), coalescedEvent);
          ESEventUtilities.clearBodyCache(coalescedEvent);
        }

        // Merges the newer record's fields into the queued event; the newer event itself is never
        // queued.
        coalescedEvent.getRecord().copyFieldsFromRecord(updateEvent.getRecord(), false, true);
      }
    }
    else
    {
      if (toFront)
        list_.add(0, object);
      else
        list_.add(object);
    }
  }

  public Object pop()
  {
    if (!list_.isEmpty())
    {
      Object obj = list_.remove(0);
      if (obj instanceof RDEvent && !(obj instanceof RDInitialEvent) && !(obj instanceof RDStateEvent))
      {
        Object coalescedEvent = recordEventByRecordName_.remove(((RDEvent)obj).getRecord().getName());
        if (null != coalescedEvent)
          return coalescedEvent;
      }
   
      return obj;
    }

    return null;
  }

  public Object popAll()
  {
    // The returned iterator walks a separate list built in queue order with merged events
    // substituted, and the queue is empty afterwards.
    List oldValues = new ArrayList(list_.size());
    popAll(oldValues);

    return oldValues.iterator();
  }

  public void popAll(Collection container)
  {
    // Equal sizes means the list holds only mergeable events, so each list entry is looked up
    // in the map directly. They arrive in list order.
    if (list_.size() == recordEventByRecordName_.size())
    {
      for (Iterator it = list_.iterator(); it.hasNext(); )
        container.add(recordEventByRecordName_.get(((RDEvent)it.next()).getRecord().getName()));
    }
    else
    {
      // With mixed contents, mergeable events are swapped for their map entry, and every other
      // object is copied as it is.
      for (int i = 0; i < list_.size(); i++)
      {
        Object obj = list_.get(i);
        if (obj instanceof RDEvent && !(obj instanceof RDInitialEvent) && !(obj instanceof RDStateEvent))
        {
          container.add(recordEventByRecordName_.get(((RDEvent)obj).getRecord().getName()));
        }
        else
        {
          container.add(obj);
        }
      }
    }

    list_ = new LinkedList();
    recordEventByRecordName_.clear();
  }

  public Iterator iterator()
  {
    return new QueueIterator();
  }

  /**
   * Walks list_ by index without copying, so pushes or pops during iteration shift what it
   * returns, and each get on the LinkedList walks to that index.
   */
  protected class QueueIterator implements Iterator
  {
    protected int current_;

    public boolean hasNext()
    {
      return (list_.size() > current_);
    }

    public Object next()
    {
      if (hasNext())
      {
        Object obj = list_.get(current_ ++);
        if (obj instanceof RDEvent && !(obj instanceof RDInitialEvent) && !(obj instanceof RDStateEvent))
        {
          Object coalescedEvent = recordEventByRecordName_.get(((RDEvent)obj).getRecord().getName());
          if (null != coalescedEvent)
            return coalescedEvent;
        }
   
        return obj;
      }

      throw new NoSuchElementException();
    }

    public void remove()
    {
      if (hasNext())
      {
        // Removes the entry at current_ and, for a mergeable event, its map entry, so the two
        // structures stay in step.
        Object obj = list_.remove(current_);
        if (obj instanceof RDEvent && !(obj instanceof RDInitialEvent) && !(obj instanceof RDStateEvent))
          recordEventByRecordName_.remove(((RDEvent)obj).getRecord().getName());
      }
    }
  }
}
