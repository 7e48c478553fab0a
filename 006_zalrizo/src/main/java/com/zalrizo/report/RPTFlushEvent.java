package com.zalrizo.report;

/**
 * Tells the listeners to drop the state they hold from the event's source.
 */
public class RPTFlushEvent extends RPTEvent {
	static final long serialVersionUID = -3817253400919384472L;

	/**
	 * For externalization purposes.
	 */
	public RPTFlushEvent() {
	}

	/**
	 * @param source the source whose state is to be dropped.
	 */
	public RPTFlushEvent(Object source) {
		super(source, false);
	}
}
