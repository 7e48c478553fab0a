/*
 * Shared tooltip UI that adds 1 px of vertical and 5 px of horizontal empty padding inside the
 * border of HTML tooltips. A property listener re-applies the padding whenever the tip text, the
 * html client property or the border changes.
 */
package com.zalrizo.view.plaf.windows;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public class WindowsToolTipUI extends BasicToolTipUI {
    static WindowsToolTipUI sharedInstance = new WindowsToolTipUI();

    private PropertyChangeListener changeListener;

    public static ComponentUI createUI(JComponent c) {
        return sharedInstance;
    }

    protected void installDefaults(JComponent c) {
        super.installDefaults(c);
    }

    protected void installListeners(JComponent c) {
        changeListener = new PropertyChangeHandler();
        c.addPropertyChangeListener(changeListener);
        super.installListeners(c);
    }

    protected void uninstallListeners(JComponent c) {
        super.uninstallListeners(c);
        c.removePropertyChangeListener(changeListener);
    }

    static class PropertyChangeHandler implements PropertyChangeListener {
        /**
         * This flag is true while addHtmlPadding calls setBorder, so the border event that call
         * fires does not wrap the border a second time.
         */
        boolean isReentrant;

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            if (("tiptext".equals(propertyName)) || ("html".equals(propertyName))) {
                addHtmlPadding((JToolTip) e.getSource());
            } else if ("border".equals(propertyName)) {
                // A border set from outside loses the padding, so it is wrapped again here.
                if (!isReentrant)
                    addHtmlPadding((JToolTip) e.getSource());
            }

        }

        private void addHtmlPadding(JToolTip tip) {
            isReentrant = true;
            // Swing stores an "html" client property when a tooltip's text is rendered as HTML, so
            // plain-text tips get no padding.
            if (tip.getClientProperty("html") != null) {
                tip.setBorder(BorderFactory.createCompoundBorder(tip.getBorder(),
                        BorderFactory.createEmptyBorder(1, 5, 1, 5)));
            }
            isReentrant = false;
        }

    }

}
