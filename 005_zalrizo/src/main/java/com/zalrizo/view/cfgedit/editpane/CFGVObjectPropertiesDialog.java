/*
 * Modal OK/Cancel dialog that wraps a CFGVObjectPropertiesPanel for editing one value. Callers
 * load the value with setObject, show the dialog, check whether the result equals OK, and then
 * read the edited value with getObject. The OK and Cancel handlers only record the result and hide
 * the dialog, so the edited value stays readable after closing.
 */
package com.zalrizo.view.cfgedit.editpane;

import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CFGVObjectPropertiesDialog extends VDialog {
	
	private static final long serialVersionUID = 1L;
	private EmptyBorder panelBorder = new EmptyBorder(5, 5, 5, 5);
	/**
	 * The 150-pixel side insets narrow the button row so OK and Cancel sit near the center.
	 */
	private EmptyBorder buttonsBorder = new EmptyBorder(0, 150, 0, 150);
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1;
	JPanel jPanel2;
	GridLayout gridLayout1;
	JButton m_OkButton;
	JButton m_CancelButton;
	CFGVObjectPropertiesPanel m_MainPanel;

	public CFGVObjectPropertiesDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal, false);
		try {
			jbInit();
			pack();
			setCancelButton(m_CancelButton);
			setDefaultButton(m_OkButton);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds an unowned, untitled, non-modal dialog.
	 */
	public CFGVObjectPropertiesDialog() {
		this(null, "", false);
	}

	void jbInit() throws Exception {
		jPanel1 = (JPanel) Beans.instantiate(getClass().getClassLoader(),
				JPanel.class.getName());
		jPanel2 = (JPanel) Beans.instantiate(getClass().getClassLoader(),
				JPanel.class.getName());
		gridLayout1 = (GridLayout) Beans.instantiate(getClass()
				.getClassLoader(), GridLayout.class.getName());
		m_OkButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
				JButton.class.getName());
		m_CancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
				JButton.class.getName());
		m_MainPanel = (CFGVObjectPropertiesPanel) Beans.instantiate(getClass()
				.getClassLoader(), CFGVObjectPropertiesPanel.class.getName());
		panel1.setLayout(borderLayout1);
		jPanel2.setLayout(gridLayout1);
		panel1.setBorder(panelBorder);
		jPanel2.setBorder(buttonsBorder);
		gridLayout1.setHgap(5);
		m_OkButton.setText("OK");
		m_OkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_OkButton_actionPerformed(e);
			}
		});
		m_CancelButton.setText("Cancel");
		m_CancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_CancelButton_actionPerformed(e);
			}
		});
		this.getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jPanel2, null);
		jPanel2.add(m_OkButton, null);
		jPanel2.add(m_CancelButton, null);
		panel1.add(m_MainPanel, BorderLayout.CENTER);
	}

	public void setObject(Object object) {
		// pack follows every load because the generic panel swaps in a differently sized sub-panel
		// for each value type.
		m_MainPanel.setObject(object);
		pack();
	}

	public Object getObject() {
		return m_MainPanel.getObject();
	}

	void m_OkButton_actionPerformed(ActionEvent e) {
		// Records OK in the inherited modalResult_ and hides the dialog; getObject still returns
		// the edited value afterwards.
		modalResult_ = OK;
		setVisible(false);
	}

	void m_CancelButton_actionPerformed(ActionEvent e) {
		// Cancel leaves the edit panel as it is; callers that check for OK simply ignore its
		// contents.
		modalResult_ = CANCEL;
		setVisible(false);
	}

	public void setBorderLabel(String borderLabel) {
		m_MainPanel.setBorderLabel(borderLabel);
	}
}
