/*
 * Maps each IOrbObserver to the string form of its object reference, using the ORB from
 * Orb.getORB(). add and remove compute that string, and get finds the observer again from a stored
 * string.
 */
package com.zalrizo.orb;

import com.zalrizo.corba.Orb;

import java.util.HashMap;

/**
 * Keeps IOrbObservers under their stringified object references, so a reference string stored
 * elsewhere leads back to the observer.
 */
public class OrbReferenceMap
{
  private final HashMap observers_ = new HashMap();

  /** Adds the observer and returns its reference string. */
  public synchronized String add(IOrbObserver observer)
  {
    // The same reference always gives the same key here, so adding an observer twice replaces the
    // first entry instead of adding another.
    String stringRef = Orb.getORB().object_to_string(observer);
    observers_.put(stringRef, observer);
    return stringRef;
  }

  /** Removes the observer and returns its reference string. */
  public synchronized String remove(IOrbObserver observer)
  {
    // The key is computed again from the observer, so the removal works even when the caller no
    // longer has the string that add returned.
    String stringRef = Orb.getORB().object_to_string(observer);
    observers_.remove(stringRef);
    return stringRef;
  }

  /** The observer added under the reference string, or null. */
  public synchronized IOrbObserver get(String stringRef)
  {
    // Returns null for a string that was never added, or one that has been removed.
    return (IOrbObserver)observers_.get(stringRef);
  }
}
