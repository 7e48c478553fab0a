/*
 * Builds a small dialog holding one text field above an OK and a Cancel button, and records which
 * button closed it so a caller can read the typed text afterwards. The constructor creates and
 * lays out the components in jbInit, packs the window, then hands both buttons to the VDialog base
 * class. Each button handler stores OK or CANCEL in the inherited modalResult_ and hides the
 * dialog.
 */
package com.zalrizo.view.cfgedit;

import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class CFGVSearchDialog extends VDialog {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Pads the text field area by 10 pixels on every side.
	 */
	private EmptyBorder contentBorder = new EmptyBorder(10,10,10,10);
	/**
	 * Insets the button row by 100 pixels left and right, narrowing the OK and Cancel buttons.
	 */
	private EmptyBorder southBorder = new EmptyBorder(0,100,0,100);
    JPanel m_MainPanel = new JPanel();
    BorderLayout m_MainLayout = new BorderLayout();
    JPanel m_SouthPanel;
    JPanel m_ButtonsPanel;
    GridLayout m_ButtonsLayout;
    JButton m_OKButton;
    JButton m_CancelButton;
    JPanel m_EditPanel;
    JTextField m_TextField;
    BorderLayout m_EditLayout;
    
    public CFGVSearchDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal, false);
        // If jbInit throws, the trace is printed and construction still finishes, so the dialog
        // may be left only partly built.
        try {
            jbInit();
            pack();
            // Has to follow jbInit, because both button fields stay null until jbInit creates
            // them.
            setDefaultButton(m_OKButton);
            setCancelButton(m_CancelButton);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public CFGVSearchDialog()
    {
        // Builds a modeless dialog with no owner frame and an empty title.
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        // Each component is created by class name through this class's loader, so no component
        // field may be used before this method runs.
        m_SouthPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), (javax.swing.JPanel.class).getName());
        m_ButtonsPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), (javax.swing.JPanel.class).getName());
        m_ButtonsLayout = (GridLayout)Beans.instantiate(getClass().getClassLoader(), (java.awt.GridLayout.class).getName());
        m_OKButton = (JButton)Beans.instantiate(getClass().getClassLoader(), (javax.swing.JButton.class).getName());
        m_CancelButton = (JButton)Beans.instantiate(getClass().getClassLoader(), (javax.swing.JButton.class).getName());
        m_EditPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), (javax.swing.JPanel.class).getName());
        m_TextField = (JTextField)Beans.instantiate(getClass().getClassLoader(), (javax.swing.JTextField.class).getName());
        m_EditLayout = (BorderLayout)Beans.instantiate(getClass().getClassLoader(), (BorderLayout.class).getName());
        
        m_MainPanel.setLayout(m_MainLayout);
        m_ButtonsPanel.setLayout(m_ButtonsLayout);
        m_SouthPanel.setBorder( southBorder );
        m_ButtonsLayout.setHgap(5);
        m_OKButton.setText("OK");
        m_OKButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                m_OKButton_actionPerformed(e);
            }
        });
        m_CancelButton.setText("Cancel");
        m_CancelButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                m_CancelButton_actionPerformed(e);
            }
        });
        
        m_EditPanel.setBorder( contentBorder );
        m_EditPanel.setLayout(m_EditLayout);
        getContentPane().add(m_MainPanel);
        // The buttons go in the south area and the text field in the center, so the field takes
        // any extra space when the dialog is resized.
        m_MainPanel.add(m_SouthPanel, BorderLayout.SOUTH);
        m_SouthPanel.add(m_ButtonsPanel, null);
        m_ButtonsPanel.add(m_OKButton, null);
        m_ButtonsPanel.add(m_CancelButton, null);
        m_MainPanel.add(m_EditPanel, BorderLayout.CENTER);
        m_EditPanel.add(m_TextField, BorderLayout.CENTER);
    }
    
    public static void main(String args[])
    {
        // Opens the dialog modally with no owner, then ends the JVM once it is closed.
        CFGVSearchDialog dialog = new CFGVSearchDialog(null, "Search", true);
        dialog.showModal();
        System.exit(0);
    }
    
    public String getSearchString ( ) {
    	// Returns the field text whichever button closed the dialog, so callers must check the
    	// modal result before using it.
    	return m_TextField.getText( );
    }
    
    void m_OKButton_actionPerformed(ActionEvent e)
    {
        // The result is stored before the dialog is hidden, so it is already set once the dialog
        // is no longer shown.
        modalResult_ = OK;
        setVisible(false);
    }
    
    void m_CancelButton_actionPerformed(ActionEvent e)
    {
        modalResult_ = CANCEL;
        setVisible(false);
    }
}
