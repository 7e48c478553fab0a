/*
 * Modal OK/Cancel dialog around a VPivotModelStructureEditPanel, which edits a PivotStructure
 * built either from field metadata with preselected items or from a table model. The constructors
 * create the panel first, because initComponents lays it out with the buttons. OK checks the
 * structure with isValid and closes only when it is valid, recording OK in modalResult_; otherwise
 * an error box shows the collected message and the dialog stays open. Cancel records CANCEL and
 * closes.
 */
package com.zalrizo.view.table.pivot;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class VPivotModelStructureEditDialog extends VDialog
{
	private static final long serialVersionUID = 1L;
	protected TableModel sourceTableModel_;
	
	private VPivotModelStructureEditPanel editPanel;
	private VEqualSizeButtonPanel buttonPanel;
	private JButton okButton;          
	private JButton cancelButton;
	
	public VPivotModelStructureEditDialog(Frame parent, String title, boolean modal, IFieldsMetaData ifmd, Object[] selected)
	{
		super(parent, title, modal);
		editPanel = new VPivotModelStructureEditPanel(ifmd, selected);
		initComponents();
	}
	
	public VPivotModelStructureEditDialog(Dialog parent, String title, boolean modal, IFieldsMetaData ifmd, Object[] selected)
	{
		super(parent, title, modal);
		editPanel = new VPivotModelStructureEditPanel(ifmd, selected);
		initComponents();
	}
	
	public VPivotModelStructureEditDialog(Frame parent, String title, boolean modal, TableModel tableModel)
	{
		super(parent, title, modal);
		editPanel = new VPivotModelStructureEditPanel(tableModel);
		initComponents();
	}
	
	public VPivotModelStructureEditDialog(Dialog parent, String title, boolean modal, TableModel tableModel)
	{
		super(parent, title, modal);
		editPanel = new VPivotModelStructureEditPanel(tableModel);
		initComponents();
	}
	
	/**
	 * Delegates to the panel, so the result reflects the current edits even before OK is pressed.
	 */
	public PivotStructure getStructure()
	{
		return editPanel.getStructure();
	}
	
	public void setStructure(final PivotStructure structure)
	{
		editPanel.setStructure(structure);
	}

	/**
	 * Lays out the edit panel and the OK/Cancel buttons.
	 */
	private void initComponents()
	{
		editPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onOkAction(evt);
			}
		});
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancelAction(evt);
			}
		});

		// OK and Cancel are also registered as the dialog's default and cancel buttons, in
		// addition to their click listeners.
		setDefaultButton(okButton);
		setCancelButton(cancelButton);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.addButton(okButton);
		buttonPanel.addButton(cancelButton);
		south.add(buttonPanel);

		getContentPane().add(editPanel, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		// pack runs before centering, so the dialog already has its packed size when it is
		// centered.
		pack();
		centering();
	}
	
	private void onOkAction(final ActionEvent evt)
	{
		PivotStructure structure = getStructure();
		
		StringBuilder message = new StringBuilder();
		
		// isValid fills message with the reasons when it fails, and that text is what the error
		// box shows.
		if(structure.isValid(message))
		{
			modalResult_ = OK;
			dispose();
		}
		else
		{
			// The dialog is not disposed here, so the user can correct the structure and press OK
			// again.
			JOptionPane.showMessageDialog(this, message.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void onCancelAction(final ActionEvent evt)
	{
		modalResult_ = CANCEL;
		dispose();
	}
}
