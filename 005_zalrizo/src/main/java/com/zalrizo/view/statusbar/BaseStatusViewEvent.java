package com.zalrizo.view.statusbar;

import com.zalrizo.util.UtilityFunctions;

import java.util.EventObject;

public class BaseStatusViewEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private String viewSpecType;

	public String getViewSpecType() {
		return viewSpecType;
	}

	public void setViewSpecType(String viewSpecType) {
		this.viewSpecType = viewSpecType;
	}

	public BaseStatusViewEvent(Object source) {
		super(source);
	}

	/**
	 * View spec contains specific fields, which must be checked by subclass. 
	 */
	public boolean isSimilarTo(Object o) {
		return isSameType(o);
	}

	/**
	 * Checks that the object is of this event's class and has the same view
	 * spec type.
	 */
	private boolean isSameType(Object o) {
		// Null gives false. isInstance accepts this event's runtime class or a subclass, so a base
		// event may match a subclass event but not the reverse.
		if (o == this) {
			return true;
		} else if (!(getClass().isInstance(o))) {
			return false;
		}

		return UtilityFunctions.eq(viewSpecType,
				((BaseStatusViewEvent) o).getViewSpecType());
	}

}
