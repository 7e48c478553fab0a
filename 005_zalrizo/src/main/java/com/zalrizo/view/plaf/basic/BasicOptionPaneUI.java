/*
 * Extends the option pane UI by attaching two listeners to the pane's ancestor property before the
 * base UI installs, and removing those same instances on uninstall. One restores dialog locations
 * under a key built from the calling com.zalrizo code on the stack, so each call site gets its own
 * key; the other is an error-logging listener. Buttons share one width only when the pane's client
 * property is Boolean.TRUE.
 */
package com.zalrizo.view.plaf.basic;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class BasicOptionPaneUI extends javax.swing.plaf.basic.BasicOptionPaneUI {

    private PropertyChangeListener locationRestoringListener;
    private PropertyChangeListener errorLoggingListener;


    public void installUI(JComponent c) {
        locationRestoringListener = new MessageBoxLocationRestoringListener() {
            private static final String inforeachPackagePrefix = "com.zalrizo.";
            private static final String plafPackageSegment = ".plaf.";

            protected String getHistoryKey(JDialog rootDlg) {
                String historyKey = "";

                // The key comes from the call stack. Frames are skipped until the first
                // com.zalrizo non-plaf frame, and the walk stops at the next non-com.zalrizo
                // frame. A class repeated from the previous frame is written once, so Foo.a and
                // Foo.b give "Foo.a_b".
                StackTraceElement[] trace = Thread.currentThread().getStackTrace();
                for (int stackIndex = 0; stackIndex < trace.length; stackIndex++) {
                    // The break needs a non-empty key, so leading frames such as
                    // Thread.getStackTrace and this plaf method itself are skipped rather than
                    // ending the walk.
                    if (!trace[stackIndex].getClassName().startsWith(inforeachPackagePrefix) && historyKey.length() != 0) {
                        break;
                    }
                    StackTraceElement frame = trace[stackIndex];
                    // Is this an inforeach method ?
                    String className = frame.getClassName();
                    if (!className.startsWith(inforeachPackagePrefix) || className.contains(plafPackageSegment)) {
                        continue;
                    }
                    // Concatenate key
                    historyKey += (historyKey.length() == 0 ? "" : "_") +
                            ((historyKey.length() != 0 && stackIndex != 0 && className.equals(trace[stackIndex - 1].getClassName())) ? "" : className.substring(className.lastIndexOf('.') + 1) + ".") +
                            frame.getMethodName();
                }

                return "Location_history_Dlg location of " + historyKey;
            }
        };
        c.addPropertyChangeListener("ancestor", locationRestoringListener);

        errorLoggingListener = new MessageBoxErrorLoggingListener();
        c.addPropertyChangeListener("ancestor", errorLoggingListener);
        super.installUI(c);
    }

    public void uninstallUI(JComponent c) {
        if (locationRestoringListener != null) {
            c.removePropertyChangeListener("ancestor", locationRestoringListener);
        }
        if (errorLoggingListener != null) {
            c.removePropertyChangeListener("ancestor", errorLoggingListener);
        }
        super.uninstallUI(c);
    }

    protected boolean getSizeButtonsToSameWidth() {
        // A missing or non-Boolean property counts as false.
        return Boolean.TRUE.equals(optionPane.getClientProperty("OptionPane.sameSizeButtons"));
    }
}
