/*
 * A ListDataEvent that can also carry a best-match element, which ListFilterView selects. The best
 * match is null when the event is built with the four-argument constructor.
 */
package com.zalrizo.view.listfilter;

import javax.swing.event.ListDataEvent;

public class FilteredListDataEvent extends ListDataEvent {
	private static final long serialVersionUID = 1L;
	
	private Object bestMatch;
	
	public FilteredListDataEvent(Object source, int type, int index0, int index1) {
		super(source, type, index0, index1);
	}

	public FilteredListDataEvent(Object source, int type, int index0, int index1, Object bestMatch) {
		this(source, type, index0, index1);
		this.bestMatch = bestMatch;
	}
	
	public Object getBestMatch() {
		return bestMatch;
	}
}
