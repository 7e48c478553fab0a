/*
 * Single-method listener that receives an ELTChangeDescriptionEvent through descriptionChanged;
 * the EventListener supertype only adds a marker type, no methods.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeDescriptionEvent;

import java.util.EventListener;

public interface IELTChangeDescriptionListener extends EventListener
  {
    public void descriptionChanged(ELTChangeDescriptionEvent event);
  }
