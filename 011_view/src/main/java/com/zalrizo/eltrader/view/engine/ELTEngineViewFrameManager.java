/*
 * Frame manager whose new windows are ELTVEngineViewFrame instances; showFrame makes a frame
 * visible only on the Swing event thread and does nothing elsewhere.
 */
package com.zalrizo.eltrader.view.engine;

import com.zalrizo.app.report.client.RPTFrameManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Frame;

import javax.swing.SwingUtilities;

public class ELTEngineViewFrameManager extends RPTFrameManager {
    protected VSDIFrame getNewWindow() {
        return new ELTVEngineViewFrame();
    }
    
    protected void showFrame(Frame frame) {
        if (SwingUtilities.isEventDispatchThread()) {
            frame.setVisible(true);
        }
    }
}
