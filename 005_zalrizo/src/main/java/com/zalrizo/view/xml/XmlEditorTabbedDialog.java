/*
 * Dialog that holds several XmlEditorPanel tabs above the OK, Cancel and Apply buttons. Callers
 * add panels with addEditorTab, may pick one with setSelectedPage, and then call showModal.
 * showModal blocks and returns OK or CANCEL, depending on how the dialog was hidden. Apply follows
 * the most recent change report from any tab and disables itself when pressed. Callers attach
 * their own Apply handling through addApplyButtonActionListener.
 */
package com.zalrizo.view.xml;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that edits XML data attached to com.zalrizo.designer.pipeline built-in fields.
 * Main part of this dialog is tabbed pane
 * Each tab represents one XML editor 
 * @see com.zalrizo.view.xml.XmlEditorPanel
 * @see com.zalrizo.view.xml.XmlTreeTableModel
 */
public class XmlEditorTabbedDialog extends VDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * One XmlEditorPanel per tab, in the order the tabs were added with addEditorTab.
	 */
	JTabbedPane xmlEditorTabbedPane;
	JPanel buttonPanel;
	JPanel mainPanel = new JPanel();
	BorderLayout mainPanelBorderLayout = new BorderLayout();
	JPanel innerButtonPanel;
	JButton cancelButton;
	JButton okButton;
	FlowLayout buttonPanelFlowLayout;
	GridLayout innerButtonPanelGridLayout;
	JButton applyButton;
	/**
	 * 6 px padding on the top, left and right, and none at the bottom.
	 */
	EmptyBorder mainBorder = new EmptyBorder(6, 6, 0, 6);

	public XmlEditorTabbedDialog(Frame owner, String title) {
		super(owner, title, false);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.setCancelButton( this.cancelButton );
		// After Apply is pressed it stays disabled until a tab next reports a change.
		addApplyButtonActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled( false );
			}
		});
	}

	public XmlEditorTabbedDialog() {
		this(null, "");
	}

	/**
	 * Beans.instantiate with this class's loader creates default instances; any exception it
	 * throws goes to the constructor, which prints it.
	 */
	void jbInit() throws Exception {
		xmlEditorTabbedPane = new JTabbedPane();
		buttonPanel = (JPanel) Beans.instantiate(getClass()
				.getClassLoader(), JPanel.class.getName());
		innerButtonPanel = (JPanel) Beans.instantiate(getClass()
				.getClassLoader(), JPanel.class.getName());
		cancelButton = (JButton) Beans.instantiate(getClass()
				.getClassLoader(), JButton.class.getName());
		okButton = (JButton) Beans
				.instantiate(getClass().getClassLoader(),
						JButton.class.getName());
		buttonPanelFlowLayout = (FlowLayout) Beans.instantiate(getClass()
				.getClassLoader(), FlowLayout.class.getName());
		innerButtonPanelGridLayout = (GridLayout) Beans.instantiate(getClass()
				.getClassLoader(), GridLayout.class.getName());
		applyButton = (JButton) Beans
				.instantiate(getClass().getClassLoader(),
						JButton.class.getName());
		mainPanel.setLayout(mainPanelBorderLayout);
		buttonPanel.setLayout(buttonPanelFlowLayout);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		okButton.setActionCommand("Ok");
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		innerButtonPanel.setLayout(innerButtonPanelGridLayout);
		innerButtonPanelGridLayout.setHgap(5);
		innerButtonPanelGridLayout.setVgap(5);
		buttonPanelFlowLayout.setAlignment(FlowLayout.RIGHT);
		mainPanelBorderLayout.setHgap(5);
		mainPanelBorderLayout.setVgap(1);
		applyButton.setText("Apply");
		mainPanel.setBorder(mainBorder);

		getContentPane().add(mainPanel);
		// Added without a constraint, the tabbed pane goes to the BorderLayout center and takes
		// all the space above the buttons.
		mainPanel.add(xmlEditorTabbedPane);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(innerButtonPanel, null);
		innerButtonPanel.add(okButton, null);
		innerButtonPanel.add(cancelButton, null);
		innerButtonPanel.add(applyButton, null);

	}

	public void addApplyButtonActionListener(ActionListener listener) {
		this.applyButton.addActionListener(listener);
	}

	public int showModal() {
		// Preset to CANCEL so closing the window without OK counts as cancel. setVisible
		// blocks here until the modal dialog is hidden.
		modalResult_ = CANCEL;
		// Modality is switched on only here, just before showing the dialog.
		setModal(true);
		setVisible(true);
		return modalResult_;
	}

	/**
	 * component must be an XmlEditorPanel, since it is cast to register the change listener and to
	 * set its border.
	 */
	public void addEditorTab( String title, Component component ) {
		xmlEditorTabbedPane.addTab(title, component);
		((XmlEditorPanel)component).addXmlEditorPanelChangeListener(new IObjectChangeListener() {
			public void dataChanged(boolean dataChanged) {
				applyButton.setEnabled( dataChanged );
			}
		});
		((XmlEditorPanel)component).setBorder(new EmptyBorder(6, 6, 0, 6));
		// Reset on each new tab, so the dialog starts with Apply disabled until an edit is
		// reported.
		applyButton.setEnabled( false );
	}

	public void setSelectedPage( int pageNumber ) {
		// Index is zero-based in the order the tabs were added; JTabbedPane throws
		// IndexOutOfBoundsException for any value outside the tab range other than -1.
		xmlEditorTabbedPane.setSelectedIndex( pageNumber );
	}

	void okButton_actionPerformed(ActionEvent e) {
		// Setting the result before hiding matters, because hiding ends the blocking setVisible
		// call in showModal, which then returns modalResult_.
		modalResult_ = OK;
		setVisible(false);
	}
	
	void cancelButton_actionPerformed(ActionEvent e) {
		modalResult_ = CANCEL;
		setVisible(false);
	}
	
}
