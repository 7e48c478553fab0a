/*
 * Streams the visible dialogs through WindowHelper, filters them by a title pattern, and reads a
 * dialog's default button. getActiveDialog requires exactly one active visible JDialog and throws
 * when there are none or several.
 */
package com.zalrizo.app.util.test.scenario.server.helpers;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VRootPane;

import java.awt.Dialog;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRootPane;

public class DialogHelper {

    public static Stream<JDialog> dialogs() {
        return dialogs(JDialog.class);
    }

    public static <T extends Dialog> Stream<T> dialogs(Class<T> type) {
        return WindowHelper.visibleWindowsOfType(type);
    }

    public static <T extends Dialog> Predicate<T> withTitleLike(String title) {
        return dialog -> UtilityFunctions.isStringLike(dialog.getTitle(), title);
    }

    public static JButton getDefaultButton(JDialog dialog) {
        JRootPane rootPane = dialog.getRootPane();
        // A VRootPane keeps its own custom default button, and that button is returned in place of
        // the standard JRootPane default button.
        if (rootPane instanceof VRootPane) {
            return ((VRootPane) rootPane).getCustomDefaultButton();
        }
        return rootPane.getDefaultButton();
    }

    /**
     * Returns the single active dialog
     */
    public static JDialog getActiveDialog() throws RemoteGUIClientException {
        return WindowHelper.active(DialogHelper.dialogs(), "dialog");
    }

}
