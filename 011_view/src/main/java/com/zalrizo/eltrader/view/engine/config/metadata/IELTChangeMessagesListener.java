/*
 * Same four-callback shape as the field listener, but for ELTChangeMessageEvent: a general
 * messageEvent plus added, changed and deleted notices, all abstract so implementers define each
 * one.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeMessageEvent;

import java.util.EventListener;

public interface IELTChangeMessagesListener extends EventListener
  {
    public void messageEvent(ELTChangeMessageEvent event);
    
    public void messageAdded(ELTChangeMessageEvent event);
    
    public void messageChanged(ELTChangeMessageEvent event);
    
    public void messageDeleted(ELTChangeMessageEvent event);
  }
