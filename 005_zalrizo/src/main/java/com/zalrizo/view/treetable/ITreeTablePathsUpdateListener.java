package com.zalrizo.view.treetable;

import java.util.EventListener;

/**
 * Listener notified when a VTreeTable has matched the selected tree paths to the selected table rows.
 */
public interface ITreeTablePathsUpdateListener extends EventListener {

  /**
   * Called after the selected tree paths were updated from the selected rows.
   */
  public void pathsUpdated();
}
