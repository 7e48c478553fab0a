/*
 * Single-method listener that receives an ELTChangeEditorEvent through editorChanged, typed as
 * EventListener so generic listener registries accept it.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeEditorEvent;

import java.util.EventListener;

public interface IELTChangeEditorListener extends EventListener
  {
    public void editorChanged(ELTChangeEditorEvent event);
  }
