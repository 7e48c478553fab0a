/*
 * Hands out registered CORBA references in turn through one shared cursor; every method locks the
 * same instance, so registration and selection never interleave.
 */
package com.zalrizo.orb.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds a set of object references and hands them out in turn, spreading calls over the
 * registered objects.
 */
public class ObjectReferenceAgent
{
  private final ArrayList references_ = new ArrayList();
  private int next_;

  public synchronized void register(org.omg.CORBA.Object reference)
  {
    // contains uses equals, so a reference already present gets no second slot and no extra turn.
    if (!references_.contains(reference))
      references_.add(reference);
  }

  public synchronized void unregister(org.omg.CORBA.Object reference)
  {
    references_.remove(reference);
  }

  /** The next reference in turn, or null when none is registered. */
  public synchronized org.omg.CORBA.Object getReference()
  {
    if (references_.isEmpty())
      return null;
    // Wraps the cursor after the last entry, or after unregister has shrunk the list: with three
    // references, successive calls return indices 0, 1, 2, 0.
    if (next_ >= references_.size())
      next_ = 0;
    return (org.omg.CORBA.Object)references_.get(next_++);
  }

  /** A copy of the registered references. */
  public synchronized Collection getReferenceCollection()
  {
    return new ArrayList(references_);
  }
}
