package com.zalrizo.view.statusbar;

import com.zalrizo.util.IEventListener;

public abstract class BaseStatusViewProvider<EIn, EOut extends BaseStatusViewEvent>
		implements IEventListener<EIn>, IStatusViewProvider {

	/**
	 * Stores for a later usage in startListening(String[] observedNames) method
	 * what components must be observed
	 */
	private String[] observedComponentNames;

	protected VBaseStatusView<?, EOut, ?, ?> statusView_;

	protected BaseStatusViewProvider(VBaseStatusView<?, EOut, ?, ?> statusView) {
		statusView_ = statusView;
	}

	/**
	 * consume incoming event and send related events to status view.
	 */
	public void onEvent(EIn param) {
		// Events go to the view in iteration order; an empty iterable sends nothing.
		Iterable<EOut> events = generateStatusViewEvents(param);
		for (BaseStatusViewEvent event : events) {
			notifyView((EOut) event);
		}
	}

	/**
	 * Converts an incoming event into the status view events to send
	 */
	protected abstract Iterable<EOut> generateStatusViewEvents(EIn param);

	/**
	 * Uses the names from setObservedComponentNames; if they were never set, null is passed on.
	 */
	public void startListening() {
		startListening(observedComponentNames);
	}

	/**
	 * Determines what component must be observed
	 */
	public void setObservedComponentNames(String[] componentNames) {
		observedComponentNames = componentNames;
	}

	public void uninitialize() {
		// does nothing
	}

	protected abstract void startListening(String[] observedNames);

	protected String[] getObservedComponentNames() {
		return observedComponentNames;
	}

	protected void notifyView(EOut event) {
		statusView_.onEvent(event);
	}

}
