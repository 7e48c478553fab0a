package com.zalrizo.view.statusbar;

import com.zalrizo.util.UtilityFunctions;

/**
 * Event passed to UpDownStatusView components.
 *
 */
public class UpDownStatusViewEvent extends BaseStatusViewEvent {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private String componentName;
	private boolean disconnected;

	/**
	 * Creates an UpDownStatusViewEvent
	 * @param source 
	 * @param disconnected
	 * @param componentName
	 */
	public UpDownStatusViewEvent(Object source, boolean disconnected, String componentName) {
		super(source);
		this.componentName = componentName;
		this.disconnected = disconnected;
	}

	/**
	 * Returns the component name.
	 * @return the component name.
	 */
	public String getComponentName() {
		return componentName;
	}

	/**
	 * Returns true if disconnected or false if reconnected.
	 * @return true if disconnected or false if reconnected.
	 */
	public boolean isDisconnected() {
		return disconnected;
	}
	
	@Override
	public boolean isSimilarTo(Object obj) {
		// The base check runs first because of the short-circuit &&. If it passes for an object
		// that is not an UpDownStatusViewEvent, the cast throws ClassCastException. Events are
		// similar only when their component names also match.
		return super.isSimilarTo(obj) && UtilityFunctions.eq(getComponentName(), ((UpDownStatusViewEvent) obj).getComponentName());
	}

}
