/*
 * Single-method listener that receives an ELTChangeActionStateEvent; extending the EventListener
 * marker lets standard listener lists hold it.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeActionStateEvent;

import java.util.EventListener;

public interface IELTChangeActionStateListener extends EventListener
  {
    public void stateChanged(ELTChangeActionStateEvent event);
  }
