package com.zalrizo.view.cfgedit.editpane;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.JLabel;

/**
 * the panel implements edit panel for object which user can't change manually
 * this panel displays the string form of the object or <code>null</code>
 */
public class CFGVInternalObjectEditPanel extends CFGVInternalEditPanel {
	private static final long serialVersionUID = 1L;
	private Object value = null;
	BorderLayout borderLayout1;
	JLabel m_ToStringLabel;

	public CFGVInternalObjectEditPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		borderLayout1 = (BorderLayout) Beans.instantiate(getClass()
				.getClassLoader(), BorderLayout.class.getName());
		m_ToStringLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(),
				JLabel.class.getName());
		// Placeholder text, replaced by the first setObject call.
		m_ToStringLabel.setText("jLabel1");
		setLayout(borderLayout1);
		add(m_ToStringLabel, BorderLayout.CENTER);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.cfgedit.editpane.CFGVInternalEditPanel#setObject(java.lang.Object)
	 */
	@Override
	public void setObject(Object object) {
		// The same reference is kept and returned unchanged, since this panel offers no editing.
		value = object;
		if (null != object) {
			m_ToStringLabel.setText(object.toString());
		} else {
			// Null is shown as the literal text "null" rather than as an empty label.
			m_ToStringLabel.setText("null");
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.cfgedit.editpane.CFGVInternalEditPanel#getObject()
	 */
	@Override
	public Object getObject() {
		return value;
	}
}
