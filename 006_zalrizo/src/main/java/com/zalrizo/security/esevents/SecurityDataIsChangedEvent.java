/*
 * Common type that listeners test with instanceof to recognise security changes; each subclass
 * supplies only a description text, and AbstractWeakSecurityDataListener ignores messages not of
 * this type.
 */
package com.zalrizo.security.esevents;

import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * Base of the events the security system publishes on its "security" topic when security data
 * is changed. Subclasses write their own body in writeExternal.
 */
public abstract class SecurityDataIsChangedEvent extends ESEventBase
{
   public SecurityDataIsChangedEvent()
   {
   }

   /**
    * @return description of the change that is logged when the event is published, or an empty
    *         string for none
    */
   public abstract String getEventDescription();
}
