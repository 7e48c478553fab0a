/*
 * Lets a caller run a method on a remote object over JMS, either fire-and-forget or blocking until
 * the reply arrives. Synchronous calls take a fresh callback reference (reply destination plus an
 * increasing request id) from createCallbackRef and register a MethodInvoker under that id in
 * invokersById_. The invoker then sends the event through the subclass's sendInvocationEvent and
 * waits on its own monitor. onMessage, run by the JMS provider for each reply on the reply
 * destination, looks up the invoker by the reply's request id and hands it the result, which wakes
 * the waiting caller. The shared map is the only state linking calling threads to the delivery
 * thread.
 */
package com.zalrizo.jms.methodinvoke;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.util.GlobalSystem;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.MessageListener;

/**
 * Allows an object (the sender) to send a method to another (the target).
 * The sender may choose to asynchronously or synchronously send a 
 * <code>JMSMethodInvocation</code>. Once sent, the sender may choose to
 * simply wait for a response from the target or may choose to timeout
 * the calling thread if not in a given period of time.
 * The target object will execute the method and the
 * sender may receive the result of the execution. The sender's thread blocked
 * on the method call in this case will resume thereafter with the return value
 * from the target object's method execution.
 */
public abstract class JMSMethodInvocationSender implements MessageListener
{
	/** Value to pass as timeout (meaning infinite timeout) to {@link #invokeSynchronousMethod} */
	public static final long INFINITE_TIMEOUT = 0;

	/** Set to true to call session close() in close() */
	protected boolean closeSessionOnClose_;
	/**
	 * True when the reply destination is an ESTopic; onMessage then casts incoming messages
	 * directly to JMSReturnResultEvent instead of unwrapping an ObjectMessage.
	 */
	protected boolean isJMSProviderES_;

	/**
	 * All JMSInvokers are mapped by their reference to the remote object in
	 * the map. The reference consists of request id and the destination 
	 */
	private Map invokersById_;
	/** Destination this sender is receiving replies from */
	private Destination myDest_;
	/**
	 * An integer id, sequentially incremented, used to make the class unique
	 * for reference purposes
	 */
	private int requestId_;

	// Constructors --------------------------------------------------------

	/**
	 * Constructor for sender of method invocation
	 * @param myDest			The destination by which responses to this
	 *							sender's method invocation are to be received
	 * @param closeSessionOnClose Set to true if the caller of close() has
	 *                          created and established a session rather than
	 *                          having been given one
	 */
	protected JMSMethodInvocationSender(
		Destination myDest,
		boolean closeSessionOnClose)
	{
		// Decided once from the reply destination's type, so every reply this sender receives is
		// decoded the same way.
		isJMSProviderES_ = myDest instanceof ESTopic;
		closeSessionOnClose_ = closeSessionOnClose;

		// Synchronized because callers put and remove invokers on their own threads while
		// onMessage removes them on the provider's delivery thread.
		invokersById_ = Collections.synchronizedMap(new HashMap(53, 1));
		myDest_ = myDest;
	}

	// Methods -------------------------------------------------------------

	/**
	 * Called to invoke a method asynchronously on the target object 
	 * pointed to by <code>targetReference</code>. This method returns
	 * immediately after the method is sent on its way.
	 * References are object Destination and requestId and as such may be
	 * created easily given the destination.
	 * @param targetReference Reference to the remote object and method
	 *                        being invoked
	 * @param method          Name of the method to invoke on the target 
	 * @param paramTypes      Corresponds to the array of parameters to the
	 *                        method and represents the classes of each of the 
	 *                        objects in the params array
	 * @param params          Array of parameters to the method
	 * @see                   #invokeSynchronousMethod
	 */
	public final void invokeAsynchronousMethod(
		JMSObjectReference targetReference,
		String method,
		Class[] paramTypes,
		Serializable[] params)
		throws javax.jms.JMSException
	{
		// No callback reference is attached, so the target has no request id to reply to and no
		// invoker is registered to wait.
		sendInvocationEvent(
			createMethodInvocationEvent(targetReference, method, paramTypes, params),
			targetReference.getDestination());
	}

	/**
	 * Called to invoke a method synchronously on the target object pointed to 
	 * by <code>targetReference</code>. This method blocks until the method 
	 * has completed and a return value is obtained. Once rturned the 
	 * return value may be used by the caller.
	 * References are object Destination and requestId and as such may be
	 * created easily given the destination.
	 * @param targetReference Reference to the remote object and method
	 *                        being invoked
	 * @param method          Name of the method to invoke on the target 
	 * @param paramTypes      Corresponds to the array of parameters to the
	 *                        method and represents the classes of each of the 
	 *                        objects in the params array
	 * @param params          Array of parameters to the method
	 * @return                Result value from the method call or Throwable 
	 *                        if an exception was generated
	 * @see                   #invokeAsynchronousMethod
	 */
	public final Object invokeSynchronousMethod(
		JMSObjectReference targetReference,
		String method,
		Class[] paramTypes,
		Serializable[] params)
		throws javax.jms.JMSException, Throwable
	{
		try
		{
			// With INFINITE_TIMEOUT the wait loop in MethodInvoker.sendMethod ends only when the
			// invoker completes; a timeout exception, if one surfaces, is turned into a null
			// result.
			return invokeSynchronousMethod(
				targetReference, method, paramTypes, params, INFINITE_TIMEOUT);
		}
		catch (JMSInvokeTimeoutException ex)
		{
			return null;
		}
	}

	/**
	 * Called to invoke a method synchronously on the target object pointed 
	 * to by <code>targetReference</code>. This method with timeout blocks 
	 * until the method has completed and a return value is obtained or the 
	 * <code>timeout</code> value
	 * is exceeded. 
	 * Once returned the return value may be used by the caller.
	 * References are object Destination and requestId and as such may be created 
	 * easily given the destination.<br>
	 * If timeout is less than 0, the method will be called asynchronously and the
	 * method will never throw a timeout exception, but always return null.
	 * @param targetReference Reference to the remote object and method
	 *                        being invoked
	 * @param method          Name of the method to invoke on the target 
	 * @param paramTypes      Corresponds to the array of parameters to the
	 *                        method and represents the classes of each of 
	 *                        the objects in the params array
	 * @param params          Array of parameters to the method
	 * @param timeout         Specifies the number of milliseconds to wait
	 *                        before returning from the blocked method invoke
	 *                        call with an exception
	 * @return                Result value from the method call or Throwable 
	 *                        if an exception was generated
	 * @throws JMSInvokeTimeoutException   Thrown if no result arrived
	 *                        within the timeout period
	 * @see #INFINITE_TIMEOUT
	 * @see #invokeAsynchronousMethod
	 */
	public final Object invokeSynchronousMethod(
		JMSObjectReference targetReference,
		String method,
		Class[] paramTypes,
		Serializable[] params,
		long timeout)
		throws JMSInvokeTimeoutException, javax.jms.JMSException, Throwable
	{
		// A negative timeout sends without a callback reference, so nothing waits and null is
		// returned at once.
		if (timeout < 0)
		{
			invokeAsynchronousMethod(targetReference, method, paramTypes, params);
			return null;
		}

		// The callback reference carries this sender's reply destination and a new request id,
		// which the target copies into its JMSReturnResultEvent.
		JMSMethodInvocationEvent event =
			createMethodInvocationEvent(targetReference, method,
				paramTypes, params, createCallbackRef());

		MethodInvoker invoker = new MethodInvoker();
		// The reply is matched by this Integer key, taken from the same reference that travels
		// with the event, so the key and the reply's id always agree.
		Integer requestId = new Integer(event.getReplyToReference().getRequestId());
		// Registered before sending, so a reply that arrives quickly still finds its invoker in
		// onMessage.
		invokersById_.put(requestId, invoker);
		// Invoke the method and timeout if needs be
		invoker.sendMethod(event, requestId, timeout);
		
		// Return or throw corresponding to result
		if (invoker.getResult() instanceof Throwable)
			throw (Throwable)invoker.getResult();
		// A Throwable result from the target is rethrown above; any other value, including null,
		// is returned as is.
		return invoker.getResult();
	}

	/**
	 * Called to end communication with the mediator
	 */
	public synchronized void close() throws javax.jms.JMSException
	{
	}

	// Interface methods ---------------------------------------------------

	/**
	 * Return event arrived, let originator's thread waiting for return
	 * value know...
	 */
	public final void onMessage(javax.jms.Message message)
	{
		// The outer try covers only unwrapping the message; the inner one covers the lookup and
		// hand-off, so that no failure escapes back into the provider's delivery thread.
		try
		{
			JMSReturnResultEvent event;
			if (isJMSProviderES_)
			{
				event = (JMSReturnResultEvent)message;
			}
			else
			{
				// For providers other than the ES topic, the event arrives as the payload of an
				// ObjectMessage.
				event = (JMSReturnResultEvent)
					((javax.jms.ObjectMessage)message).getObject();
			}
			try
			{
				Integer requestId =
					new Integer(event.getReference().getRequestId());
				// Removing rather than reading means a second reply with the same id finds nothing
				// and is logged as unpaired.
				MethodInvoker invoker =
					(MethodInvoker)invokersById_.remove(requestId);
				if (null != invoker)
				{
					invoker.onReturnResult(event.getResult());
				}
				else
				{
					// Reached for replies to calls that already timed out (sendMethod removed
					// their invoker) or ids this sender never issued.
					GlobalSystem.getLogFacility().warning().write(
						"Unpaired ReturnResultEvent arrived for " +
						requestId + ", method=" + event.getMethodName());
				}
			}
			catch (Throwable ex)
			{
				// Catches anything from the event or the invoker, for example a null reference in
				// a reply, and only logs it.
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
		catch (javax.jms.JMSException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
	}

	// Protected -----------------------------------------------------------

	protected abstract void sendInvocationEvent(
		JMSMethodInvocationEvent event, 
		Destination targetDestination)
		throws javax.jms.JMSException;
	
	/**
	 * Returns the correct invocation event to send to the target. This 
	 * invocation event must not contain a reference for a return of result.
	 * @param targetReference Reference to the remote object and method
	 *                        being invoked
	 * @param method          Name of the method to invoke on the target 
	 * @param paramTypes      Corresponds to the array of parameters to the
	 *                        method and represents the classes of each of 
	 *                        the objects in the params array
	 * @param params          Array of parameters to the method
	 * @return                Event representing the method call data
	 */
	protected final JMSMethodInvocationEvent createMethodInvocationEvent(
		JMSObjectReference targetReference,
		String method,
		Class[] paramTypes,
		Serializable[] params)
	{
		// Used for asynchronous calls, so the event carries no reply reference.
		return new JMSMethodInvocationEvent(
			createMethodInvocation(targetReference, method, paramTypes, params));
	}

	/**
	 * Returns the correct invocation event to send to the target. This 
	 * invocation event must contain a reference for a return of result when
	 * the target invokes the method and returns a value.
	 * @param targetReference Reference to the remote object and method
	 *                        being invoked
	 * @param method          Name of the method to invoke on the target 
	 * @param paramTypes      Corresponds to the array of parameters to the
	 *                        method and represents the classes of each of 
	 *                        the objects in the params array
	 * @param params          Array of parameters to the method
	 * @param callBackReference The reference to which replies should be sent
	 * @return                Event representing the method call data
	 */
	protected final JMSMethodInvocationEvent createMethodInvocationEvent(
		JMSObjectReference targetReference,
		String method,
		Class[] paramTypes,
		Serializable[] params,
		JMSObjectReference callBackReference)
	{
		// Used for synchronous calls; the callback reference is what later lets onMessage route
		// the reply.
		return new JMSMethodInvocationEvent(
			createMethodInvocation(targetReference, method, paramTypes, params),
			callBackReference);
	}

	/**
	 * Builds the method invocation data sent to the target.
	 */
	protected final JMSMethodInvocation createMethodInvocation(
		JMSObjectReference targetReference,
		String method,
		Class[] paramTypes,
		Serializable[] params)
	{
		return new JMSMethodInvocation(targetReference, method, paramTypes, params);
	}
	
	/**
	 * Returns the destination this sender receives replies on
	 */
	protected final Destination getTargetDestination()
	{
		// Returns myDest_, the reply destination given to the constructor, not a target's
		// destination.
		return myDest_;
	}

	// Package -------------------------------------------------------------

	/**
	 * Creates a <code>JMSObjectReference</code> with the resources specified 
	 * to create the local return reference.
	 */
	final synchronized JMSObjectReference createCallbackRef()
	{
		// Synchronized so concurrent callers never get the same id; the pre-increment makes the
		// first id 1, distinct from REQUEST_ID_NOT_APPLICABLE (0).
		return new JMSObjectReference(myDest_, ++requestId_);
	}
	
	// Private -------------------------------------------------------------

	/**
	 * Encapsulates all methods and an event to do with the handling of the
	 * transmission and reply of a particular JMS method invocation. Works 
	 * with <code>JMSMethodInvocationReceiver</code> to achieve this.
	 */
	private class MethodInvoker
	{
		// Fields ----------------------------------------------------------
		
		/** Set to true when finished or closed */
		private boolean completed_;
		/** Return result from remote machine */
		private Object result_;

		// Methods ---------------------------------------------------------

		/**
		 * Returns the result received from the target, if any.
		 */
		final Object getResult()
		{
			return result_;
		}
		
		/**
		 * Sends the actual method content and waits on the return from that 
		 * dispatching. We don't complicate the issue by simultaneously 
		 * waiting for not only a reply, but also an acknowledgement of
		 * delivery to the receiver - we still assume throughput is correct (QoS)
		 * and if it's not, then we still cannot throw an exception then (but the
		 * sender will receive exception at some point.)
		 */
		final synchronized void sendMethod(
			JMSMethodInvocationEvent event, 
			Integer requestId, 
			long timeout)
			throws JMSInvokeTimeoutException, javax.jms.JMSException
		{
			// Sending while holding this invoker's monitor means onReturnResult, which also needs
			// the monitor, cannot run until wait() below releases it, so an early reply is never
			// lost before the wait starts.
			sendInvocationEvent(event, 
				event.getMethodInvocation().getTargetReference().getDestination());
			
			// The start time is taken after sending, so the timeout measures only the wait for the
			// reply.
			long startTime = System.currentTimeMillis();
			long timeWaited = 0;
			do
			{
				try
				{
					// Waits for the remaining time on wake-ups that come early: with timeout 5000
					// and a wake-up after 1200 ms, the next wait is 3800 ms; a timeout of 0 waits
					// without limit.
					wait(0 < timeout ? timeout - timeWaited : 0);
				}
				catch (InterruptedException ex)
				{
				}

				// Elapsed time is tracked only for a positive timeout; for 0 the loop condition
				// ignores it, and an interrupt simply repeats the wait.
				if (0 < timeout)
					timeWaited = System.currentTimeMillis() - startTime;

			}	while (!completed_ &&
					(0 >= timeout || timeWaited < timeout));

			// Checked while still holding the monitor, so a reply cannot complete the invoker
			// between this test and the changes below.
			if (!completed_)
			{
				// Dropping the map entry makes a late reply fall into onMessage's unpaired-warning
				// branch.
				invokersById_.remove(requestId);
				// Marking completed stops onReturnResult from storing a result if the reply's
				// thread already removed this invoker from the map.
				completed_ = true;
				throw new JMSInvokeTimeoutException(
					event.getMethodInvocation(), timeout);
			}
		}
		
		/**
		 * Called to close the invocation so that close() in the owning 
		 * class may be implemented safely. Also unblocks if waiting in 
		 * sendMethod() above.
		 */
		final synchronized void close()
		{
			// notifyAll wakes the thread in sendMethod, whose loop then ends because completed_ is
			// true; result_ stays null.
			completed_ = true;
			notifyAll();
		}

		/**
		 * Called to set the return value arriving from the remote object 
		 * to whom we estabilshed the call with. Also signals any threads 
		 * waiting because a synchronous call was used. 
		 * 
		 * @param result The result - if an exception occured on the remote 
		 *               machine, this will be a throwable object; otherwise 
		 *               this will be the method's return value
		 */
		final synchronized void onReturnResult(Object result)
		{
			// Make sure we don't overwrite already set close/timeout
			if (!completed_)
			{
				// Only the first of reply, close or timeout takes effect; later ones are ignored.
				completed_ = true;
				result_ = result;
				// Only the one thread blocked in sendMethod ever waits on this invoker, so notify
				// is enough.
				notify();
			}
		}
	}  // MethodInvoker
}
