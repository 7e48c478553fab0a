package com.zalrizo.report.distribution.adapters;

import com.zalrizo.util.IMiddlewareAdapter;

/**
 * Receives the events of a remote event source and hands them to a local listener.
 */
public interface IRPTInwardEventListenerAdapter extends IMiddlewareAdapter {
	/**
	 * Gets the name of the topic the state events for this adapter are sent to.
	 */
	public String getTopicNameForStateEvent();
}
