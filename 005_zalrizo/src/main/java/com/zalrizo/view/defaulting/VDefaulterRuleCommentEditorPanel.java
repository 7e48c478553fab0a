/*
 * Titled panel for editing a rule's comment text. getComment wraps the editor text in a new
 * DefaulterComment, setComment copies a comment's text into the editor, and isValidData rejects
 * blank text with an error dialog.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.actions.DefaulterComment;
import com.zalrizo.util.defaulting.actions.IComment;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VDefaulterRuleCommentEditorPanel extends JPanel implements
		IVValidateable {
	private static final long serialVersionUID = 1L;
	
	private VCommentTextEditor commentEditor;
	private IFieldsMetaData fieldsMetaData;

	public VDefaulterRuleCommentEditorPanel(IFieldsMetaData fieldsMetaData) {
		this.fieldsMetaData = fieldsMetaData;
		prepare();
	}

	protected void prepare() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Comment "),
				BorderFactory.createEmptyBorder(10, 5, 5, 5)));
		// Keeps the natural preferred width but fixes the preferred height at 200 pixels.
		setPreferredSize(new Dimension(getPreferredSize().getSize().width, 200));

		commentEditor = new VCommentTextEditor();
		
		add(commentEditor, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public IComment getComment() {
		// Builds a new comment from the current editor text on each call.
		return new DefaulterComment(commentEditor.getCommentText()); 
	}

	public void setComment(IComment newAction) {
		// newAction must not be null, since its text is read directly.
		commentEditor.setCommentText(newAction.getComment());
	}

	public boolean isValidData() {
		// Whitespace-only text counts as empty. The error dialog is parented to the enclosing
		// dialog, not to this panel.
		if (commentEditor.getCommentText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Comment can not be empty.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
}
