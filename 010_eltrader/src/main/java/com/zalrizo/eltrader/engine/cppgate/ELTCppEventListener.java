/*
 * Forwards engine events to native code. onEvent checks each event's runtime type and passes it,
 * with the handle given at construction, to the native callback for admin messages, application
 * messages or connection state changes. Any other event is silently ignored.
 */
package com.zalrizo.eltrader.engine.cppgate;

import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.util.IEventListener;

class ELTCppEventListener implements IEventListener
{
  /**
   * Opaque value passed unchanged as the first argument of every native call; it is set only by
   * the constructor.
   */
  private long nativeHandler_ = 0;
  
  public ELTCppEventListener(long nativeHandler_)
  {
    this.nativeHandler_ = nativeHandler_;
  }

  public void onEvent(Object event)
  {
    if (event instanceof ELTAdminMessageEvent) {
      nativeOnAdminEvent(nativeHandler_, event);
    }
    else if (event instanceof ELTAppMessageEvent) {
      nativeOnAppEvent(nativeHandler_, event);
    }
    else if (event instanceof ELTConnectionStateEvent) {
      nativeOnStateEvent(nativeHandler_, event);
    }
  }
  
  protected native void nativeOnAdminEvent(long nativeHandler, Object event);

  protected native void nativeOnAppEvent(long nativeHandler, Object event);

  protected native void nativeOnStateEvent(long nativeHandler, Object event);
}
