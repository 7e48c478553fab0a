/*
 * Declares the remote side of an observable: clients add and remove IOrbObserver references, and
 * either call may fail with OrbException.
 */
package com.zalrizo.orb;

/**
 * Remote object that sends its events to the IOrbObservers added to it.
 */
public interface IOrbObservable extends com.inprise.vbroker.CORBA.Object
{
  void addObserver(IOrbObserver observer) throws OrbException;
  void removeObserver(IOrbObserver observer) throws OrbException;
}
