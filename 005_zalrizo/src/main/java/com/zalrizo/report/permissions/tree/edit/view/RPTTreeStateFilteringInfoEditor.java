/*
 * Edits a RPTTreeStateFilteringInfo value in a modal OK/Cancel dialog that opens when the edit
 * control's button is clicked. All instances share one static panel, created lazily under a
 * class-level lock and refilled from the current value on each edit. On OK, the panel's result
 * replaces the edited value and is passed to setValueToRepresenter. fireEditingStopped runs after
 * either OK or Cancel. The same editor component also serves as the table cell renderer,
 * recoloured for selection and focus.
 */
package com.zalrizo.report.permissions.tree.edit.view;

import com.zalrizo.report.permissions.tree.RPTTreeStateFilteringInfo;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VAdvancedOptionEditor;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.JOptionPane;

public class RPTTreeStateFilteringInfoEditor extends VAdvancedOptionEditor
{
	/**
	 * Empty one-pixel border that the renderer uses for cells without focus.
	 */
	protected static Border Border_ = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	/**
	 * One panel shared by every editor instance; it is created on the first matching startEditing
	 * and reused after that.
	 */
	protected static RPTTreeStateFilteringInfoEditorPanel editor_;

	public void startEditing(Frame parent)
	{
		// Any other value type is ignored, so no dialog is shown and editing is not stopped.
		if(editingValue_ instanceof RPTTreeStateFilteringInfo)
		{
			RPTTreeStateFilteringInfo info = (RPTTreeStateFilteringInfo)editingValue_;

			// Locking on the class ensures that concurrent first calls create only one shared
			// panel.
			synchronized(RPTTreeStateFilteringInfoEditor.class)
			{
				if(editor_ == null)
				{
					editor_ = createFilteringInfoEditorPanel();
				}
			}

			// The shared panel is refilled before the dialog opens, so rows left from an earlier
			// edit are replaced.
			editor_.setFilteringInfo(info);

			VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(parent, "Tree State Filtering Info Editor", true, editor_);

			int result = dialog.showModal();

			// Cancel or closing the dialog keeps editingValue_ unchanged, but editing is still
			// stopped below.
			if(result == JOptionPane.OK_OPTION)
			{
				editingValue_ = editor_.getFilteringInfo();

				setValueToRepresenter(editingValue_);
			}

			dialog.dispose();

			fireEditingStopped();
		}
	}

	protected Component createEditControl()
	{
		// The inherited control is treated as a button, and clicking it opens the dialog over the
		// frame that holds editorPanel_.
		AbstractButton control = (AbstractButton)super.createEditControl();

		control.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
			}
		});

		return control;
	}

	protected RPTTreeStateFilteringInfoEditorPanel createFilteringInfoEditorPanel()
	{
		return new RPTTreeStateFilteringInfoEditorPanel();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		((JComponent)editorPanel_).setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The renderer reuses the editor component, so its colours, font and border are reset here
		// on every call.
		JComponent res = (JComponent)getTableCellEditorComponent(table, value, isSelected, row, column);

		if (isSelected)
		{
			res.setForeground(table.getSelectionForeground());
			res.setBackground(table.getSelectionBackground());
		}
		else
		{
			res.setForeground(table.getForeground());
			res.setBackground(table.getBackground());
			}

		res.setFont(table.getFont());

		if (hasFocus)
		{
			res.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

			// A focused editable cell takes the focus-cell colours instead of the selection or
			// plain colours set above.
			if (table.isCellEditable(row, column))
			{
				res.setForeground(UIManager.getColor("Table.focusCellForeground"));
				res.setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		}
		else
		{
			res.setBorder(Border_);
		}

		return res;
	}}
