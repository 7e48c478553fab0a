package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.view.framework.DefaultFrameManager;
import com.zalrizo.view.framework.VSDIFrame;

/**
 * <p>Title: The ELTVLogAnalyserFrameManager class</p>
 * <p>Description: Frame manager for managing windows of the Message Log Analyzer Tool.</p>
 */
public class ELTVLogAnalyserFrameManager extends DefaultFrameManager {
    /**
     * Creates a Message Log Analyzer window. 
     * If there is a currently active frame, then its all options will be stored.
     */
    protected VSDIFrame createWindowInstance() {
        // The active frame is cast to ELTVLogAnalyserFrame, so this manager assumes it only
        // manages log analyser frames.
        ELTVLogAnalyserFrame activeFrame = (ELTVLogAnalyserFrame) getActiveFrame();
        if (activeFrame != null) {
            // The current window's options are stored before the new frame is built.
            activeFrame.storeAllOptions();
        }
        return new ELTVLogAnalyserFrame();
    }
}
