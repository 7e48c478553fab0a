package com.zalrizo.report;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * State event, represents state.
 */
public class RPTStateEvent
  extends RPTGroupEvent
{
	static final long serialVersionUID =  896919992632228257L;

	/**
	 * Creates event
	 */
	public RPTStateEvent()
	{
	}

	/**
	 * Copy constructor
	 * @param source Event source. Can be null
	 * @param event Original event
	 * @param query State query
	 * @param isFirst If true, then this state event is first
	 * @param isLast If true, then this state event is last
	 * @param isFlushing Flushing mode
	 */
	public RPTStateEvent(Object source,
						 RPTGroupEvent event,
						 IRPTStateQuery query,
						 boolean isFirst,
						 boolean isLast,
						 boolean isFlushing)
	{
		this(source,
			 event.events_,
			 query,
			 isFirst,
			 isLast,
			 isFlushing,
			 event.isEventDataVolatile());
	}

	/**
	 * Creates event,
	 * assigning to it data from {@code events} array (no new array will be
	 * created and reference to the original array will be saved)
	 * @param source Event source. Can be null
	 * @param events Events. Can be null
	 * @param query State query
	 * @param isFirst If true, then this state event is first
	 * @param isLast If true, then this state event is last
	 * @param volatileData Are event data volatile
	 */
	public RPTStateEvent(Object source,
						 RPTEvent[] events,
						 IRPTStateQuery query,
						 boolean isFirst,
						 boolean isLast,
						 boolean volatileData)
	{
		this(source, events, query, isFirst, isLast, true, volatileData);
	}

	public RPTStateEvent(Object source,
						 RPTEvent[] events,
						 IRPTStateQuery query,
						 boolean isFirst,
						 boolean isLast,
						 boolean isFlushing,
						 boolean volatileData)
	{
		super(source, events, volatileData);
		query_ = query;
		first_ = isFirst;
		last_ = isLast;
		flushing_ = isFlushing && isFirst;
	}

	/**
	 * Creates event,
	 * assigning to it data from {@code events} array (no new array will be
	 * created and reference to the original array will be saved).
	 * <code>isFirst</code> and
	 * <code>isLast</code> properties will return true
	 * @param source Event source. Can be null
	 * @param events Events. Can be null
	 * @param query State query
	 */
	public RPTStateEvent(Object source, RPTEvent[] events,
						 IRPTStateQuery query, boolean volatileData)
	{
		this(source, events, query, true, true, volatileData);
	}

	/**
	 * Constructor for a state change event which actually notifies about the
	 * absence of new events
	 * @param source Event source. Can be null
	 * @param query State query
	 */
	public RPTStateEvent(Object source, IRPTStateQuery query)
	{
		this(source, null, query, false);
	}

	/**
	 * Creates event,
	 * assigning to it data from {@code events} array (no new array will be
	 * created and reference to the original array will be saved).
	 * @param source Event source. Can be null
	 * @param events Events. Can be null
	 * @param query State query
	 * @param isFirst If true, then this state event is first
	 * @param isLast If true, then this state event is last
	 * @param percentsComplete Percents of completion this event represents
	 */
	public RPTStateEvent(Object source,
						 RPTEvent[] events,
						 IRPTStateQuery query,
						 boolean isFirst,
						 boolean isLast,
						 double percentsComplete,
						 boolean volatileData)
	{
		this(source, events, query, isFirst, isLast, true, volatileData);
		percentsComplete_ = percentsComplete;
	}

	/**
	 * Returns state query from which this change event has been created
	 */
	public IRPTStateQuery getStateQuery()
	{
		return query_;
	}

	/**
	 * Returns an indicator that this is the first event for this state
	 */
	public boolean isFirst()
	{
		return first_;
	}

	/**
	 * Returns an indicator that this is the last event for this state
	 */
	public boolean isLast()
	{
		return last_;
	}

	/**
	 * Returns true if this is the state event the purpose of which
	 * is notification for contained data flushing
	 *
	 * @see IRPTEventHandler#flush
	 *
	 * @see #isFirst
	 * @see #isLast
	 *
	 * @see #getEvents
	 * @see #getEventCount
	 * @see #getEvent
	 */
	public boolean isFlushing()
	{
		return flushing_;
	}

	/**
	 * Returns percents complete
	 */
	public double getPercentsComplete()
	{
		return percentsComplete_;
	}

	// WHATEVER_TEXT

	/**
	 * @param requestDetailsLevel see
	 * {@link IRPTEventContextManaged#constructWhateverText}
	 */
	public String toString(int requestDetailsLevel)
	{
		return "State event: isFirst = " + isFirst() +
		  ", isLast = " + isLast() + " ; " +
		  super.toString(requestDetailsLevel);
	}

	public String toString()
	{
		return "State event: isFirst = " + isFirst() +
		  ", isLast = " + isLast() + ", eventCount = " + getEventCount() +
		  ", query = " + getStateQuery() +
		  ", source = " + getSource();
	}

	// Public overrides

	public Object clone()
	{
		RPTStateEvent thisClone = (RPTStateEvent)super.clone();
		if (query_ != null) {
			thisClone.query_ = (IRPTStateQuery)query_.clone();
			thisClone.first_ = isFirst();
			thisClone.last_ = isLast();
		}
		return thisClone;
	}

	public boolean isEmpty()
	{
		return !first_ && !last_ && super.isEmpty();
	}

	public void writeExternal(ObjectOutput out)
	  throws IOException
	{
		super.writeExternal(out);
		out.writeBoolean(first_);
		out.writeBoolean(last_);
		out.writeBoolean(flushing_);
		out.writeDouble(percentsComplete_);
		out.writeObject(query_);
		// Should this event have event context?
		out.writeBoolean((getEventContext() != null));
	}

	public void readExternal(ObjectInput in,
								StringBuilder reusableBuffer)
	  throws IOException, ClassNotFoundException
	{
		super.readExternal(in, reusableBuffer);
		first_ = in.readBoolean();
		last_ = in.readBoolean();
		flushing_ = in.readBoolean();
		percentsComplete_ = in.readDouble();
		query_ = (IRPTStateQuery)in.readObject();
		/// With context
		boolean shouldHaveContext = in.readBoolean();
		if (shouldHaveContext)
			setEventContext(DUMMY_CONTEXT);
	}

	// DATA MEMBERS

	private boolean first_;
	private boolean last_;
	private IRPTStateQuery query_;
	private boolean flushing_;
	private double percentsComplete_ = Double.NaN;

}
