package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * Editor to work with {@link IDefaulterRuleCondition} objects.
 * This editor is used for default conditions only.
 *
 */
public class VDefaultConditionEditor extends VAbstractConditionEditor {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Same text as the unconditional case editor, so both read alike to the user.
	 */
	public static final String IDENTIFIER = "unconditionally";
	
	/**
	 * Constructs new instance of this class.
	 */
	public VDefaultConditionEditor() {
		// Runs from the constructor, so an override of this public method would see subclass
		// fields not yet set.
		preparePanel();
	}
	
	/**
	 * Called as part of constructing process. 
	 * Prepares user interface for this editor.
	 */
	public void preparePanel() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
		add(this.commentTextEditor_, BorderLayout.NORTH);
	}
		
	/**	
	 * {@inheritDoc}
	 * 
	 * This method for default conditional editor simply 
	 * returns identifier of this editor.
	 */
	public String getIdentifier() {
		return IDENTIFIER;
	}
	
	public void setCondition(IDefaulterRuleCondition condition) {}
	
	/**
	 * There is no condition to edit: input to setCondition is ignored and this always returns
	 * null, so only the comment carries user input.
	 */
	public IDefaulterRuleCondition getCondition() {
		return null;
	}
		
	public void clear() {
		super.clear();
	}
	
	public Class getConditionClass() {
		return IDefaulterRuleCondition.class;
	}

	public boolean isValidData() {		
		return true;
	}
}
