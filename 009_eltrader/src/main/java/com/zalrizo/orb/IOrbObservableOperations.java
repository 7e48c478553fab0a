/*
 * Lets a plain class implement observer registration without the CORBA object type, for use behind
 * a tie.
 */
package com.zalrizo.orb;

/**
 * Observer registration of orbcommon/IOrbObservable without the CORBA object base.
 */
public interface IOrbObservableOperations
{
  void addObserver(IOrbObserver observer) throws OrbException;
  void removeObserver(IOrbObserver observer) throws OrbException;
}
