package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicViewportUI;

/**
 * This class is the same as <code>javax.swing.plaf.basic.BasicViewportUI</code>, but the viewport isn't
 * focusable.
 * 
 */
public class WindowsViewportUI extends BasicViewportUI {

    public static ComponentUI createUI(JComponent c) {
        return new WindowsViewportUI();
    }

    protected void installDefaults(JComponent c) {
        super.installDefaults(c);
        // Not focusable, so focus traversal skips the viewport and goes to its view.
        c.setFocusable(false);
    }
}
