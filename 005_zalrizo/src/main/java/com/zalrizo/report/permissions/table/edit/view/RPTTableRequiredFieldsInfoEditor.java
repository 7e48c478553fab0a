/*
 * Option editor for RPTTableRequiredFieldsInfo values in a table cell. A click on the base class's
 * edit button opens a modal OK/Cancel dialog around one panel that every instance shares. On OK,
 * the panel's rebuilt value replaces editingValue_ and is pushed to the representer. The renderer
 * reuses the editor component and recolors it to match the table's selection and focus state.
 */
package com.zalrizo.report.permissions.table.edit.view;

import com.zalrizo.report.permissions.table.view.RPTTableRequiredFieldsInfo;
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

public class RPTTableRequiredFieldsInfoEditor extends VAdvancedOptionEditor {
	
	/**
	 * Empty border given to rendered cells without focus, in place of the focus highlight border.
	 */
	protected static Border Border_ = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	/**
	 * Static, so every instance of this editor reuses one panel. It is created lazily under the
	 * class lock and reloaded on each edit.
	 */
	protected static RPTTableRequiredFieldsInfoEditorPanel editor_;
	public RPTTableRequiredFieldsInfoEditor() {
		super();		
	}

	public void startEditing(Frame parentFrame) {
		// Values of any other type are ignored: no dialog opens and no editing-stopped event is
		// fired.
		if (editingValue_ instanceof RPTTableRequiredFieldsInfo) {
			RPTTableRequiredFieldsInfo editingValue = (RPTTableRequiredFieldsInfo) editingValue_;
			synchronized(RPTTableRequiredFieldsInfoEditor.class){
				if(editor_ == null){
					editor_ = createRequiredFieldsInfoEditorPanel();
				}	
			}
			// Loading the value replaces whatever a previous edit left in the shared panel.
			editor_.setRequiredFieldsInfo(editingValue);
			VOKCancelContainerDialog d = new VOKCancelContainerDialog(parentFrame,
					"Table View Required Fields Editor", true, editor_);
			// The value is stored only on an OK result. Editing is reported as stopped in
			// either case.
			if (d.showModal() == JOptionPane.OK_OPTION) {
				editingValue_ = editor_.getRequiredFieldsInfo();
				setValueToRepresenter(editingValue_);
			}
			fireEditingStopped();
		}
	}
	
	@Override
	protected Component createEditControl() {
		// Assumes the base control is a button; any other component type throws ClassCastException
		// here.
		AbstractButton b = (AbstractButton) super.createEditControl();
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
			}
		});
		return b;
	}
	
	protected RPTTableRequiredFieldsInfoEditorPanel createRequiredFieldsInfoEditorPanel(){
		return new RPTTableRequiredFieldsInfoEditorPanel();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		JComponent editor = (JComponent) editorPanel_;
		// The focus highlight border is set before the base class prepares the component, so an
		// active editor always shows it.
		Border border = UIManager.getBorder("Table.focusCellHighlightBorder");
		editor.setBorder(border);
		return super.getTableCellEditorComponent(table, value, isSelected, row,
				column);

	}


	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The editor path is reused for rendering, so the border it sets is replaced below
		// according to focus. A focused editable cell takes the focus colors over the selection
		// colors.
		JComponent editor = (JComponent) getTableCellEditorComponent(table,
				value, isSelected, row, column);
		if (isSelected) {
			editor.setForeground(table.getSelectionForeground());
			editor.setBackground(table.getSelectionBackground());
		} else {
			editor.setForeground(table.getForeground());
			editor.setBackground(table.getBackground());
		}
		editor.setFont(table.getFont());
		if (hasFocus) {
			editor.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row, column)) {
				editor.setForeground(UIManager.getColor("Table.focusCellForeground"));
				editor.setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		} else {
			editor.setBorder(Border_);
		}
		return editor;
	}

	
}
