/*
 * Adapts a JMS MessageListener callback to an IEventListener: each message received is handed
 * unchanged to the listener held in one field, which either constructor or the setter may fill.
 */
package com.zalrizo.eltrader.engine.jms;

import com.zalrizo.util.IEventListener;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Proxy that forwards JMS messages to an async callback listener.
 */
public class ELTAsyncCallbackListenerProxy implements MessageListener {
  private IEventListener asyncCallbackListener_;

  /** Ctor */
  public ELTAsyncCallbackListenerProxy() { }

  /**
   * Ctor
   * @param asyncCallbackListener
   */
  public ELTAsyncCallbackListenerProxy(IEventListener asyncCallbackListener) {
    setAsyncCallbackListener(asyncCallbackListener);
  }
  
  public void setAsyncCallbackListener(IEventListener asyncCallbackListener) { asyncCallbackListener_ = asyncCallbackListener; }
  
  public IEventListener getAsyncCallbackListener() { return asyncCallbackListener_; }

  /**
   * Delivers the message to the async callback listener, if one is set.
   * 
   * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
   */
  public void onMessage(Message message) {
    // Messages that arrive while no listener is set are dropped without error, for example after
    // the no-arg constructor and before setAsyncCallbackListener.
    if (null != asyncCallbackListener_) {
      asyncCallbackListener_.onEvent(message);
    }
  }

}
