package com.zalrizo.report;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * System event fired by report element to inform listeners about an action that happened to it.
 */

public class RPTElementStatusEvent extends RPTEvent
{
	static final long serialVersionUID = 7027011353071403311L;

	/**
	 * Structure of the element was changed.
	 */

	public static final int ACTION_STRUCTURE_CHANGED = 0;

	/**
	 * Action which happened to the element.
	 *
	 * @see #getAction()
	 */

	private int action_;

	/**
	 * Creates unset object.
	 */

	public RPTElementStatusEvent()
	{
		// Set in both constructors, so an instance created for deserialization is also a system
		// event.
		systemEvent_ = true;
	}

	/**
	 * Creates object with specified data.
	 *
	 * @param sourceElement
	 *    Element which fires this event
	 * @param action
	 *    Action which happened to the element
	 */

	public RPTElementStatusEvent(IRPTElement sourceElement, int action)
	{
		super(sourceElement, false);
		systemEvent_ = true;
		action_ = action;
	}

	// property getters/setters

	/**
	 * Returns action which happened to the element.
	 */

	public int getAction(){ return action_;}

	// class-specific implementation of RPTEvent

	/**
	 * Calls superclass {@link RPTEvent#writeExternal(ObjectOutput) writeExternal()} method and then
	 * writes action as short.
	 */

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);

		// Written as a short: values outside -32768..32767 come back changed, e.g. 70000 is read
		// as 4464. The write order must match readExternal.
		out.writeShort(action_);
	}

	/**
	 * Calls superclass method and then reads action written as short.
	 */

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(in, reusableBuffer);

		action_ = in.readShort();
	}
}
