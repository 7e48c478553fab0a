/*
 * AbstractWeakSecurityDataListener treats this event as concerning every user, and
 * getEventDescription returns the fixed ALL_CHANGED_EVENT text.
 */
package com.zalrizo.security.esevents;

/**
 * Fired when all security data is changed, so listeners reload it as a whole.
 * The event carries no data.
 */
public class SecurityAllDataIsChangedEvent extends SecurityDataIsChangedEvent
{
   public static final String ALL_CHANGED_EVENT = "All security data has been changed";

   public SecurityAllDataIsChangedEvent()
   {
   }

   @Override
   public String getEventDescription()
   {
      return ALL_CHANGED_EVENT;
   }
}
