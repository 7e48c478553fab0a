package com.zalrizo.view.cfgedit.editpane;

import java.awt.BorderLayout;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * generic panel model suits for any Java object
 * understand that panel could contain another instance of
 * CFGVGenericEditPanel (used by CFGVInternalVectorEditPanel)
 */
public class CFGVGenericEditPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * currentPanel - is panel corresponded to the type of passed object
	 */
	private CFGVInternalEditPanel currentPanel = new CFGVInternalObjectEditPanel();
	BorderLayout m_MainLayout;
	JPanel m_ClassPanel;
	JLabel m_ClassLabel;
	BorderLayout m_ClassPanelLayout;
	JLabel m_DescriptionLabel;

	public CFGVGenericEditPanel() {
		try {
			jbInit();
			// The initial panel must be added first because setObject removes currentPanel before
			// it adds the replacement. setObject(null) then swaps in a null-model panel and clears
			// the class label.
			add(currentPanel, BorderLayout.CENTER);
			setObject( null );

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		m_MainLayout = (BorderLayout) Beans.instantiate(getClass()
				.getClassLoader(), BorderLayout.class.getName());
		m_ClassPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(),
				JPanel.class.getName());
		m_ClassLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(),
				JLabel.class.getName());
		m_ClassPanelLayout = (BorderLayout) Beans.instantiate(getClass()
				.getClassLoader(), BorderLayout.class.getName());
		m_DescriptionLabel = (JLabel) Beans.instantiate(getClass()
				.getClassLoader(), JLabel.class.getName());
		setLayout(m_MainLayout);
		m_ClassPanel.setLayout(m_ClassPanelLayout);
		m_MainLayout.setVgap(5);
		m_ClassLabel.setText("Class");
		m_ClassPanelLayout.setHgap(10);
		m_DescriptionLabel.setText("Instance Of:");
		add(m_ClassPanel, BorderLayout.SOUTH);
		m_ClassPanel.add(m_ClassLabel, BorderLayout.CENTER);
		m_ClassPanel.add(m_DescriptionLabel, BorderLayout.WEST);
	}
	
	/**
	 * sets passed object as edit model
	 * @param object is any Java object or null
	 */
	public void setObject(Object object) {
		/**
		 * hide previously instantiated panel
		 */
		remove(currentPanel);
		/**
		 * if object is not passed - we have internal model as
		 * CFGVInternalObjectEditPanel
		 */
		if (null != object) {
			// The label shows the fully qualified runtime class, for example java.util.Vector.
			m_ClassLabel.setText(object.getClass().getName());

			/**
			 * choose appropriate panel depended from object type
			 */
			if (object instanceof String) {
				// A new editor is built on every call, so edits in the previous editor are lost
				// unless read with getObject first.
				currentPanel = new CFGVInternalStringEditPanel();
			} else if (object instanceof Vector) {
				// Vector subclasses also land here. Any other type, including other List types,
				// gets the read-only object panel.
				currentPanel = new CFGVInternalVectorEditPanel();
			} else {
				currentPanel = new CFGVInternalObjectEditPanel();
			}
		} else {
			/**
			 * create null model panel
			 */
			currentPanel = new CFGVInternalObjectEditPanel();
			m_ClassLabel.setText("");
		}
		/**
		 * fill chosen panel with data of object
		 */
		currentPanel.setObject(object);
		// The editor is filled before it is added, so it shows the data as soon as it appears.
		add(currentPanel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}
	
	/**
	 * 
	 * @return edit model, it is object or null
	 */
	public Object getObject() {
		// Delegates to the current editor, so the result reflects the user's edits, such as the
		// text field contents for a String.
		return currentPanel.getObject();
	}
}
