/*
 * Carries a remote method's result back to the caller that sent the invocation. The receiver
 * builds it from the invocation event, copying that event's reply reference and method name. On
 * arrival, JMSMethodInvocationSender.onMessage uses the reference's request id to find the waiting
 * invoker and passes it the result, which may be a Throwable the target raised.
 */
package com.zalrizo.jms.methodinvoke;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class is used exclusively to return a result derived from 
 * a method having been invoked remotely.
 */
public final class JMSReturnResultEvent extends ESEventBase
{
	// Fields --------------------------------------------------------

	private JMSObjectReference replyToRef_;
	private String methodName_;
	private Object result_;

	// Constructors --------------------------------------------------------

	/** Constructor for use by EventService dispatcher */
	public JMSReturnResultEvent()
	{
	}

	/**
	 * Constructor for this class, only used from JMSMethodInvocationReceiver.
	 * @param event             The invocation event this result answers; supplies
	 *                          the reply reference and the method name
	 * @param result            The result of the method invocation
	 */
	JMSReturnResultEvent(JMSMethodInvocationEvent event, Object result)
	{
		// The reply reference is the callback reference the sender attached, so its request id is
		// the key the sender registered.
		this.replyToRef_ = event.getReplyToReference();
		this.methodName_ = event.getMethodInvocation().getMethodName();
		this.result_ = result;
	}

	// Methods -------------------------------------------------------------

	/**
	 * Called to get the reference to which this return value result should
	 * be sent.
	 */
	final JMSObjectReference getReference()
	{
		return replyToRef_;
	}

	/**
	 * Called to get the method-name the result is from.
	 */
	final String getMethodName()
	{
		return methodName_;
	}

	/**
	 * Called to get the result from the method invocation.
	 */
	final Object getResult()
	{
		return result_;
	}

	// Interface Serializable ----------------------------------------------

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		// The order written here (reference, method name, result) is the order readExternal reads
		// back.
		replyToRef_.writeExternal(out);
		UtilityFunctions.writeString(out, methodName_);
		out.writeObject(result_);
	}

	public final void readExternal(ObjectInput in, StringBuilder reusableBuffer)
		throws IOException, ClassNotFoundException
	{
		// A fresh reference is filled from the stream, using the same reusable buffer as the
		// method name read.
		replyToRef_ = new JMSObjectReference();
		replyToRef_.readExternal(in, reusableBuffer);
		methodName_ = UtilityFunctions.readString(in, reusableBuffer);
		result_ = in.readObject();
	}
}
