package com.zalrizo.report;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Server process state changes event
 */
public class RPTServerProcessEvent
  extends RPTEvent
{
	static final long serialVersionUID = 4326010588957344762L;

	// ACTIONS

	/**
	 * Server process is down
	 */
	public static final int PROCESS_IS_DOWN = 0;

	/**
	 * Server process is up
	 */
	public static final int PROCESS_IS_UP = 1;

	/**
	 * Returns action for the event
	 */
	public int getAction()
	{
		return action_;
	}

	/**
	 * Returns associated process name
	 */
	public String getProcessName()
	{
		return processName_;
	}

	// IExternalizable support

	public void writeExternal(ObjectOutput out)
	  throws IOException
	{
		super.writeExternal(out);
		out.writeShort(action_);
		UtilityFunctions.writeString(out, processName_);
	}

	public void readExternal(ObjectInput in,
								StringBuilder reusableBuffer)
	  throws IOException, ClassNotFoundException
	{
		super.readExternal(in, reusableBuffer);
		action_ = in.readShort();
		processName_ = UtilityFunctions.readString(in, reusableBuffer);
	}

	/**
	 * Creates event
	 */
	public RPTServerProcessEvent()
	{
		systemEvent_ = true;
	}

	/**
	 * Creates event
	 * @param source Event source
	 * @param processName Process name
	 * @param action Action
	 */
	public RPTServerProcessEvent(Object source, String processName, int action)
	{
		super(source, false);
		systemEvent_ = true;
		processName_ = processName;
		action_ = action;
	}

	// DATA MEMBERS
	private int action_;
	private String processName_;

}
