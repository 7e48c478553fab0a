/*
 * Status event telling a source's listeners that a listener was added with a query, or was
 * removed. The two short constructors fix the action, and only the base flag and the action are
 * externalized. Once read from a stream, the listener and query are null, so a receiver that
 * compares the listener with itself, as RPTEventFilterElement does, ignores the event.
 */
package com.zalrizo.report;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Fired by an event source when a listener has been added to it or removed from it. The listener
 * and the query stay local.
 */
public class RPTEventSourceStatusEvent extends RPTEvent {
	static final long serialVersionUID = 5830194730116402913L;

	/** The listener has been added to the source. */
	public static final int LISTENER_ADDED = 0;

	/** The listener has been removed from the source. */
	public static final int LISTENER_REMOVED = 1;

	protected transient IRPTEventListener listener_;
	protected transient IRPTStateQuery query_;
	protected int action_;

	/**
	 * For externalization purposes.
	 */
	public RPTEventSourceStatusEvent() {
	}

	/**
	 * Creates the event telling that the listener has been added with the query.
	 */
	public RPTEventSourceStatusEvent(Object source, IRPTEventListener listener, IRPTStateQuery query) {
		// The added case carries the query the listener attached with.
		this(source, listener, query, LISTENER_ADDED);
	}

	/**
	 * Creates the event telling that the listener has been removed.
	 */
	public RPTEventSourceStatusEvent(Object source, IRPTEventListener listener) {
		// A removal has no query, so the query stays null.
		this(source, listener, null, LISTENER_REMOVED);
	}

	public RPTEventSourceStatusEvent(Object source, IRPTEventListener listener, IRPTStateQuery query, int action) {
		// Status data is not volatile, so listeners may keep the event without cloning it.
		super(source, false);
		listener_ = listener;
		query_ = query;
		action_ = action;
	}

	public IRPTEventListener getEventListener() {
		return listener_;
	}

	public IRPTStateQuery getQuery() {
		return query_;
	}

	/**
	 * Returns {@link #LISTENER_ADDED} or {@link #LISTENER_REMOVED}.
	 */
	public int getAction() {
		return action_;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// Written after the base data, at the same position where readExternal reads it back.
		out.writeInt(action_);
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		super.readExternal(in, reusableBuffer);
		action_ = in.readInt();
	}

	public String toString(int requestedDetailsLevel) {
		return super.toString(requestedDetailsLevel) + "; action=" + action_ + "; listener=" + listener_;
	}
}
