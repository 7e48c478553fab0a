package com.zalrizo.view.notification;

import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Implementation of message dialog
 * notification action.
 * Show dialog window with user defined message
 * and event dump.
 * Define {@link IFrameProvider}
 * to link dialogs with owner frame.
 *
 */
public class AlertDialogAction extends AbstractAction {
    /** Name of this action. */
    public static final String NAME = "Message Dialog";
    /** Message string index in data array. */
    public static final int MESSAGE_INDEX = 0;
    /** Show event flag index in data array. */
    public static final int EVENT_INDEX = 1;
    /**
     * Separates the message from the flag in the stringValue form.
     */
    private static final char separator = '#';
    /** Owner frame provider. */
    private IFrameProvider frameProvider_;
    /** Show event flag. */
    private boolean showEvent_;
    /** User message. */
    private String message_;

    /** Constructor. */
    public AlertDialogAction(IFrameProvider provider) {
        super(NAME);
        showEvent_ = false;
        // The message starts empty and the event dump starts off.
        message_ = ""; //$NON-NLS-1$
        frameProvider_ = provider;
    }

    /** Return data array of this action. */
    public Object[] getData() {
        Object[] res = new Object[2];
        res[MESSAGE_INDEX] = message_;
        res[EVENT_INDEX] = Boolean.valueOf(showEvent_);
        return res;
    }

    /** Define data array for this action. */
    public void setData(Object[] data) {
        if(data != null) {
            message_ = (String)data[MESSAGE_INDEX];
            showEvent_ = ((Boolean)data[EVENT_INDEX]).booleanValue();
        }
    }

    /** Show message dialog for the event over the provider's frame. */
    public void dispatchEvent(final Object obj) {
        StringBuilder msg = new StringBuilder();
        // A blank message is left out. The event's toString follows the message directly, with no
        // separator.
        if(message_ != null && message_.trim().length() > 0) {
            msg.append(message_);
        }
        if(showEvent_) {
            msg.append(obj);
        }
        // The pane is created first so its font metrics can be used to wrap the text.
        JOptionPane oPane = new JOptionPane(null,
                                            JOptionPane.INFORMATION_MESSAGE);
        FontMetrics fm = oPane.getFontMetrics(oPane.getFont());
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension currentScreenSize = toolkit.getScreenSize();
        // Wraps at half the screen width in pixels, breaking at spaces or periods. For example, a
        // 1920-pixel-wide screen gives lines of at most 960 pixels.
        oPane.setMessage(VUtilityFunctions.wrapString(msg.toString(),
                                                      fm,
                                                      currentScreenSize.width / 2,
                                                      new char[]{' ', '.'}));
        // The provider is dereferenced for every dispatched event.
        final JDialog dialog = oPane.createDialog(frameProvider_.getParentFrame(), "Message"); //$NON-NLS-1$
        // The dialog from createDialog is modal. On the event thread it blocks until closed and is
        // then disposed. From any other thread it is queued with invokeLater, so this method
        // returns without waiting.
        if(SwingUtilities.isEventDispatchThread()) {
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.setVisible(true);
                    dialog.dispose();
                }
            });
        }
    }

    public Object[] convertData(Object[] res) {
        // convert message
        Boolean dumped = (Boolean)res[EVENT_INDEX];
        // A null flag counts as false.
        if(dumped == null) {
            dumped = Boolean.FALSE;
        }
        String message = (String)res[MESSAGE_INDEX];
        // null is returned when there is neither a flag nor a non-blank message.
        if(dumped.booleanValue() ||
           (message != null && message.trim().length() > 0)) {
            return new Object[]{message, dumped};
        }
        return null;
    }

    /**
     * Serialize data array to one part String, e.g. "MyMessage#false".
     */
    public String stringValue(Object[] obj) {
        // A null message is written as empty. For example, {null, TRUE} becomes "#true".
        return (obj[MESSAGE_INDEX] == null ? "" : obj[MESSAGE_INDEX].toString()) //$NON-NLS-1$
         + separator + obj[EVENT_INDEX];
    }

    /**
     * Construct data array from One part serialized string,
     * e.g. from "MyMessage#false".
     *
     * @throws IllegalArgumentException if string contains
     *         wrong format
     */
    public Object[] valueOf(String value) {
        Object[] obj = new Object[2];
        // The last separator is used, so a message containing '#' round-trips: "a#b#false" gives
        // message "a#b" and flag false.
        int index = value.lastIndexOf(separator);
        if(index == -1) {
            throw new IllegalArgumentException("Wrong format of data: " + value);
        }
        obj[MESSAGE_INDEX] = value.substring(0, index);
        // Any text other than "true", ignoring case, gives false.
        obj[EVENT_INDEX] = Boolean.valueOf(value.substring(index + 1));
        return obj;
    }
}
