package com.zalrizo.view.renderer;

import java.util.EventListener;

/**
 * This interface listen for default renderer changed event.
 */
public interface IDefaultRendererListener extends EventListener {
  /**
   * Receives the events for listeners added through addDefaultRenderersListener.
   */
  public void defaultRendererChanged(DefaultRendererChangedEvent event);
}
