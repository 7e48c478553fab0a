/*
 * Modal Settings dialog with one Confirmations checkbox that controls whether
 * ELTVProtocolReadonlyMessage shows its dialog. The checkbox starts from the current setting.
 * Apply writes it back, OK applies and then hides the dialog with an OK result, and Cancel hides
 * it with a CANCEL result without writing.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ELTVMetadataEditorSettingsDialog extends VDialog
{

	private static final long serialVersionUID = 1L;
    
    //
	// View Components
	//
	VEqualSizeButtonPanel buttonsPanel_;
	BorderLayout thisLayout_;
	JButton applyButton_;
	JButton okButton_;
	JButton cancelButton_;
	JPanel mainPanel_;
	JPanel containerPanel_;
	JCheckBox protocolReadonlyCheckBox_;
	BorderLayout containerLayout_;
	FlowLayout mainLayout_;

	/**
	 * Any exception from initialize is printed and the dialog is still created, possibly with a
	 * partial layout.
	 */
	public ELTVMetadataEditorSettingsDialog(Frame owner)
	{
		super(owner, "Settings", true);
		try 
		{
			initialize();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	private void initialize() throws Exception
	{
		mainPanel_ = new JPanel();
		containerPanel_ = new JPanel();
		buttonsPanel_ = new VEqualSizeButtonPanel();
		thisLayout_ = new BorderLayout();
		containerLayout_ = new BorderLayout();
		mainLayout_ = new FlowLayout();
		applyButton_ = new JButton("Apply");
		protocolReadonlyCheckBox_ = new JCheckBox();
		
		applyButton_.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				applyButtonActionPerformed(event);
			}
		});
		
		okButton_ = new JButton("OK");
		okButton_.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				okButtonActionPerformed(event);
			}
		});
		
		cancelButton_ = new JButton("Cancel");
		cancelButton_.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				cancelButtonActionPerformed(event);
			}
		});
		 	    
		// Buttons are added in the order OK, Cancel, Apply; OK is set as the default button and
		// Cancel as the cancel button.
		buttonsPanel_.addButton(okButton_);
		buttonsPanel_.addButton(cancelButton_);
		buttonsPanel_.addButton(applyButton_);
		
		setDefaultButton(okButton_);
		setCancelButton(cancelButton_);
		
		getContentPane().setLayout(thisLayout_);
		mainPanel_.setBorder(BorderFactory.createTitledBorder("Confirmations"));
		mainPanel_.setLayout(mainLayout_);		
		
		protocolReadonlyCheckBox_.setText("Show \"Standart version cannot be modified\" message");
		// Read once here, so the box reflects the setting at the time this dialog is built.
		protocolReadonlyCheckBox_.setSelected(ELTVProtocolReadonlyMessage.isDialogVisible());
		
		containerPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		containerPanel_.setLayout(containerLayout_);
		mainLayout_.setAlignment(FlowLayout.LEFT);
		containerPanel_.add(mainPanel_, BorderLayout.CENTER);
	    mainPanel_.add(protocolReadonlyCheckBox_, null);
		getContentPane().add(containerPanel_, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);
	}
	
	/**
	 * Action performed when OK button pressed.
	 * 
	 * @param ae action event
	 */
	protected void okButtonActionPerformed(ActionEvent ae)
	{
		// OK reuses Apply, so the setting is written before the dialog hides.
		applyButtonActionPerformed(ae);
		
		modalResult_ = OK;
		this.setVisible(false);
	}
	
	/**
	 * Action performed when Apply button pressed.
	 * 
	 * @param ae action event
	 */
	protected void applyButtonActionPerformed(ActionEvent ae)
	{
		ELTVProtocolReadonlyMessage.setDialogVisible(protocolReadonlyCheckBox_.isSelected());
	}
	
	/**
	 * Action performed when Cancel button pressed.
	 * 
	 * @param ae action event
	 */
	private void cancelButtonActionPerformed(ActionEvent ae)
	{
		// Cancel does not revert a value already written by an earlier Apply.
		modalResult_ = CANCEL;
		this.setVisible(false);
	}
}
