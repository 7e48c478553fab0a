/*
 * Defaulter custom action that makes a table in a designed form press a configured button when it
 * is clicked with the left mouse button. initialize reads the component id, button id and click
 * count from the Config element. perform requires a VEditorPanel helper and a
 * VTableDataEditorPanel component. It replaces any earlier PressButtonMouseListener on the table
 * with a new one, and registers a window listener that removes that mouse listener when the parent
 * window closes. initialize must run before perform, because perform uses the three stored values.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomAction;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Performs the button specified by buttonId when the table of the component with the id specified by componentId is
 * clicked clickCount times with the left mouse button. The designer editor handler helper must be a
 * <code>VEditorPanel</code>.
 *
 */
public class PressButtonOnMouseClickOnComponentAction implements IDefaulterCustomAction {

	/**
	 * Top element of the element containing configuration attributes
	 */
	private static final String CONFIG_ELEMENT_NAME = "Config";
	/**
	 * Attribute name for componentId of the component to be clicked
	 */
	private static final String COMPONENT_ID_ATTRIBUTE = "componentId";
	/**
	 * Attribute name for buttonId of the button to be pressed
	 */
	private static final String BUTTON_ID_ATTRIBUTE = "buttonId";
	/**
	 * Attribute name for clickCount of the mouse click
	 */
	private static final String CLICK_COUNT_ATTRIBUTE = "clickCount";

	/**
	 * Set by initialize from the Config attributes; perform and the listeners it creates read
	 * them.
	 */
	private String componentId;
	private String buttonId;
	private int clickCount;

	public void initialize(Object p_param, XMLData p_data) {
		XMLData data = p_data.getDocumentPart(CONFIG_ELEMENT_NAME, false);
		componentId = data.getAttributeStringValue(COMPONENT_ID_ATTRIBUTE);
		buttonId = data.getAttributeStringValue(BUTTON_ID_ATTRIBUTE);
		clickCount = data.getAttributeIntegerValue(CLICK_COUNT_ATTRIBUTE);
	}

	public void perform(IDefaulterHelper p_defHelper) throws DefaulterException {
		IDesignerEditorHandlerHelper helper = AccessComponentAction.getDesignerEditorHandlerHelper(this.getClass().getName(),
		                                                                                           p_defHelper);

		// Any helper that is not a VEditorPanel causes perform to throw IllegalStateException
		// without touching any component.
		if (helper instanceof VEditorPanel) {
			VEditorPanel panel = (VEditorPanel) helper;

			Component c = panel.getAWTComponent(componentId);

			// A missing component and a component of another type both produce the same "not
			// found" exception.
			if (c != null && c instanceof VTableDataEditorPanel) {
				VTableDataEditorPanel tdPanel = (VTableDataEditorPanel) c;
				Component table = tdPanel.getTable();

				// remove previous registered listeners
				removePressButtonListener(table);

				// The existing listener is removed first, so performing the action again does not
				// make one click press the button twice.
				table.addMouseListener(new PressButtonMouseListener(panel, buttonId, clickCount));

				Window toUnregister = VUtilityFunctions.getParentWindow(table);
				// The window listener is only added when the table already has a parent window;
				// otherwise the mouse listener stays on the table.
				if (toUnregister != null) {
					toUnregister.addWindowListener(new UninitWindowListener(toUnregister, table));
				}
			} else {
				throw new IllegalArgumentException("Component with ID \"" + componentId + "\" was  not found");
			}
		} else {
			throw new IllegalStateException("Designer editor handler helper must be instance of " + VEditorPanel.class.getName() + " to perform this action");
		}
	}

	private static void removePressButtonListener(Component c) {
		// Removes only the first PressButtonMouseListener found, which is enough because perform
		// removes one before adding another.
		for (MouseListener ml : c.getMouseListeners()) {
			if (ml instanceof PressButtonMouseListener) {
				c.removeMouseListener(ml);
				break;
			}
		}
	}

	private static class PressButtonMouseListener extends MouseAdapter {

		private VEditorPanel panel;
		private String buttonId;
		private int clickCount;

		public PressButtonMouseListener(VEditorPanel p_panel, String p_buttonId, int p_clickCount) {
			panel = p_panel;
			buttonId = p_buttonId;
			clickCount = p_clickCount;
		}

		public void mouseClicked(MouseEvent me) {
			// The click count must match exactly, so with a configured count of 2 the button fires
			// on the second click only, not on a third.
			if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == clickCount && panel != null && buttonId != null) {
				panel.performButtonAction(buttonId);
			}
		}
	}

	private static class UninitWindowListener extends WindowAdapter {

		private Window window;
		private Component component;

		public UninitWindowListener(Window window, Component comp) {
			this.window = window;
			this.component = comp;
		}

		/**
		 * Removes the mouse listener from the table and then this listener from the window, and
		 * finally drops its own references to both.
		 */
		public void windowClosed(WindowEvent e) {
			PressButtonOnMouseClickOnComponentAction.removePressButtonListener(component);
			window.removeWindowListener(this);
			clearReferences();
		}

		private void clearReferences() {
			window = null;
			component = null;
		}
	}
}
