package com.zalrizo.view.defaulting.condition;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Base for condition editors: holds the shared comment editor and serves the panel itself as the
 * editor component.
 */
public abstract class VAbstractConditionEditor extends JPanel implements
		IDefaulterRuleConditionEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Never added to a layout here; each subclass places it itself.
	 */
	protected VCommentTextEditor commentTextEditor_ = new VCommentTextEditor();

	public void setComment(String commentText) {
		commentTextEditor_.setCommentText(commentText);
	}

	public String getComment() {
		return this.commentTextEditor_.getCommentText();
	}

	public void clear() {
		this.commentTextEditor_.setCommentText(null);
	}

	public Component getEditorComponent() {
		return this;
	}

	/**
	 * This method returns string identifier of editor as its string
	 * representation.
	 *
	 * @return identifier as string representation of this object.
	 */
	@Override
	public String toString() {
		return getIdentifier();
	}

	public void setCommentEditorVisible(boolean visible) {
		this.commentTextEditor_.setVisible(visible);
	}
}
