/*
 * Base event that keeps the source, the volatile flag, the event context and the externalization
 * helper as transient local state, and externalizes only the system-event flag. Subclasses extend
 * writeExternal and the two-argument readExternal by calling super first, so base data always
 * precedes theirs in the stream. An event read from a stream has no source or context until the
 * receiver sets them. clone and getShallowCopy both rest on Object.clone, but only clone is
 * overridden by subclasses to copy their own data.
 */
package com.zalrizo.report;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.eventsrvc.message.IESExternalizable;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base class of all events fired by report elements, reports and managers. The source, the event
 * context and the externalization helper stay local: they are not written by
 * {@link #writeExternal}, and the receiving side sets them again.
 */
public class RPTEvent implements IESExternalizable, Cloneable, IDebugStringProvider {
	static final long serialVersionUID = 2137406593213587612L;

	/**
	 * Context set on events read from a stream, which carries no context of its own.
	 */
	public static final IRPTEventContext DUMMY_CONTEXT = new IRPTEventContext() {
		// Returning null means events carrying this context are externalized with all their data,
		// unlimited.
		public RPTEventExternalizationHelper createEventExternalizationHelper(IRPTEventContext queryEventContext) {
			return null;
		}
	};

	/** The object on which the event initially occurred. */
	protected transient Object source_;

	/** Whether the event data may change after firing, so that keeping the event needs a clone. */
	protected transient boolean volatileData_;

	/** The layout of the data the event carries. */
	protected transient IRPTEventContext eventContext_;

	/** Limits the externalized data to what a listener's query asks for; null for all data. */
	protected transient RPTEventExternalizationHelper eventExternalizationHelper_;

	/**
	 * Set by the events that tell of the state of the report system itself (reports, managers,
	 * processes) rather than carry report data. Flow converters pass them on unchanged.
	 */
	protected boolean systemEvent_;

	/**
	 * For externalization purposes.
	 */
	public RPTEvent() {
	}

	/**
	 * Creates an event with non-volatile data.
	 *
	 * @param source the object on which the event initially occurred.
	 */
	public RPTEvent(Object source) {
		this(source, false);
	}

	/**
	 * @param source the object on which the event initially occurred.
	 * @param volatileData indicates whether the contents of the event is volatile (implies the need of cloning).
	 */
	public RPTEvent(Object source, boolean volatileData) {
		source_ = source;
		volatileData_ = volatileData;
	}

	/**
	 * @param source the object on which the event initially occurred.
	 * @param context the event context.
	 * @param volatileData indicates whether the contents of the event is volatile (implies the need of cloning).
	 */
	public RPTEvent(Object source, IRPTEventContext context, boolean volatileData) {
		this(source, volatileData);
		eventContext_ = context;
	}

	/**
	 * Tells whether the event tells of the state of the report system rather than carries data.
	 */
	public static boolean isSystemEvent(RPTEvent event) {
		// Null-safe, so callers can test an event they have not yet checked for null.
		return event != null && event.systemEvent_;
	}

	public Object getSource() {
		return source_;
	}

	public void setSource(Object newSource) {
		// Changes this instance in place; take a getShallowCopy first when the same event also
		// goes to other listeners.
		source_ = newSource;
	}

	public boolean isEventDataVolatile() {
		return volatileData_;
	}

	/**
	 * Marks the data as volatile, so that listeners keeping the event clone it first.
	 */
	public void markEventDataAsVolatile() {
		// No method of this class clears the flag again.
		volatileData_ = true;
	}

	public IRPTEventContext getEventContext() {
		return eventContext_;
	}

	public void setEventContext(IRPTEventContext context) {
		eventContext_ = context;
	}

	public RPTEventExternalizationHelper getEventExternalizationHelper() {
		return eventExternalizationHelper_;
	}

	public void setEventExternalizationHelper(RPTEventExternalizationHelper externalizationHelper) {
		eventExternalizationHelper_ = externalizationHelper;
	}

	/**
	 * Returns the amount of data the event holds; 1 for a single event.
	 */
	public int getWeight() {
		// Subclasses that hold several items override this; RPTBufferedTreeEvent, for example,
		// returns the node count of its tree.
		return 1;
	}

	/**
	 * Returns true when the event carries nothing a listener is interested in.
	 */
	public boolean isEmpty() {
		// The base event always counts as carrying something; subclasses override this to report
		// emptiness.
		return false;
	}

	/**
	 * Shallow copy; subclasses copy their volatile data.
	 */
	public Object clone() {
		try {
			// The class implements Cloneable, so Object.clone does not throw here; the catch only
			// satisfies the checked exception and would yield null.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			return null;
		}
	}

	/**
	 * Copy sharing all the data of this event, so that the source or the externalization helper
	 * can be changed without changing this event. Subclass data is not cloned.
	 */
	public RPTEvent getShallowCopy() {
		try {
			// This calls Object.clone directly, so subclass clone overrides that copy their data
			// are bypassed and both events share that data.
			return (RPTEvent) super.clone();
		} catch (CloneNotSupportedException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			return null;
		}
	}

	public int getImplId() {
		return EventService.getObjectImplId(this);
	}

	// IExternalizable support

	public void writeExternal(ObjectOutput out) throws IOException {
		// Only the system-event flag is written; the source, context, volatile flag and helper are
		// transient and are not sent.
		out.writeBoolean(systemEvent_);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Makes a fresh buffer on each call; callers reading many events can pass one buffer to
		// the two-argument variant instead.
		readExternal(in, new StringBuilder());
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		// Must read exactly what writeExternal wrote, and before any subclass fields.
		systemEvent_ = in.readBoolean();
	}

	public String toString(int requestedDetailsLevel) {
		return UtilityFunctions.getObjectClassName(this) + "[source=" + source_ + "]";
	}

	public String toString() {
		// Plain toString uses the medium details level.
		return toString(MEDIUM_DETAILS_LEVEL);
	}
}
