/*
 * Logs error option panes when they are shown. The event is filtered down to a JOptionPane that
 * gained a non-null value, and then the dialog title and the message are formatted into one line
 * of the error log.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.util.GlobalSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

/**
 * Listener of the "ancestor" property of an option pane: when an error message box is shown, its
 * title and message are written to the error log, so errors reported to the user are logged too.
 */
public class MessageBoxErrorLoggingListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent event) {
        // Only the moment the pane is placed in its dialog counts, not its removal.
        if (event.getNewValue() == null || !(event.getSource() instanceof JOptionPane)) {
            return;
        }
        JOptionPane pane = (JOptionPane) event.getSource();
        if (pane.getMessageType() == JOptionPane.ERROR_MESSAGE) {
            Object message = pane.getMessage();
            String title = null;
            // The title is taken from the enclosing dialog when there is one. A pane inside a
            // frame, or not yet inside a window, is logged without a title.
            java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(pane);
            if (window instanceof java.awt.Dialog) {
                title = ((java.awt.Dialog) window).getTitle();
            }
            // Array messages are listed element by element, and other messages go through
            // String.valueOf, so a null message is logged as "null".
            GlobalSystem.getLogFacility().error().write(1, "Error message box" + (title != null ? " '" + title + "'" : "")
                    + ": " + (message instanceof Object[] ? java.util.Arrays.toString((Object[]) message) : String.valueOf(message)));
        }
    }
}
