/*
 * Edits advanced params as a set of defaulting rules: a viewer panel shows the current rules, and
 * an Edit button opens an OK/Cancel dialog holding a rule list editor. Rules come in and go out as
 * XML through the shared XMLDefaulterRulesContainerConverter. setRules keeps the held container
 * and the viewer in step.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VOKCancelContainerDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class VDefaulterCustomImplRulesAdvancedParamsEditor implements
		IDefaulterCustomImplAdvancedParamsEditor {

	private VDefaulerRuleListViewerPanel ruleListViewer;
	private JButton editButton;
	
	private IFieldsMetaData fieldsMetaData;
	private JPanel editorPanel;
	
	private IDefaulterRulesContainer rules;
	
	@Override
	public void initialize(IFieldsMetaData fieldsMetaData) {
		this.fieldsMetaData = fieldsMetaData;
	}

	/**
	 * preparePanel runs here, before initialize, so the viewer is built with a null
	 * fieldsMetaData. The Edit button reads the field when clicked, so it sees the value given by
	 * initialize.
	 */
	public VDefaulterCustomImplRulesAdvancedParamsEditor() {
		preparePanel();
	}
	
	@Override
	public XMLData getAdvancedParams() {
		// Always returns an AdvancedParams root. A Defaults child is added only when there is at
		// least one rule, so zero rules give an empty root.
		XMLData advParams = new XMLData();
		advParams.setDocumentRoot(advParams.createNewElement("AdvancedParams"));
		
		if (rules != null && rules.getRuleCount() > 0) {
			XMLData rulesXMLData = new XMLData();
			rulesXMLData.setDocumentRoot(rulesXMLData.createNewElement("Defaults"));
			XMLDefaulterRulesContainerConverter.getSharedInstance().convertToXMLData(rules, rulesXMLData);
			advParams.addData(rulesXMLData);
		}
		
		return advParams;
	}

	/**
	 * Unlike getAdvancedParams, this gives a bare Defaults root, which is empty when no rules are
	 * held.
	 */
	public XMLData getRules() {
		XMLData rulesXmlData = new XMLData();
		rulesXmlData.setDocumentRoot(rulesXmlData.createNewElement("Defaults"));
		if (rules != null) {
			XMLDefaulterRulesContainerConverter.getSharedInstance().convertToXMLData(rules, rulesXmlData );
		}
		
		return rulesXmlData;
	}
	
	@Override
	public void setAdvancedParams(XMLData advancedParams) {
		XMLData rulesXMLData = null;
		if (advancedParams != null) {
			// Accepts either a Defaults element itself or a document holding a Defaults part.
			// Null, or a document without that part, clears the rules.
			rulesXMLData = "Defaults".equals(advancedParams.getName()) ? 
									advancedParams : advancedParams.getDocumentPart("Defaults", false);
		}
		
		if (rulesXMLData != null) {
			try {
				setRules(XMLDefaulterRulesContainerConverter.getSharedInstance()
												.convertFromXMLData(null, rulesXMLData));
			} catch (DefaulterException e) {
				// On a conversion error the message is shown and logged, and the held rules are
				// cleared.
				JOptionPane.showMessageDialog(getEditorComponent(), "Could not set rules.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				GlobalSystem.getLogFacility().error().write(e);
				setRules(null);
			}
		} else {
			setRules(null);
		}
	}

	@Override
	public Component getEditorComponent() {
		return editorPanel;
	}
	
	@Override
	public boolean isValidData() throws DefaulterException {
		return true;
	}

	protected void preparePanel() {
		ruleListViewer = new VDefaulerRuleListViewerPanel(fieldsMetaData);
		
		editButton = new JButton("Edit...");
		editButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				final VDefaulterRuleListEditorPanel rulesPanel = new VDefaulterRuleListEditorPanel(fieldsMetaData);
				// The dialog edits a fresh panel seeded with the current rules, and the held rules
				// change only when OK is pressed.
				rulesPanel.setDefaulterRules(rules);
                VOKCancelContainerDialog rulesEditDialog = VOKCancelContainerDialog.createDialog(
                        editorPanel, 
                        "Defaulting Rules", 
                        true, 
                        rulesPanel);

                // The focus request is queued on the event thread to run after showModal below has
                // opened the dialog.
                SwingUtilities.invokeLater(new Runnable() {
						
					@Override
					public void run() {
						rulesPanel.requestFocus();
					}
				});
                
				if (rulesEditDialog.showModal() == JOptionPane.OK_OPTION) {
					setRules(rulesPanel.getDefaulterRules());
				} 
                
                // The dialog is disposed after both OK and Cancel.
                rulesEditDialog.dispose();
			}
		});
		
		editorPanel = new JPanel(new BorderLayout());
		
		JPanel newPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		newPanel.add(editButton);
		
		editorPanel.add(ruleListViewer, BorderLayout.CENTER);
		editorPanel.add(newPanel, BorderLayout.SOUTH);
	}

	private void setRules(IDefaulterRulesContainer rules) {
		this.rules = rules;
		ruleListViewer.setRules(rules);
	}



}
