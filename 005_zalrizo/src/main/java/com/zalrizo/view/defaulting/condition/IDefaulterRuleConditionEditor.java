package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.IVValidateable;

import java.awt.Component;

/**
 * Editors that can be used for creating {@link IDefaulterRuleCondition}
 * must implement this interface.
 *
 */
public interface IDefaulterRuleConditionEditor extends IVValidateable {

	/**
	 * Returns string, that will be used to identify this editor
	 * in UI by user.
	 *
	 * @return string, that will be used to identify this editor
	 * in UI by user.
	 */
	String getIdentifier();

	/**
	 * Returns component that is used as a UI of this editor.
	 *
	 * @return component that is used as a UI of this editor.
	 */
	Component getEditorComponent();

	/**
	 * Sets condition to this editor.
	 *
	 * @param condition Condition to be edited by this editor.
	 */
	void setCondition(IDefaulterRuleCondition condition);

	/**
	 * Returns {@link IDefaulterRuleCondition} object edited by this editor.
	 *
	 * @return {@link IDefaulterRuleCondition} object edited by this editor.
	 * @throws DefaulterException if any error occurs.
	 */
	IDefaulterRuleCondition getCondition() throws DefaulterException;

	/**
	 * Setups any comment for this editor.
	 *
	 * @param commentText Comment to setup for this editor.
	 */
	void setComment(String commentText);

	/**
	 * Returns string value that represents any comment that has been
	 * assigned to this editor.
	 *
	 * @return string value that represents any comment that has been
	 * assigned to this editor.
	 */
	String getComment();

	/**
	 * Returns type of conditions that are handled by this
	 * editor.
	 *
	 * @return type of conditions that are handled by this editor.
	 */
	Class getConditionClass();

	/**
	 * Sets visible flag for comment text editor.
	 *
	 * @param enability a flag indicating whether comment text
	 * editor must be visible
	 */
	void setCommentEditorVisible(boolean enability);

	/**
	 * Clears all user setups of this editor and sets default values
	 * for all editor properties.
	 */
	void clear();
}
