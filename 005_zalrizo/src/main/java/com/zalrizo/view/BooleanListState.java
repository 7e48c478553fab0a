/*
 * Holds the selected and partially selected flags for a list entry.
 */
package com.zalrizo.view;

public class BooleanListState {
	private boolean selected;
	private boolean partiallySelected;
	
	public BooleanListState(boolean selected) {
		// Starts with the partially selected flag off.
		this(selected, false);
	}

	public BooleanListState(boolean selected, boolean partiallySelected) {
		super();
		this.partiallySelected = partiallySelected;
		this.selected = selected;
	}

	/**
	 * The setters are protected, so only the same package or subclasses can change a state after
	 * it is built.
	 */
	protected void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	protected void setPartiallySelected(boolean partiallySelected) {
		this.partiallySelected = partiallySelected;
	}

	public boolean isPartiallySelected() {
		return partiallySelected;
	}
}
