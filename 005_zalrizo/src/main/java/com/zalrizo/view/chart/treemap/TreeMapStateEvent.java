/*
 * Event object carrying a source and an integer action code that tells listeners whether the zoom
 * or the selection changed; the code is stored unchecked.
 */
package com.zalrizo.view.chart.treemap;

import java.util.EventObject;

public class TreeMapStateEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	
	/** Treemap zoom has changed. */
	public static final int ZOOM_CHANGED = 0;
	/** Treemap selection has changed. */
	public static final int SELECTION_CHANGED = 1;
	
	private int action;
	
	public TreeMapStateEvent(Object source, int action) {
		 super(source);
		 this.action = action;
	}
	
	public int getAction() {
		return action;
	}
}
