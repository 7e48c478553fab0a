/*
 * Edits and renders Font table cells as a VFontBox preview with a "..." button. The button opens a
 * modal dialog around one VFontEditPanel shared by all instances, and approving it stores the new
 * font, refreshes the preview and stops editing. Rendering reuses the editor component itself and
 * adds selection and focus colours, so the editor's state is rewritten each time a cell is
 * painted.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VFontBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class VFontEditor extends VAdvancedOptionEditor implements
		TableCellRenderer {

	protected static VFontEditPanel fontEditPanel_;
	/**
	 * Empty one-pixel border set on the editor panel for every cell.
	 */
	protected static Border noFocusBorder = BorderFactory.createEmptyBorder(1,
			1, 1, 1);

	protected AbstractButton dialogButton_;
	protected int clickCountToStart_ = 1;

	/**
	 * @see com.zalrizo.view.editors.VAdvancedOptionEditor#createValueEditor()
	 */
	protected Component createValueEditor() {
		return new VFontBox();
	}

	/**
	 * Sets as a font value one with name and style only (not size). Font size
	 * is set explicitly to VFontBox.DEFAULT_FONT_SIZE.
	 * 
	 * @see com.zalrizo.view.editors.VAdvancedOptionEditor#setValueToRepresenter(java.lang.Object)
	 */
	protected void setValueToRepresenter(Object value) {
		Font fontValue;
		if (value != null) {
			Font font = (Font) value;
			fontValue = new Font(font.getName(), font.getStyle(),
					VFontBox.DEFAULT_FONT_SIZE);
		} else {
			fontValue = VFontBox.DEFAULT_FONT;
		}
		((VFontBox) valueEditor_).setFont(fontValue);
	}

	/**
	 * Puts the preview into the centre of startEditingControl_ and returns that same panel as the
	 * editor panel, so the button and preview share one container.
	 */
	protected Component createEditorPanel() {
		((JPanel) startEditingControl_).add(valueEditor_, BorderLayout.CENTER);
		return startEditingControl_;
	}

	protected Component createEditControl() {
		dialogButton_ = (AbstractButton) super.createEditControl();
		dialogButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
			}
		});

		JPanel dialogButtonPanel = new JPanel(new BorderLayout()) {
			private static final long serialVersionUID = 1;

			// Enabling or disabling the panel passes the state on to the dialog button, which a
			// plain JPanel would not do.
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				dialogButton_.setEnabled(enabled);
			}
		};
		dialogButtonPanel.add(dialogButton_, BorderLayout.EAST);
		return dialogButtonPanel;
	}

	public void startEditing(Frame parentFrame) {
		// Only a Font value opens the dialog; the panel is built once under a class lock and
		// reused by all instances.
		if (editingValue_ instanceof Font) {
			synchronized (VFontEditor.class) {
				if (fontEditPanel_ == null) {
					fontEditPanel_ = new VFontEditPanel(VFontEditPanel.MEDIUM_VIEW_MODE);
				}
			}
			fontEditPanel_.setFontValue((Font) editingValue_);

			VOKCancelContainerDialog dlg = new VOKCancelContainerDialog(
					"Edit Font", fontEditPanel_);
			dlg.setResizable(false);
			// Cancelling leaves editingValue_ and the preview as they were.
			if (dlg.showModal() == JOptionPane.OK_OPTION) {
				editingValue_ = fontEditPanel_.getFontValue();
				setValueToRepresenter(editingValue_);
				fireEditingStopped();
			}
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The button becomes a square two pixels smaller than the row height, for example 14 by 14
		// for rows 16 pixels high.
		int h = table.getRowHeight();
		dialogButton_.setPreferredSize(new Dimension(h - 2, h - 2));
		((JComponent) editorPanel_).setBorder(noFocusBorder);
		return super.getTableCellEditorComponent(table, value, isSelected, row,
				column);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The renderer is the editor component loaded with the cell value, so painting any font
		// cell goes through the editor setup.
		JComponent renderer = (JComponent) getTableCellEditorComponent(table,
				value, isSelected, row, column);
		renderer.setToolTipText(valueEditor_.toString());

		if (isSelected) {
			renderer.setForeground(table.getSelectionForeground());
			renderer.setBackground(table.getSelectionBackground());
		} else {
			renderer.setForeground(table.getForeground());
			renderer.setBackground(table.getBackground());
		}

		// The focus border replaces the empty border just set; focus colours apply only when the
		// cell is editable.
		if (hasFocus) {
			renderer.setBorder(UIManager
					.getBorder("Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row, column)) {
				renderer.setForeground(UIManager
						.getColor("Table.focusCellForeground"));
				renderer.setBackground(UIManager
						.getColor("Table.focusCellBackground"));
			}
		}

		return renderer;
	}
}
