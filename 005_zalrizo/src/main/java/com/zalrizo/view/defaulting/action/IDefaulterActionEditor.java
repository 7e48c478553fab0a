/*
 * Contract for an editor that loads, validates and hands back one defaulter action through a Swing
 * component.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.IVValidateable;

import java.awt.Component;

public interface IDefaulterActionEditor extends IVValidateable {
	Component getEditorComponent();

	void setAction(IDefaulterAction action);

	IDefaulterAction getAction();

	Object getActionType();

	void clear();
}
