/*
 * Frames a CFGVGenericEditPanel inside a panel with a titled border plus 5-pixel padding.
 * setObject and getObject pass straight through to that inner edit panel, which can be swapped
 * with setObjectPropertiesPanel. setBorderLabel rebuilds the border with a new title.
 */
package com.zalrizo.view.cfgedit.editpane;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class CFGVObjectPropertiesPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private static String defaultBorderTitle = "Object Properties";
	private String borderLabel;
	private Object object = null;
	private CompoundBorder border = new CompoundBorder(new TitledBorder(defaultBorderTitle), new EmptyBorder(5, 5, 5, 5));
	BorderLayout borderLayout1 = new BorderLayout();
	private CFGVGenericEditPanel objectPropertiesPanel = new CFGVGenericEditPanel();
	JPanel m_ObjectPanel;
	BorderLayout borderLayout2;

	/**
	 * Construct the panel
	 */
	public CFGVObjectPropertiesPanel() {
		try {
			jbInit();
			m_ObjectPanel.add(objectPropertiesPanel, BorderLayout.CENTER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 */
	void jbInit() throws Exception {
		m_ObjectPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(),
				JPanel.class.getName());
		borderLayout2 = (BorderLayout) Beans.instantiate(getClass()
				.getClassLoader(), BorderLayout.class.getName());
		m_ObjectPanel.setBorder(border);
		m_ObjectPanel.setLayout(borderLayout2);
		setLayout(borderLayout1);
		this.add(m_ObjectPanel, BorderLayout.CENTER);
	}

	/**
	 * Replaces the panel used to edit the object
	 * @param panel new edit panel, may be null
	 */
	public void setObjectPropertiesPanel(CFGVGenericEditPanel panel) {
		// Detaching the old panel first keeps only one component in the CENTER slot; a null panel
		// leaves the slot empty, and setObject and getObject then have no panel to delegate to.
		if (null != objectPropertiesPanel) {
			m_ObjectPanel.remove(objectPropertiesPanel);
		}
		objectPropertiesPanel = panel;
		if (null != objectPropertiesPanel) {
			m_ObjectPanel.add(objectPropertiesPanel, BorderLayout.CENTER);
		}
	}

	/**
	 * @return panel used to edit the object
	 */
	public CFGVGenericEditPanel getObjectPropertiesPanel() {
		return objectPropertiesPanel;
	}

	public void setObject(Object obj) {
		// Kept as given; getObject reads the edit panel instead, so it returns the edited value
		// rather than this one.
		object = obj;
		objectPropertiesPanel.setObject(obj);
	}

	public Object getObject() {
		return objectPropertiesPanel.getObject();
	}

	public void setBorderLabel(String borderLabel) {
		this.borderLabel = borderLabel;
		border = new CompoundBorder(new TitledBorder(borderLabel), new EmptyBorder(5, 5, 5, 5));
		m_ObjectPanel.setBorder(border);
	}

	/**
	 * Returns null until setBorderLabel is called, even though the default title is shown.
	 */
	public String getBorderLabel() {
		return borderLabel;
	}
}
