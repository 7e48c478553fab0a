/*
 * Edits String cell values in a table: the cell shows the text in a label, and the edit button
 * opens a shared modal dialog with a wrapping text area. OK copies the area's text into the
 * editing value and the representer; in every case editing then stops. The same object also acts
 * as the table cell renderer, building the editor component and restyling it with the table's
 * colors, font and focus border, so the rendered and edited cells look alike.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * VTextEditor is a editor for text values using extended text area.
 */
public class VTextEditor extends VAdvancedOptionEditor implements TableCellRenderer {
	/** special border for table renderer */
	protected static Border Border_ = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	/** Editing dialog */
	protected static TextEditDialog textEditDialog_; 
	

	public VTextEditor (){
		super();
		// A single click starts editing the cell.
		setClickCountToStart(1);
	}

	/**
	 * Create a dialog to edit the Text.
	 */
	protected TextEditDialog createTextEditDialog(Frame frame) {
		return new TextEditDialog(frame, "Text Editor", true); //$NON-NLS-1$
	}
	
	/**
	 * Set the value to cell representer
	 */
	protected void setValueToRepresenter(Object value) {
		((JLabel)valueEditor_).setText(value==null ? "":value.toString()); //$NON-NLS-1$
	}//setValueToRepresenter
	
	
	/**
	 * Create a button to for the dialog.
	 */
	protected Component createEditControl() {
		AbstractButton button = (AbstractButton)super.createEditControl();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
			}
		});
		return button;
	} // createEditControl
	
	/**
	 * Start editing the Text editor value
	 * Calls after pressing expand button
	 */ 
	public void startEditing(Frame frame) {
		// Values that are not Strings are ignored, and editing is not stopped.
		if (!(editingValue_ instanceof String))
			return;
		String initText = (String)editingValue_;
		// One dialog is shared by every VTextEditor; it is created on the first edit, and the
		// frame passed to that first call stays its owner.
		synchronized (TextEditDialog.class) {
			if (textEditDialog_ == null) {
				textEditDialog_ = createTextEditDialog(frame);
			}
		}
		
		// setData trims the text, so leading and trailing whitespace is lost even when the user
		// presses OK without changes.
		textEditDialog_.setData(initText);
		
		// Only the OK result copies the area's text back into the editing value.
		if (textEditDialog_.showModal() == JOptionPane.OK_OPTION){
			editingValue_ = textEditDialog_.getData();
			setValueToRepresenter(editingValue_); 			
		}
		// Runs after cancel as well, so each call to startEditing ends the edit.
		fireEditingStopped();
	}
	
	// ****************** implementation of TableCellEditor *********************************************
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		((JComponent)editorPanel_).setBorder(UIManager.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The renderer reuses the editor component, so rendering and any live edit share one
		// component instance.
		JComponent editorComponent = (JComponent)getTableCellEditorComponent(table, value, isSelected, row, column);
		
		// use the table's colors
		if (isSelected) {
			editorComponent.setForeground(table.getSelectionForeground());
			editorComponent.setBackground(table.getSelectionBackground());
		}
		else {
			editorComponent.setForeground(table.getForeground());
			editorComponent.setBackground(table.getBackground());
		}

		// set the font
		editorComponent.setFont(table.getFont());

		if (hasFocus) {
			editorComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$
			// The focus colors are applied only to editable cells; read-only focused cells keep
			// the selection or table colors.
			if (table.isCellEditable(row, column)) {
				editorComponent.setForeground( UIManager.getColor("Table.focusCellForeground") ); //$NON-NLS-1$
				editorComponent.setBackground( UIManager.getColor("Table.focusCellBackground") ); //$NON-NLS-1$
			}
		} 
		else {
			// A 1-pixel empty border for cells without focus.
			editorComponent.setBorder(Border_);
		}
		return editorComponent;
	}
	
	/**
	 * Modal dialog with a text area in a scroll pane above OK and Cancel buttons; the buttons
	 * record the result in modalResult_ and close the dialog.
	 */
	protected static class TextEditDialog extends VDialog {

		private static final long serialVersionUID = 1L;
		JPanel mainPanel = new JPanel();
		BorderLayout mainPanelBorderLayout = new BorderLayout();
		protected VEqualSizeButtonPanel buttonsPanel;
		JButton okButton, cancelButton;

		JScrollPane scrollPane = new JScrollPane();
		protected JTextArea textArea = new JTextArea();

		/**
		 * Creates the dialog and builds its layout
		 */
		public TextEditDialog(Frame owner, String title, boolean modal) {
			super(owner, title, modal);

			try {
				buildLayout();
				pack();
			} catch (Exception exception) {
				// Layout failures are printed rather than thrown, so the dialog may still be
				// created half-built.
				exception.printStackTrace();
			}
		}

		/**
		 * Build the screen layout
		 */
		private void buildLayout() {
			mainPanel.setLayout(mainPanelBorderLayout);
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

			this.getContentPane().add(mainPanel, BorderLayout.CENTER);

			// Create controls

			// OK button
			okButton = new JButton("OK"); //$NON-NLS-1$
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
				}
			});
			setDefaultButton(okButton);

			// CANCEL button
			cancelButton = new JButton("Cancel"); //$NON-NLS-1$
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});
			setCancelButton(cancelButton);

			buttonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
			buttonsPanel.addButton(okButton);
			buttonsPanel.addButton(cancelButton);

			scrollPane.getViewport().add(textArea);
			// Horizontal scrolling is off and word wrap is on, so long lines break at word
			// boundaries within the visible width.
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
			mainPanel.add(scrollPane, BorderLayout.CENTER);
		}

		protected void okButton_actionPerformed(ActionEvent e) {
			textArea.getText();
			modalResult_ = OK;
			// Hidden and disposed, but the shared static dialog object is shown again for later
			// edits.
			this.setVisible(false);
			dispose();
		}

		protected void cancelButton_actionPerformed(ActionEvent e) {
			modalResult_ = CANCEL;
			this.setVisible(false);
			dispose();
		}

		public void setData(String data) {
			textArea.setText(data.trim());
			textArea.requestFocus();
		}

		public String getData() {
			// Returns the untrimmed text as the user left it.
			return textArea.getText();
		}
	}
}
