/*
 * Five abstract callbacks, all taking ELTChangeVersionEvent: a general versionEvent, added,
 * changed and deleted notices, and versionSelected, which the field and message listeners lack.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeVersionEvent;

import java.util.EventListener;

public interface IELTChangeVersionsListener extends EventListener
  {
    public void versionEvent(ELTChangeVersionEvent event);
    
    public void versionAdded(ELTChangeVersionEvent event);
    
    public void versionChanged(ELTChangeVersionEvent event);
    
    public void versionDeleted(ELTChangeVersionEvent event);
    
    public void versionSelected(ELTChangeVersionEvent event);
  }
