package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.view.framework.DefaultFrameManager;
import com.zalrizo.view.framework.VSDIFrame;

/**
 * Message Flow Monitor's frame manager implementation.
 */
public class ELTVFlowMonitorFrameManager extends DefaultFrameManager {
    /**
     * Stores the options of the active frame, if any, and creates an instance
     * of ELTVFlowMonitorFrame class.
     *
     * @return an instance of <code>ELTVFlowMonitorFrame</code> class
     */
    protected VSDIFrame createWindowInstance() {
        // Every frame this manager tracks is assumed to be a flow monitor frame. The value is null
        // when no frame is active.
        ELTVFlowMonitorFrame activeFrame = (ELTVFlowMonitorFrame)getActiveFrame();
        
        if (activeFrame != null) {
            // The current frame's options are saved before the new frame is constructed.
            activeFrame.storeAllOptions();
        }

        return new ELTVFlowMonitorFrame();
    }

}
