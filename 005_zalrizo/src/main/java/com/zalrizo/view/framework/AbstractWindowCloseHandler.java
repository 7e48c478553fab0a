/*
 * Asks the user to confirm closing a window when a subclass reports unsaved work, using a Yes/No
 * warning dialog with a settable message. When the handler is disabled, or no notification is
 * needed, the window closes without a prompt.
 */
package com.zalrizo.view.framework;

import java.awt.Window;

import javax.swing.JOptionPane;

public abstract class AbstractWindowCloseHandler implements IWindowCloseHandler {

    private static final String DEFAULT_MESSAGE = "Unsaved work will be lost. Proceed?";

    private boolean enabled = true;
    private String message = DEFAULT_MESSAGE;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean canClose(Window window) {
        if ((enabled) && (isNotificationNeeded())) {
            // Only an explicit Yes allows the close; choosing No or dismissing the dialog returns
            // false.
            return (JOptionPane.showConfirmDialog(
                window, getMessageText(), "Warning",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION);
        } else {
            return true;
        }
    }

    protected abstract boolean isNotificationNeeded();

    public boolean isEnabled() {
        return enabled;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    protected String getMessageText() {
        return message;
    }
}
