/*
 * Keeps one shared sorted map from identifiers to presentation objects and notifies listeners when
 * assignments change. An identifier can be registered with no presentation, so the key set lists
 * every known identifier, while only non-null values count as assigned. Every assign and remove
 * path goes through assignPresentationImpl, and an event is fired only when it reports a real
 * change; batch calls fire one event for the whole array.
 */
package com.zalrizo.view.presentation;

import com.zalrizo.util.IFieldsMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

public class IdentifierPresentationRegistry {
	private static IdentifierPresentationRegistry sharedInstance;
	
	/**
	 * TreeMap order means identifiers must be mutually comparable; a null value marks an
	 * identifier that is known but has no presentation.
	 */
	protected TreeMap presentations_ = new TreeMap();
	protected EventListenerList listenerList_ = new EventListenerList();

	public static IdentifierPresentationRegistry getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new IdentifierPresentationRegistry();
		}
		return sharedInstance;
	}
	
	public void addIdentifier(Object id) {
		if (id != null) {
			// An identifier that already has a presentation is left as it is, so registering it
			// again never clears the assignment.
			if (presentations_.get(id) == null) {
				presentations_.put(id, null);
			}
		}
	}

	public void addIdentifiers(IFieldsMetaData fieldsMeta) {
		Object[] ids = fieldsMeta.getAllFieldIds();

		for (int i=0;i<ids.length;i++) {
			addIdentifier(ids[i]);
		}
	}
	
	public Object[] getIdentifiers() {
		return presentations_.keySet().toArray();
	}
	
	public Object[] getAssignedIdentifiers() {
		ArrayList array = new ArrayList();
		Object[] identifiers = getIdentifiers();

		for (int i=0;i<identifiers.length;i++) {
			if (getPresentation(identifiers[i]) != null) {
				array.add(identifiers[i]);
			}
		}
		return array.toArray();
	}

	public void assignPresentation(Object id, Object presentation) {
		if (assignPresentationImpl(id, presentation)) {
			firePresentationChanged(id, presentation);
		}
	}

	public void assignPresentations(Object[] ids, Object[] presentations) {
		boolean changed = false; 

		for (int i=0;i<ids.length;i++) {
			// A presentations array that is null or shorter than ids gives null for the missing
			// entries, which clears them; e.g. ids {a,b,c} with presentations {x} assigns x to a
			// and clears b and c.
			changed |= assignPresentationImpl(ids[i], presentations != null && presentations.length > i ? presentations[i] : null);
		}
		if (changed) {
			firePresentationChanged(ids, presentations);			
		}
	}
	
	public void removePresentation(Object id) {
		if (assignPresentationImpl(id, null)) {
			firePresentationChanged(id, null);
		}
	}

	public void removePresentations(Object[] ids) {
		boolean changed = false; 

		for (int i=0;i<ids.length;i++) {
			changed |= assignPresentationImpl(ids[i], null);
		}	
		if (changed) {
			firePresentationChanged(ids, null);			
		}
	}

	public Object getPresentation(Object id) {
		return id != null ? presentations_.get(id) : null;
	}

	public void addPresentationListener(IPresentationListener pl) {
		listenerList_.add(IPresentationListener.class, pl);
	}

	public void removePresentationListener(IPresentationListener pl) {
		listenerList_.remove(IPresentationListener.class, pl);
	}

	protected boolean assignPresentationImpl(Object id, Object presentation) {
		if (id != null) {
			// A presentation equal to its own identifier is stored as null; the key stays in the
			// map, so the identifier remains known but unassigned.
			if (id.equals(presentation)) {
				presentation = null;
			}
			Object oldPresentation = presentations_.get(id);
			
			// Example: id "a" with old value null and new value "a" ends with both null, so
			// nothing is stored and false is returned.
			if (oldPresentation != presentation &&
			    (oldPresentation == null || !oldPresentation.equals(presentation))) {
			    	
				presentations_.put(id, presentation);

				return true;
			}
		}
		return false;
	}
 
	protected void firePresentationChanged(Object id, Object presentation) {
		firePresentationChanged(new Object[] { id }, new Object[] { presentation });
	}
	
	protected void firePresentationChanged(Object[] ids, Object[] presentations) {
		firePresentationChanged(new PresentationEvent(this, ids, presentations));
	}

	protected void firePresentationChanged(PresentationEvent e) {
		EventListener[] listeners = listenerList_.getListeners(IPresentationListener.class);

		for (int i=0;i<listeners.length;i++) {
			((IPresentationListener)listeners[i]).presentationChanged(e);
		}
	}
	
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		
		if (!(o instanceof IdentifierPresentationRegistry)) {
			return false;
		}
		IdentifierPresentationRegistry that = (IdentifierPresentationRegistry)o;
		
		// Only assigned identifiers are compared, so registries differing just in unassigned ones
		// are equal; sorting makes the check order-independent.
		Object[] ids = getAssignedIdentifiers();		
		Arrays.sort(ids);

		Object[] thatIds = that.getAssignedIdentifiers();		
		Arrays.sort(thatIds);
		
		if (!Arrays.equals(ids, thatIds)) {
			return false;
		}
		for (int i=0;i<ids.length;i++) {
			if (!getPresentation(ids[i]).equals(that.getPresentation(ids[i]))) {
				return false;
			}
		}

		return true;
	}
}
