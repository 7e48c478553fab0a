/*
 * Flush event asking listeners to drop the state they hold, either from the event's source only or
 * from all their sources. The scope flag is externalized after the base data.
 */
package com.zalrizo.report;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Tells the listeners to drop the state they hold from the event's source, or from all their
 * sources.
 */
public class RPTFlushEvent extends RPTEvent {
	static final long serialVersionUID = -3817253400919384472L;

	protected boolean clearDataFromAllSources_;

	/**
	 * For externalization purposes.
	 */
	public RPTFlushEvent() {
	}

	/**
	 * @param source the source whose state is to be dropped.
	 */
	public RPTFlushEvent(Object source) {
		// By default, only the state from this event's source is dropped.
		this(source, false);
	}

	/**
	 * @param source the source of the event.
	 * @param clearDataFromAllSources true to drop the state from all sources, not only from this one.
	 */
	public RPTFlushEvent(Object source, boolean clearDataFromAllSources) {
		// Flush events are not volatile, so listeners may keep them without cloning.
		super(source, false);
		clearDataFromAllSources_ = clearDataFromAllSources;
	}

	/**
	 * Tells whether the listener drops the state of all its sources rather than of the event's source.
	 */
	public boolean clearDataFromAllSources() {
		return clearDataFromAllSources_;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// Must stay in step with readExternal, which reads the flag at the same place after the
		// base data.
		out.writeBoolean(clearDataFromAllSources_);
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		super.readExternal(in, reusableBuffer);
		clearDataFromAllSources_ = in.readBoolean();
	}
}
