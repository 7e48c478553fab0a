/*
 * Edits a String in a single text field placed at the top of the panel. setObject accepts only
 * String values and shows them in the field. getObject returns whatever text the field holds at
 * that moment, so text the user types comes back without any explicit commit step.
 */
package com.zalrizo.view.cfgedit.editpane;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.JTextField;

/**
 * widget implements edit panel for <code>String</code> objects
 */
public class CFGVInternalStringEditPanel extends CFGVInternalEditPanel {
	
	private static final long serialVersionUID = 1L;
	private static String wrongTypeMessage = "Only String objects are allowed here";
	private Object value = null;
	BorderLayout m_MainLayout = new BorderLayout();
	BorderLayout borderLayout1;
	JTextField m_ToStringTextField;

	public CFGVInternalStringEditPanel() {
		setLayout(m_MainLayout);
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void initComponents() throws Exception {
		borderLayout1 = (BorderLayout) Beans.instantiate(getClass()
				.getClassLoader(), BorderLayout.class.getName());
		m_ToStringTextField = (JTextField) Beans.instantiate(getClass()
				.getClassLoader(), JTextField.class.getName());
		m_ToStringTextField.setText("jTextField1");
		setLayout(borderLayout1);
		add(m_ToStringTextField, BorderLayout.NORTH);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.cfgedit.editpane.CFGVInternalEditPanel#setObject(java.lang.Object)
	 */
	@Override
	public void setObject(Object object) {
		// Anything that is not a String, including null, fails this test and raises
		// IllegalArgumentException, so callers must route null to another panel.
		if (object instanceof String) {
			value = object;
			if (null != object)
				m_ToStringTextField.setText((String) object);
			else
				m_ToStringTextField.setText("null");
		} else
			throw new IllegalArgumentException(wrongTypeMessage);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.cfgedit.editpane.CFGVInternalEditPanel#getObject()
	 */
	@Override
	public Object getObject() {
		// The field is read fresh on each call, so value always matches the latest typed text.
		value = m_ToStringTextField.getText();
		return value;
	}
}
