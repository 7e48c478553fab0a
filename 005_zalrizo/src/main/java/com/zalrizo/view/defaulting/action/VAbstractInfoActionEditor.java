/*
 * Base Swing panel for editing informational defaulter actions through a formatted message editor
 * and a comment editor. The constructor calls prepare, which creates both editors and the message
 * border without adding them to this panel. setAction and clear then fill or reset them.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.defaulting.actions.AbstractDefaulterInfoAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.VTextFormatPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public abstract class VAbstractInfoActionEditor extends JPanel
														implements IDefaulterActionEditor {
	private static final long serialVersionUID = 1L;
	protected VTextFormatPanel messageEditor_;
	protected VCommentTextEditor commentEditor_;

	protected IFieldActionEditorParameters parameters_;

	public VAbstractInfoActionEditor(IFieldActionEditorParameters parameters) {
		super();
		parameters_ = parameters;
		prepare();
	}

	/**
	 * Overridable; it runs from the constructor, before subclass field initializers.
	 */
	protected void prepare() {
		if (parameters_ != null) {
			// With parameters, the message editor gets the field metadata and sorted fields;
			// without them, only null is passed.
			messageEditor_ = new VTextFormatPanel(parameters_.getFieldsMetaData(), parameters_.getSortedFields(), null);
		} else {
			messageEditor_ = new VTextFormatPanel(null);
		}
		messageEditor_.setBorder(new CompoundBorder(new TitledBorder("Formatted Error Text"),
							new EmptyBorder(3, 5, 5, 5)));
		commentEditor_ = new VCommentTextEditor();
	}

  	public boolean isValidData() {
		// Text that is blank after trimming fails, with the error dialog owned by the enclosing
		// dialog.
		String text = messageEditor_.getResultString().trim();

		if (text.length() == 0) {
			JOptionPane.showMessageDialog(
					VUtilityFunctions.getParentDialog(this),
					"Error message can not be empty.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	public Component getEditorComponent() {
		return this;
	}

	public void setAction(IDefaulterAction action) {
		// Actions of other types are ignored, leaving both editors unchanged.
		if (action instanceof AbstractDefaulterInfoAction) {
			AbstractDefaulterInfoAction imsgAction  = (AbstractDefaulterInfoAction)action;
			messageEditor_.setResultString(imsgAction.getMessage());
			commentEditor_.setCommentText(imsgAction.getComment());
		}
	}

  	public void clear() {
		messageEditor_.setResultString("");
		commentEditor_.setCommentText(null);
	}
}
