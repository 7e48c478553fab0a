/*
 * Holds the modifier flags of the input that triggered an action, with the left mouse button flag
 * removed so that a plain click adds no modifier.
 */
package com.zalrizo.view.framework.action;

import java.awt.event.InputEvent;

public class InputActionContext {
	private  int modifiers;

	public InputActionContext(int modifiers) {
		super();		
		//Left mouse button flag is ignored
		this.modifiers = modifiers &  ~InputEvent.BUTTON1_MASK;
	}

	public int getModifiers() {
		return modifiers;
	}
	
	public String toString() {
		return "Keyboard action context: " + String.valueOf(modifiers);

	}
}
