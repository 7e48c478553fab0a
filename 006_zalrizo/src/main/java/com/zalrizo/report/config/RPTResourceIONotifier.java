/*
 * Sends resource load, save and failed-save events to registered listeners through a single
 * instance created on first use. Each notify method calls every listener in registration order
 * while holding the notifier's lock. So adding or removing a listener from another thread waits
 * until the dispatch ends.
 */
package com.zalrizo.report.config;

import java.util.ArrayList;

public class RPTResourceIONotifier {

    private static RPTResourceIONotifier Instance_;

    private ArrayList listenerList_;

    private RPTResourceIONotifier() {
	super();
	listenerList_ = new ArrayList();
    }

    public static RPTResourceIONotifier getInstance() {
	if (Instance_ == null)
	    Instance_ = new RPTResourceIONotifier();
	return Instance_;
    }

    public synchronized void addResourceIOListener(IRPTResourceIOListener l) {
	// A listener added twice is called twice per event, and each remove drops one occurrence.
	listenerList_.add(l);
    }

    public synchronized void removeResourceIOListener(IRPTResourceIOListener l) {
	listenerList_.remove(l);
    }

    public synchronized void notifyResourceSaved(RPTResourceIOEvent ev) {
	for (int i = 0; i < listenerList_.size(); i++) {
	    ((IRPTResourceIOListener) listenerList_.get(i))
		    .resourceWasSaved(ev);
	}
    }

    public synchronized void notifyResourceNotSaved(RPTResourceIOEvent ev) {
	for (int i = 0; i < listenerList_.size(); i++) {
	    ((IRPTResourceIOListener) listenerList_.get(i))
		    .resourceWasNotSaved(ev);
	}
    }

    public synchronized void notifyResourceLoaded(RPTResourceIOEvent ev) {
	for (int i = 0; i < listenerList_.size(); i++) {
	    ((IRPTResourceIOListener) listenerList_.get(i))
		    .resourceWasLoaded(ev);
	}
    }

}
