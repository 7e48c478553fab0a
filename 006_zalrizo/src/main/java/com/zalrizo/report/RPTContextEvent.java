/*
 * Event carrying a source and an event context, built with false as the third RPTEvent constructor
 * argument.
 */
package com.zalrizo.report;

public final class RPTContextEvent extends RPTEvent {
   static final long serialVersionUID = -1435968923278285439L;

   public RPTContextEvent() {
   }

   public RPTContextEvent(Object source, IRPTEventContext context) {
      super(source, context, false);
   }
}
