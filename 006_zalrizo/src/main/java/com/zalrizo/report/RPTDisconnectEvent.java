package com.zalrizo.report;

/**
 * Event informing listeners about disconnecting from report element.
 */

public class RPTDisconnectEvent extends RPTEvent
{
  /**
   * Changing this value makes events serialized with the current value fail to deserialize.
   */
  private static final long serialVersionUID = 7405787604977540966L;

  /**
   * Creates "unset" object
   */

  public RPTDisconnectEvent()
  {
  }

  /**
   * Creates object properly set
   *
   * @param source
   *    Source of the event
   */

  public RPTDisconnectEvent(Object source)
  {
    super(source);
  }

  // implementation of RPTEvent

  /**
   * Simply return the result of {@link #toString(int) toString(int)} called with MAX_DETAILS_LEVEL.
   */

  public String toString(){return toString(MAX_DETAILS_LEVEL);}

}
