/*
 * One named piece of a clause presenter that can be activated, along with its display component.
 */
package com.zalrizo.view.formateditor.clause;

import java.awt.Component;

public interface IClausePresenterPart {

	public String getPartName();
	
	public void setActive(boolean isActive);
	
	public boolean isActive();
	
	public Component getComponent();	
}
