/*
 * Supplies the directory chooser UI from BasicDirectoryChooserUI, creating one instance on the
 * first request and returning that same instance on every later call.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicDirectoryChooserUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalDirectoryChooserUI extends BasicDirectoryChooserUI {
    static private MetalDirectoryChooserUI instance;
    
    static public ComponentUI createUI(JComponent c) {
        if (instance == null) {
            instance = new MetalDirectoryChooserUI();
        }
        return instance;
    }

}
