/*
 * A hyperlink-style clickable part whose displayed text is also its name, which activatePart
 * matches against; activation shows as a bold font.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.view.VHyperlink;

import java.awt.Component;
import java.awt.Font;

public class VClausePresenterPart extends VHyperlink implements IClausePresenterPart {
	private static final long serialVersionUID = 1L;

	private String partName;
	
	private boolean isActive = false;
	
	public VClausePresenterPart(String partName, String toolTipText) {
		super(partName);
		this.partName = partName;
		this.setToolTipText(toolTipText);
		// The part cannot take keyboard focus.
		this.setFocusable(false);
		
	}

	/**
	 * Renames both the visible label and the name that activatePart matches against.
	 */
	public void setPartName(String partName) {
		this.setText(partName);
		this.partName = partName;
	}

	@Override
	public String getPartName() {
		return partName;
	}
	
	@Override
	public void setActive(boolean isActive) {
		// The font is derived from the current one, so its other attributes are kept.
		this.setFont(getFont().deriveFont( isActive ? Font.BOLD : Font.PLAIN ));
		this.isActive = isActive;
	}

	@Override
	public boolean isActive() {
		return this.isActive;
	}
	
	@Override
	public Component getComponent() {
		return this;
	}

}
