/*
 * Four callbacks share one event type, ELTChangeFieldEvent: a general fieldEvent plus separate
 * added, changed and deleted notices. With no default methods, implementers must define all four.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeFieldEvent;

import java.util.EventListener;

public interface IELTChangeFieldsListener extends EventListener
  {
    public void fieldEvent(ELTChangeFieldEvent event);
    
    public void fieldAdded(ELTChangeFieldEvent event);
    
    public void fieldChanged(ELTChangeFieldEvent event);
    
    public void fieldDeleted(ELTChangeFieldEvent event);
  }
