/*
 * Gives a VTimeEditor a Windows text field UI whose keys drive date-time actions. installUI
 * records the editor so that the keyboard setup, run during the superclass install, can target it.
 * The input map binds Up, Down, Enter and Delete to four action names, and the action map binds
 * those same names to DateTimeChooserActions instances. A look and feel can supply its own
 * ancestor input map through UIManager.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VTimeEditor;
import com.zalrizo.view.plaf.basic.DateTimeChooserActions;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;

public class WindowsTimeEditorUI extends com.sun.java.swing.plaf.windows.WindowsTextFieldUI {
    /**
     * Set only when the installed component is a VTimeEditor; while it is null,
     * installKeyboardActions installs nothing.
     */
    private VTimeEditor timeEditor_;

    public static ComponentUI createUI(JComponent c) {
        return new WindowsTimeEditorUI();
    }

    @Override
    public void installUI(JComponent c) {
        if (c instanceof VTimeEditor) {
            timeEditor_ = (VTimeEditor) c;
        }
        // This call runs installKeyboardActions, so the editor must be recorded before it.
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        timeEditor_ = null;
    }

    @Override
    protected void installKeyboardActions() {
        if (timeEditor_ != null) {
            InputMap km = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            // The bindings work while the editor or any of its children has focus.
            SwingUtilities.replaceUIInputMap(timeEditor_, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, km);

            ActionMap am = createActionMap();

            if (am != null) {
                SwingUtilities.replaceUIActionMap(timeEditor_, am);
            }
        }
    }

    InputMap getInputMap(int condition) {
        InputMap map = null;
        // Any other condition returns null.
        if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) {
            map = (InputMap) UIManager.get("TimeEditor.ancestorInputMap");

            if (map == null) {
                map = createInputMap(condition);
            }
        }
        return map;
    }

    InputMap createInputMap(int condition) {
        InputMap map = new InputMap();

        // Each action name must match a key in createActionMap, or the stroke does nothing.
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "increase");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "decrease");

        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "generateActionEvent");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "clear");

        return map;
    }

    ActionMap createActionMap() {
        ActionMap map = new ActionMapUIResource();
        map.put("increase", new DateTimeChooserActions.IncreaseAction());
        map.put("decrease", new DateTimeChooserActions.DecreaseAction());
        map.put("generateActionEvent", new DateTimeChooserActions.GenerateActionEventAction());
        map.put("clear", new DateTimeChooserActions.ClearAction());
        return map;
    }
}
