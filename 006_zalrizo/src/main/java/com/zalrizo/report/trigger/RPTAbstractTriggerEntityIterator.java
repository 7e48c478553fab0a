package com.zalrizo.report.trigger;

import com.zalrizo.report.RPTEvent;

import java.util.Iterator;

/**
 * The element keeps one iterator and re-initializes it for every event. Callers must call
 * initialize before hasNext or next.
 */
public abstract class RPTAbstractTriggerEntityIterator implements Iterator
{
  public abstract void initialize(RPTEvent evt);

  /**
   Removing of items via trigger entity iterator is not supported.
   This method always throws UnsupportedOperationException.
   */
  public void remove() 
  {
    throw new UnsupportedOperationException();
  }
}
