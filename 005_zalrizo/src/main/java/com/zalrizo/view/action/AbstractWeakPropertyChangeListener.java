/*
 * PropertyChangeListener that holds its target only weakly, so the listened object does not keep
 * the target alive. An event that arrives after the target is collected makes the listener detach
 * itself from the event source. Each new listener also drains a shared reference queue and
 * detaches earlier listeners whose targets were collected, which covers sources that fire no
 * further events. Subclasses supply the event handling and the type-specific detach call.
 */
package com.zalrizo.view.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class AbstractWeakPropertyChangeListener implements PropertyChangeListener {

	/**
	 * The reference carries its owning listener, so when the reference is dequeued the code knows
	 * which listener to detach.
	 */
	private static class OwnedWeakReference extends WeakReference {

		private Object owner;

		OwnedWeakReference(Object target, ReferenceQueue queue, Object owner) {
			super(target, queue);
			this.owner = owner;
		}

		public Object getOwner() {
			return owner;
		}

	}

	/**
	 * Shared by all listener instances and created on the first registration.
	 */
	private static ReferenceQueue referenceQueue;

	private WeakReference targetReference;

	private Object listenedObject;

	protected AbstractWeakPropertyChangeListener(Object target, Object listenedObject) {
		registerTarget(target);
		this.listenedObject = listenedObject;
	}

	private void registerTarget(Object target) {
		if (referenceQueue == null) {
			referenceQueue = new ReferenceQueue();
		}
		OwnedWeakReference ref;
		// Each queued reference belongs to a listener whose target was collected, so that listener
		// is removed from its listened object. This cleanup runs only when a new listener is
		// constructed.
		while ((ref = (OwnedWeakReference)referenceQueue.poll()) != null) {
			AbstractWeakPropertyChangeListener owner = (AbstractWeakPropertyChangeListener)ref
				.getOwner();
			Object listenedObject = owner.getListenedObject();
			if (listenedObject != null) {
				owner.removePropertyChangeListener(listenedObject);
			}
		}
		targetReference = new OwnedWeakReference(target, referenceQueue, this);
	}

	public Object getTarget() {
		return targetReference.get();
	}

	protected Object getListenedObject() {
		return listenedObject;
	}

	public final void propertyChange(PropertyChangeEvent evt) {
		if (getTarget() == null) {
			// Detaches from the event's source rather than from the stored listened object.
			removePropertyChangeListener(evt.getSource());
		}
		else {
			processPropertyChange(evt);
		}
	}

	protected abstract void processPropertyChange(PropertyChangeEvent evt);

	protected abstract void removePropertyChangeListener(Object listenedObject);

}
