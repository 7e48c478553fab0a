/*
 * Modal dialog that lets the user choose which field columns a message table shows, and applies
 * that choice to the table's MessageTableModel. The editor is seeded from the model's current
 * column names each time it builds its component. Apply writes the editor's selected fields back
 * through setColumns and keeps the row selection across the column change. OK applies first and
 * closes only if the editor reports valid data, while Cancel closes without applying. Both clear
 * the shared static table reference, so applying must happen before that.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.table;

import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTTableViewSpec;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTTableViewSpecEditor;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Message Table settings editor dialog
 */
public class ELTVSettingsEditorDialog extends VDialog
{

	private static final long serialVersionUID = 1L;
	
	protected VEqualSizeButtonPanel buttonsPanel_;
	protected JButton applyButton_;
	protected JButton okButton_;
	protected JButton cancelButton_;
	/**
	 * Created on the first setRemovable call and null until then.
	 */
	protected HashMap<String, Boolean> removable_ = null;
	private ELTTableViewSpecEditor editor;

//includes table to be used of which columns are to be set	
	private static VTable table;

	public ELTVSettingsEditorDialog(Frame frame, VTable table)
	{
		super(frame, "Settings", true);
		this.table = table;

		// The editor ignores the spec passed to getEditorComponent and builds a new
		// ELTTableViewSpec from the model's current columns. The table's model must therefore be a
		// MessageTableModel, or the cast throws ClassCastException.
		this.editor = new ELTTableViewSpecEditor()
		{
			private static final long serialVersionUID = 1L;

			// override this method to provide available columns
			@Override
			public Component getEditorComponent(IELTResultsViewSpec spec)
			{
				MessageTableModel tableModel = (MessageTableModel) ELTVSettingsEditorDialog.table.getModel();

				return super.getEditorComponent(new ELTTableViewSpec(tableModel.getColumns()));
			}
		};
		// Must run after editor is assigned, because prepare places getComponentToInsert(), which
		// returns editor, in the centre panel.
		prepare();
	}

	/**
	 * Prepares the form for usage.
	 */
	protected void prepare()
	{
		getContentPane().setLayout(new BorderLayout());

		buttonsPanel_ = new VEqualSizeButtonPanel();

		applyButton_ = new JButton("Apply");
		applyButton_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				applyButtonActionPerformed(e);
			}
		});

		okButton_ = new JButton("OK");
		okButton_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				okButtonActionPerformed(e);
			}
		});

		cancelButton_ = new JButton("Cancel");
		cancelButton_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelButtonActionPerformed(e);
			}
		});

		// The buttons go into the panel in the order OK, Cancel, Apply.
		buttonsPanel_.addButton(okButton_);
		buttonsPanel_.addButton(cancelButton_);
		buttonsPanel_.addButton(applyButton_);

		JPanel pan = new JPanel();
		pan.setLayout(new BorderLayout());
		pan.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Subclasses that override getComponentToInsert to return null get an empty, bordered
		// centre panel.
		Component compToInsert = getComponentToInsert();
		if (compToInsert != null)
			pan.add(compToInsert, BorderLayout.CENTER);
		getContentPane().add(pan, BorderLayout.CENTER);

		getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);

		setDefaultButton(okButton_);
		setCancelButton(cancelButton_);
	}

	/**
	 * Each call adds or overwrites one field's flag in the accumulated map and passes the whole
	 * map to the editor's table panel, so earlier entries stay in effect.
	 */
	public void setRemovable(String fieldName, boolean removable)
	{
		if (removable_ == null)
		{
			removable_ = new HashMap<String, Boolean>();
		}

		removable_.put(fieldName, new Boolean(removable));
		editor.getTablePanel().setRemovable(removable_);
	}

	/**
	 * Returns the component which will be displayed inside the dialog.
	 * 
	 * @return component to be displayed
	 */
	protected Component getComponentToInsert()
	{
		return editor;
	} // getComponentToInsert

	protected void okButtonActionPerformed(ActionEvent e)
	{
		// Apply checks isValidData with the same test, so when data is invalid neither step acts
		// and the dialog stays open.
		applyButtonActionPerformed(e);

		if (((IVValidateable) getComponentToInsert()).isValidData())
		{
			// Cleared only after apply has run, because apply dereferences table.
			table = null; // to be GCd
			modalResult_ = JOptionPane.OK_OPTION;
			setVisible(false);
		}
	}

	protected void applyButtonActionPerformed(ActionEvent e)
	{
		if (((IVValidateable) getComponentToInsert()).isValidData())
		{

			// store the selected rows, columns will be stored automatically
			int[] modelRows = table instanceof VSortedTable ? ((VSortedTable) table).getSelectedModelRows()
			        : table.getSelectedRows();

			// must clear before restoring the selection
			table.clearSelection();

			// setColumns recomputes the field tags and fires a structure change.
			String[] selectedFields = editor.getSelectedFields(); // get those on the right (selected fields)
			((MessageTableModel) table.getModel()).setColumns(selectedFields);

			// restore selection
			int selectionCount = modelRows.length;

			// Example: if rows 2 and 5 were selected, modelRows is {2, 5}, and each is added back
			// after the column change. With no selection, nothing is restored.
			if (selectionCount > 0)
			{
				if (table instanceof VSortedTable)
				{
					((VSortedTable) table).setSelectedModelRows(modelRows);
				}
				else
				{
					for (int i = 0; i < selectionCount; i++)
					{
						int msgIndex = modelRows[i];

						// addRowSelectionInterval extends the selection rather than replacing it,
						// so the loop accumulates one single-row interval per saved index.
						table.addRowSelectionInterval(msgIndex, msgIndex);
					}
				}
			}
		}
	}

	private void cancelButtonActionPerformed(ActionEvent e)
	{
		// Nothing is applied on this path, so any edits made after the last Apply are dropped.
		table = null; // to be GCd
		
		modalResult_ = CANCEL;
		setVisible(false);
	}

	/**
	 * Restores the editor settings.
	 */
	@Override
	protected void restoreSettings()
	{
		((IStorableComponent) editor).restoreSettings(getClass().getName());
	}

	/**
	 * Saves the editor settings.
	 */
	@Override
	protected void saveSettings()
	{
		((IStorableComponent) editor).saveSettings(getClass().getName());
	}
}
