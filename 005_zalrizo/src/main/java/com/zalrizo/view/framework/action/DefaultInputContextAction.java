/*
 * Base action that carries an InputActionContext holding the modifier keys of the current call.
 * Callers set the context before performing the action, and the calledWith checks read it. The
 * base actionPerformed clears it, so a subclass must test the modifiers before calling the base
 * actionPerformed.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

public abstract class DefaultInputContextAction extends AbstractAction implements IInputContextAction {

	protected InputActionContext inputContext_;
	
	public DefaultInputContextAction(IActionProperties props) {
		super(props);
	}
	
	public void actionPerformed(ActionEvent e) {
		clearInputContext();		
	}

	public void setInputContext(InputActionContext context) {
		inputContext_ = context;
	}

	protected void clearInputContext() {
		inputContext_ = null;
	}
	
	public InputActionContext getInputContext() {
		return inputContext_;
	}
	protected boolean calledWithShift() {
		// True only for Shift alone: the modifiers must equal SHIFT_MASK exactly, so Shift with
		// Control gives false, as does a missing context; the Control and Alt checks work the same
		// way.
		return inputContext_ != null && inputContext_.getModifiers() == ActionEvent.SHIFT_MASK;
	}
	
	protected boolean calledWithControl() {
		return inputContext_ != null && inputContext_.getModifiers() == ActionEvent.CTRL_MASK ;
	}
	
	protected boolean calledWithAlt() {
		return inputContext_ != null && inputContext_.getModifiers() == ActionEvent.ALT_MASK ;
	}
	
}
