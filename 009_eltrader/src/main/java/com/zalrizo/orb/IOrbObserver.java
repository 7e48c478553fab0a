/*
 * Declares the callback an observable invokes with an OrbEvent, which carries an id, a text and an
 * Any.
 */
package com.zalrizo.orb;

/**
 * Remote observer of orbcommon: receives the events of the IOrbObservables it is added to.
 */
public interface IOrbObserver extends com.inprise.vbroker.CORBA.Object
{
  void update(OrbEvent event);
}
