/*
 * Declares one callback that receives each TreeMapStateEvent, as a standard EventListener.
 */
package com.zalrizo.view.chart.treemap;

import java.util.EventListener;

public interface ITreeMapStateListener extends EventListener {
    void stateChanged(TreeMapStateEvent event);
}
