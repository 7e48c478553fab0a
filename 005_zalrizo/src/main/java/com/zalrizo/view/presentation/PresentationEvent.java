/*
 * Carries the identifiers touched by one registry change, each mapped to the presentation passed
 * for it, so a listener can read them back by identifier.
 */
package com.zalrizo.view.presentation;

import java.util.EventObject;
import java.util.HashMap;

public class PresentationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	protected HashMap presentations_ = new HashMap();

	public PresentationEvent(Object source) {
		this(source, null, null);
	}

	public PresentationEvent(Object source, Object[] ids, Object[] presentations) {
		super(source);

		if (ids != null) {
			for (int i=0;i<ids.length;i++) {
				// Missing or short presentations give null, and a repeated identifier keeps its
				// last value; HashMap order leaves getIdentifiers unordered.
				presentations_.put(ids[i], presentations != null && presentations.length > i ? presentations[i] : null);
			}
		}
	}

	public Object[] getIdentifiers() {
		return presentations_.keySet().toArray();
	}

	public Object getPresentation(Object id) {
		return presentations_.get(id);
	}

	public String toString() {
		return "Presentation Event: " + presentations_.toString();
	}
}
