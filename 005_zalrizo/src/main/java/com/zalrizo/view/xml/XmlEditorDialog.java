package com.zalrizo.view.xml;

import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.xml.dtd.XMLDtdData;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that edits XML data attached to com.zalrizo.designer.pipeline built-in fields.
 * Main part of this dialog is XmlEditorPanel
 * @see com.zalrizo.view.xml.XmlEditorPanel
 * @see com.zalrizo.view.xml.XmlTreeTableModel
 */
public class XmlEditorDialog extends VDialog {
	
	/**
	 * Unique number decribes serialization of XmlEditorDialog
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created only in setConfigInfo, so it stays null until that method has run.
	 */
	XmlEditorPanel connectionPropertiesPanel;
	JPanel buttonPanel;
	JPanel mainPanel = new JPanel();
	BorderLayout mainPanelBorderLayout = new BorderLayout();
	JPanel innerButtonPanel;
	JButton cancelButton;
	JButton okButton;
	FlowLayout buttonPanelFlowLayout;
	GridLayout innerButtonPanelGridLayout;
	JButton applyButton;
	EmptyBorder mainBorder = new EmptyBorder(6, 6, 0, 6);

	/**
	 * Creates and initializes new XML editor dialog
	 * 
	 * @param owner parent frame
	 * @param title title of this dialog
	 */
	public XmlEditorDialog(Frame owner, String title) {
		// Created non-modal; showModal switches the dialog to modal just before it is shown.
		super(owner, title, false);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.setCancelButton(this.cancelButton);
		// After each Apply click the button greys out again. It stays disabled until the editor
		// panel reports a new change.
		addApplyButtonActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled( false );
			}
		});
	}

	/**
	 * Builds a dialog with no owner frame and an empty title.
	 */
	public XmlEditorDialog() {
		this(null, "");
	}

	/**
	 * Creates all controls on this dialog
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		// Every control comes from Beans.instantiate through this class's loader. If one fails,
		// the exception leaves here and the constructor only prints it, so later controls stay
		// null.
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
		applyButton.setText("Apply");
		mainPanelBorderLayout.setHgap(5);
		mainPanelBorderLayout.setVgap(5);
		mainPanel.setBorder(mainBorder);

		// The editor panel is not added here; setConfigInfo puts it into the free CENTER area.
		getContentPane().add(mainPanel);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(innerButtonPanel, null);
		innerButtonPanel.add(okButton, null);
		innerButtonPanel.add(cancelButton, null);
		innerButtonPanel.add(applyButton, null);

	}

	/**
	 * Creates and applicates new XmlEditorPanel 
	 * @param xml XML data that has to be edited
	 * @param fieldsMetaData meta data of pipeline fields
	 */
	public void setConfigInfo(XMLDtdData xml, FieldsMetaData fieldsMetaData) {
		// Each call builds a fresh panel. This method must run before getEditedXML.
		if (connectionPropertiesPanel != null) {
			mainPanel.remove(connectionPropertiesPanel);
		}
		connectionPropertiesPanel = new XmlEditorPanel();
		connectionPropertiesPanel.setConfigInfo(xml, fieldsMetaData);
		// With no constraint, BorderLayout places the panel in CENTER, above the buttons in SOUTH.
		mainPanel.add(connectionPropertiesPanel);
		connectionPropertiesPanel.addXmlEditorPanelChangeListener(new IObjectChangeListener() {
			public void dataChanged(boolean dataChanged) {
				applyButton.setEnabled( dataChanged );
			}
		});
		// Starts disabled. The change listener is attached only after the data is loaded, so
		// loading never counts as an edit.
		applyButton.setEnabled( false );
	}

	/**
	 * Makes this dialog modal
	 */
	public int showModal() {
		// Preset to CANCEL so closing the window without OK counts as cancel. setVisible
		// blocks here until the modal dialog is hidden.
		modalResult_ = CANCEL;
		setModal(true);
		setVisible(true);
		return modalResult_;
	}

	
	/**
	 * Adds action listener
	 * @param listener
	 */
	public void addApplyButtonActionListener(ActionListener listener) {
		this.applyButton.addActionListener(listener);
	}

	/**
	 * Fails with a null panel unless setConfigInfo was called first.
	 */
	public XMLDtdData getEditedXML() {
		return this.connectionPropertiesPanel.getEditedXML();
	}

	void okButton_actionPerformed(ActionEvent e) {
		// 0 marks OK for showModal; cancel uses 1.
		modalResult_ = OK;
		setVisible(false);		
	}
	
	void cancelButton_actionPerformed(ActionEvent e) {
		modalResult_ = CANCEL;
		setVisible(false);
	}

}
