package com.zalrizo.view.chart.treemap;

import java.util.EventListener;

/**
 * Listener that is used to catch changes of a tree map model.
 */
public interface ITreeChangeListener extends EventListener {
    /**
     * API method. Called when a tree is changed.
     *
     * @param event description of the change.
     */
    void treeChanged(TreeChangeEvent event);
}
