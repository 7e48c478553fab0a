/*
 * Edits File values through FileChooser, a component pairing a history combo box for typed paths
 * with a "..." button that opens a lazily built VCompoundBrowser dialog. The typed text or the
 * path picked in the dialog is kept in editingValue_, and getValue turns that string into a File
 * after dropping any scheme prefix. The outer editor registers its default listener for the combo
 * box's actions and the component's focus, and setValue pushes a File into both the stored path
 * and the displayed text.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VLayoutPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Component editor for <b>File</b> fields.
 * 
 */
public class VFileComponentEditor extends VAbstractComponentEditor {
	//--Fields------------------------------------------------------------------------
	protected FileChooser editorComponent_ = new FileChooser(null);
	//--------------------------------------------------------------------------------

	static class FileChooser extends JComponent {
		private static final long serialVersionUID = 1;
		//--Fields----------------------------------------------
		protected VCompoundBrowser chooser_;
		/**
		 * Current path string; updated from the combo box on each action and from the dialog on
		 * approval, and read by getFileName and getFile.
		 */
		protected String editingValue_;
		protected Component valueRepresenter_;
		protected Component editorPanel_; //panel with editing buttons        
		protected Component startEditingControl_;
		//------------------------------------------------------------

		//--Constructor------------------------------------------------------------------
		FileChooser(String value) {
			editingValue_ = value;
			startEditingControl_ = createEditControl();

			//create value representer first because it's used in createEditorPanel
			valueRepresenter_ = createValueRepresenter();
			editorPanel_ = createEditorPanel();

			final AbstractButton button = (AbstractButton) createEditControl();
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
				}
			});

			setLayout(new BorderLayout());
			add(valueRepresenter_, BorderLayout.CENTER);
			add(button, BorderLayout.EAST);
		}

		//--Methods----------------------------------------------------------------------
		public void setToolTipText(String text) {
			super.setToolTipText(text);
			// Copies the tooltip onto the combo box so hovering the text area shows it too.
			if (valueRepresenter_ instanceof JComponent) {
				((JComponent) valueRepresenter_).setToolTipText(text);
			}
		}

		protected Component createEditorPanel() {
			JPanel editorPanel = new JPanel(new BorderLayout());
			editorPanel.add(startEditingControl_, BorderLayout.EAST);
			editorPanel.add(valueRepresenter_, BorderLayout.CENTER);

			return editorPanel;
		}

		protected Component createEditControl() {
			JButton b = new JButton("...");
			b.setRequestFocusEnabled(false);
			b.setMargin(new Insets(-1, 3, -2, 3));
			b.setRolloverEnabled(false);
			b.setFocusPainted(false);
			return b;
		}

		protected Component createValueRepresenter() {
			final VHistComboBox box = new VHistComboBox(getClass().getName());
			box.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
			// The preferred width is fixed at the shared editor width while the height stays the
			// combo box's own.
			box.setPreferredSize(new Dimension(
					VLayoutPanel.DEFAULT_EDITOR_WIDTH,
					box.getPreferredSize().height));

			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					editingValue_ = box.getText();
				}
			});
			return box;
		}

		protected void startEditing(Frame parentFrame) {
			// The browser is created once and reused by later edits; the dialog type and button
			// text are set again on every open.
			synchronized (VFileEditor.class) {
				if (chooser_ == null) {
					chooser_ = new VCompoundBrowser();
				}

				chooser_.setDialogType(JFileChooser.CUSTOM_DIALOG);
				chooser_.setApproveButtonText("OK");
			}

			if (editingValue_ != null) {
				chooser_.setCurrentPath(editingValue_);
			}

			// A result of 0 marks approval; any other result leaves editingValue_ and the
			// displayed text as they were.
			if (chooser_.showDialog(parentFrame) == 0) {
				editingValue_ = chooser_.getSelectedResourcePath();
				setValueToRepresenter(editingValue_);
			}
		}

		protected void setValueToRepresenter(Object value) {
			((VHistComboBox) valueRepresenter_).setText((value == null) ? ""
					: value.toString());
		}

		//--Methods---------------------------------------------------------
		public String getFileName() {
			return editingValue_;
		}

		public File getFile() {
			if (editingValue_ == null) {
				return null;
			}
			// strip the scheme part ("...://") of the resource path, if any
			int schemeEnd = editingValue_.indexOf("://");
			return new File(schemeEnd < 0 ? editingValue_
					: editingValue_.substring(schemeEnd + "://".length()));
		}

		public void setFileName(String value) {
			editingValue_ = value;
		}

		public void setFile(File file) {
			// Stores the absolute path, so a relative File is resolved against the current working
			// directory.
			editingValue_ = file.getAbsolutePath();
		}

		public void addActionListener(ActionListener listener) {
			((VHistComboBox) valueRepresenter_).addActionListener(listener);
		}

		public void removeActionListener(ActionListener listener) {
			((VHistComboBox) valueRepresenter_).removeActionListener(listener);
		}
	}

	//--Constructor------------------------------------------------------------------
	public VFileComponentEditor() {
		// Registering on the FileChooser sends the action listener to its combo box, while the
		// focus listener goes on the outer component.
		editorComponent_.addActionListener(getDefaultEditorListener());
		editorComponent_.addFocusListener(getDefaultEditorListener());
	}

	//IComponentEditor methods-----------------------------------------------------
	public Component getEditorComponent() {
		return editorComponent_;
	}

	public Class getEditorClass() {
		return File.class;
	}

	public Object getEmptyValue() {
		return new File("");
	}

	public Object getValue() {
		return ((FileChooser) getEditorComponent()).getFile();
	}

	public void setValue(Object value) {
		// setFile needs a non-null File because it calls getAbsolutePath; the combo box then shows
		// the File's own string.
		editorComponent_.setFile((File) value);
		editorComponent_.setValueToRepresenter((File) value);
		fireFieldChangedIfNeeded();
	}
}
