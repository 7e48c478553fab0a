/*
 * Basic internal frame UI that uses this package's MetalInternalFrameTitlePane as its north pane.
 * The menu open and close keys are registered only once, guarded by a flag.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class MetalInternalFrameUI extends BasicInternalFrameUI {
    public static ComponentUI createUI(JComponent c) {
        return new MetalInternalFrameUI((JInternalFrame)c);
    }

    public MetalInternalFrameUI(JInternalFrame b) {
        super(b);
    }

    protected JComponent createNorthPane(JInternalFrame w) {
        // Also stored in the superclass titlePane field, so code relying on that field sees this
        // pane.
        titlePane = new MetalInternalFrameTitlePane(w);
        return titlePane;
    }
    
    protected void installKeyboardActions(){
        super.installKeyboardActions(); 
        // The flag stops a repeated installKeyboardActions from registering the menu keys twice.
        if (!isKeyBindingRegistered()) {
            setKeyBindingRegistered(true);
            setupMenuOpenKey();
            setupMenuCloseKey();
        }
    }    
}
