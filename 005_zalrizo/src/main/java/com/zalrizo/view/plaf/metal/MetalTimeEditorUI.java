/*
 * Metal look-and-feel delegate for a VTimeEditor text field that binds Up, Down, Enter and Delete
 * to increase, decrease, action-event and clear actions. installUI stores the editor before the
 * superclass install runs, because that install calls installKeyboardActions, which needs the
 * stored editor. The key map comes from UIManager's "TimeEditor.ancestorInputMap" when set, else
 * from a built-in map.
 */
package com.zalrizo.view.plaf.metal;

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

public class MetalTimeEditorUI extends javax.swing.plaf.metal.MetalTextFieldUI {
	public static ComponentUI createUI(JComponent c) {
		return new MetalTimeEditorUI();
	}

	/**
	 * Stays null for components that are not a VTimeEditor, and then no keyboard actions are
	 * installed at all.
	 */
	private VTimeEditor timeEditor_; 

	public void installUI(JComponent c) {
		if (c instanceof VTimeEditor) {
			timeEditor_ = (VTimeEditor) c;
		}
		super.installUI(c);
	}

	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		timeEditor_ = null;
	}

	protected void installKeyboardActions() {
		if (timeEditor_ != null) {
			InputMap km = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			// With this condition the keys fire while the editor or any component inside it has
			// focus.
			SwingUtilities.replaceUIInputMap(timeEditor_, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, km);

			ActionMap am = createActionMap();
			if (am != null) {
				SwingUtilities.replaceUIActionMap(timeEditor_, am);
			}
		}
	}

	InputMap getInputMap(int condition) {
		if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) {
			InputMap keyMap = (InputMap) UIManager.get("TimeEditor.ancestorInputMap");
			if (keyMap == null) {
				keyMap = createInputMap(condition);
			}
			return keyMap;
		}
		// Other focus conditions get no bindings.
		return null;
	}

	InputMap createInputMap(int condition) {
		InputMap keyMap = new InputMap();

		keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "increase");
		keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "decrease");
		keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "generateActionEvent");
		keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "clear");

		return keyMap;
	}

	/*
	 * Creates the actions bound to the keys of the input map.
	 */
	ActionMap createActionMap() {
		// Being a UI resource lets a later look-and-feel change replace this map.
		ActionMap map = new ActionMapUIResource();

		map.put("increase", new DateTimeChooserActions.IncreaseAction());
		map.put("decrease", new DateTimeChooserActions.DecreaseAction());
		map.put("generateActionEvent", new DateTimeChooserActions.GenerateActionEventAction());
		map.put("clear", new DateTimeChooserActions.ClearAction());

		return map;
	}

}
