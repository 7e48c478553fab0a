/*
 * Internal frame UI creating a new instance per frame, installing the Windows title pane and
 * binding the menu keys once.
 */
package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class WindowsInternalFrameUI extends BasicInternalFrameUI {
        public static ComponentUI createUI(JComponent c) {
                return new WindowsInternalFrameUI((JInternalFrame)c);
        }

        public WindowsInternalFrameUI(JInternalFrame b) {
                super(b);
        }

        /**
         * Override the creation of the north title pane to customize
         *
         * @see javax.swing.plaf.basic.BasicInternalFrameUI#createNorthPane(javax.swing.JInternalFrame)
         */
        protected JComponent createNorthPane(JInternalFrame w) {
            // Storing the pane in the inherited titlePane field makes it available to the base
            // UI's other methods.
            titlePane = new WindowsInternalFrameTitlePane(w);
            return titlePane;
        }

        protected void installKeyboardActions() {
            super.installKeyboardActions();
            // The registered flag keeps the menu open and close keys from being set up again when
            // keyboard actions are reinstalled.
            if (!isKeyBindingRegistered())  {
                setKeyBindingRegistered(true);
                setupMenuOpenKey();
                setupMenuCloseKey();
            }
        }
}
