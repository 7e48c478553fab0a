/*
 * Keeps the observers of an IOrbObservable servant in the order they were added. Adding, removing
 * and counting happen under the object's lock. notifyObservers takes a snapshot under that lock
 * and calls each observer outside it.
 */
package com.zalrizo.orb;

import java.util.ArrayList;

/**
 * Local list of IOrbObservers, kept by the servant of an IOrbObservable. notifyObservers sends an
 * event to each of them in the order they were added; an observer whose ORB call fails with a
 * system exception is gone and is dropped from the list.
 */
public class OrbObservable
{
  private final ArrayList observers_ = new ArrayList();

  public synchronized void addObserver(IOrbObserver observer)
  {
    // contains() compares references with equals, so adding an observer that is already held does
    // nothing and the observer never receives an event twice.
    if (!observers_.contains(observer))
      observers_.add(observer);
  }

  public synchronized void removeObserver(IOrbObserver observer)
  {
    observers_.remove(observer);
  }

  public synchronized int countObservers()
  {
    return observers_.size();
  }

  public void notifyObservers(OrbEvent event)
  {
    Object[] observers;
    synchronized (this)
    {
      // Copying under the lock lets update calls run without the lock. An observer added during a
      // notification first receives the next event, and one removed during it may still receive
      // this one.
      observers = observers_.toArray();
    }
    for (int i = 0; i < observers.length; ++i)
    {
      try
      {
        ((IOrbObserver)observers[i]).update(event);
      }
      catch (org.omg.CORBA.SystemException e)
      {
        // This removal takes the lock again for each failing observer, and the loop then goes on
        // with the rest of the snapshot.
        removeObserver((IOrbObserver)observers[i]);
      }
    }
  }
}
