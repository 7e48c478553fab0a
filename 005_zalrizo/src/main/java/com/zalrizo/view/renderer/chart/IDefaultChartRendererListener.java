package com.zalrizo.view.renderer.chart;

import java.util.EventListener;

/**
 * Listener notified when the default chart renderer schema changes.
 * Chart version.
 */
public interface IDefaultChartRendererListener extends EventListener {
    
    /**
     * Called on every schema set, even when the old and new schemas are the same.
     */
    public void defaultRendererChanged(DefaultChartRendererChangedEvent e);

}
