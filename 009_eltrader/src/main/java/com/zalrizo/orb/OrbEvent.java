/*
 * Data of one observer event: a numeric id, a text and the payload as a CORBA Any. The no-argument
 * constructor leaves all three unset so that OrbEventHelper.read can fill them.
 */
package com.zalrizo.orb;

import org.omg.CORBA.Any;

/**
 * Event sent to an IOrbObserver: an event id, a text (the source's name) and the data as an Any.
 */
public final class OrbEvent implements java.io.Serializable
{
  public int eventId;
  public java.lang.String eventText;
  public Any eventData;

  public OrbEvent()
  {
  }

  /**
   * Stores the arguments as given; null fields are not checked here.
   */
  public OrbEvent(int __eventId, java.lang.String __eventText, Any __eventData)
  {
    eventId = __eventId;
    eventText = __eventText;
    eventData = __eventData;
  }

}
