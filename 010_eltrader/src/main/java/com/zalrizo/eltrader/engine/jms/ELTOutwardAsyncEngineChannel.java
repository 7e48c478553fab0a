/*
 * Sends engine method-invocation events over JMS to a remote proxy's channel topic, and owns a
 * subscriber on the local proxy's channel topic for the callbacks that come back. The constructor
 * connects the publisher at once. setAsyncCallbackListenerProxy then builds the callback
 * subscriber, and each post or send call reads that subscriber for the callback topic name it
 * stamps on the event, so that call has to run before the first post or send. The four post and
 * send methods differ only in single versus multiple messages and the boolean flag they pass: true
 * for post, false for send. JMS failures are logged here, not rethrown.
 */
package com.zalrizo.eltrader.engine.jms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineJMSUtil;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * Subscribe to async data from the local engine
 * to route outward to remote proxies.
 */
public class ELTOutwardAsyncEngineChannel
{
	/**
	 * Create a remote engine proxy async channel. 
	 * Call setAsyncCallbackListenerProxy() to tell 
	 * the remote engine proxy how to send data back via 
	 * an asynchronous callback.
	 * @param remoteProxyName Name of channel. 
	 * @param adapterProperties contain the config for the connection
	 */
	public ELTOutwardAsyncEngineChannel(String remoteProxyName, XMLData adapterProperties)
	{
		// Stored before initialize() because connect() builds the publisher from this name and the
		// warning log quotes it.
		remoteProxyName_ = remoteProxyName;
		initialize(adapterProperties);
	}


	protected void initialize(XMLData adapterProperties)
	{
		try
		{
			// A JMS failure inside connect() is logged there and leaves the channel unconnected
			// rather than failing construction.
			connect();
		}
		catch (CannotConnectException ex)
		{
			ELTSystem.getLogFacility().warning().write(2,
					new Object[]{"Unable to connect to remote engine proxy '",
							remoteProxyName_, "': ", ex.getMessage()});
		}
	}

	protected boolean isConnected()
	{
		// The publisher alone marks a connection; the callback subscriber plays no part in this
		// test.
		return (null != publisher_);
	}

	protected void connect() throws CannotConnectException
	{
		try
		{
			// An existing publisher is reused, so calling connect() again after a success does
			// nothing.
			if (null == publisher_)
				publisher_ = new ELTOutwardAsyncEngineChannelPublisher(remoteProxyName_);
		}
		catch (JMSException ex)
		{
			// publisher_ stays null here, so isConnected() keeps reporting false.
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Set a proxy that the local engine will use to 
	 * send data back to the remote proxy asynchronously.
	 */
	public final void setAsyncCallbackListenerProxy(
		ELTAsyncCallbackListenerProxy asyncCallbackListenerProxy,
		String localProxyName)
		throws JMSException
	{
		// Only the first call creates the subscriber and binds it to the local proxy's channel
		// topic; later calls just swap the listener and ignore the localProxyName given.
		if (null == callbackSubscriber_)
			callbackSubscriber_ =
				new ELTOutwardAsyncEngineChannelCallbackSubscriber(asyncCallbackListenerProxy, localProxyName);
		else callbackSubscriber_.setListener(asyncCallbackListenerProxy);
	}

	protected void disconnect()
	{
		// The publisher is closed before the subscriber; callbackSubscriber_ is cleared only when
		// its close succeeds, so a failed close leaves it set.
		publisher_.close();
		publisher_ = null;
		if (null != callbackSubscriber_)
		{
			try
			{
				callbackSubscriber_.close();
				callbackSubscriber_ = null;
			}
			catch (JMSException ex)
			{
				ELTSystem.getLogFacility().error().write(ex);
			}
		}
	}

	/**
	 * @param message ELTMessage, String or ELTFieldGroup. 
	 */
	public final void postInternalMessageAsynchronously(
		UserTicket userTicket,
		ELTConnectionName connectionName,
		Object message)
		throws
			ELTConnectionUnavailableException,
			ELTConnectionUnknownException,
			ELTInvalidMessageException,
			PersistentStorageException
	{
		try
		{
			// The runtime type picks the event constructor; anything that is neither ELTMessage
			// nor String falls to the ELTFieldGroup cast and throws ClassCastException if it is
			// some other type. The true flag is what separates post from send.
			if (message instanceof ELTMessage)
				publisher_.publishEvent(
					new ELTMessageMethodInvocationEvent(
						userTicket,
						connectionName,
						(ELTMessage) message,
						true,
						getCallbackDestination()));

			else if (message instanceof String)
				publisher_.publishEvent(
					new ELTMessageMethodInvocationEvent(
						userTicket,
						connectionName,
						(String) message,
						true,
						getCallbackDestination()));

			else
				publisher_.publishEvent(
					new ELTMessageMethodInvocationEvent(
						userTicket,
						connectionName,
						(ELTFieldGroup) message,
						true,
						getCallbackDestination()));
		}
		catch (JMSException ex)
		{
			// Publish failures are logged and swallowed, so the caller sees a normal return.
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * @param messages Array of ELTMessage or ELTFieldGroup. 
	 */
	public final void postMultipleInternalMessagesAsynchronously(
		UserTicket userTicket,
		ELTConnectionName connectionName,
		Object[] messages)
		throws
			ELTConnectionUnavailableException,
			ELTConnectionUnknownException,
			ELTInvalidMessageException,
			PersistentStorageException
	{
		try
		{
			// The whole array travels as one event, so a batch of three messages is a single
			// publish.
			publisher_.publishEvent(
				new ELTMultipleMessageMethodInvocationEvent(
					userTicket,
					connectionName,
					messages,
					true,
					getCallbackDestination()));
		}
		catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * @param message ELTMessage, String or ELTFieldGroup. 
	 */
	public final void sendMessageAsynchronously(
		UserTicket userTicket,
		ELTConnectionName connectionName,
		Object message)
		throws
			ELTConnectionUnavailableException,
			ELTConnectionUnknownException,
			ELTNotConnectedException,
			ELTInvalidMessageException,
			PersistentStorageException
	{
		try
		{
			// Same type dispatch as postInternalMessageAsynchronously, but every branch passes
			// false as the flag.
			if (message instanceof ELTMessage)
				publisher_.publishEvent(
					new ELTMessageMethodInvocationEvent(
						userTicket,
						connectionName,
						(ELTMessage) message,
						false,
						getCallbackDestination()));

			else if (message instanceof String)
				publisher_.publishEvent(
					new ELTMessageMethodInvocationEvent(
						userTicket,
						connectionName,
						(String) message,
						false,
						getCallbackDestination()));

			else
				publisher_.publishEvent(
					new ELTMessageMethodInvocationEvent(
						userTicket,
						connectionName,
						(ELTFieldGroup) message,
						false,
						getCallbackDestination()));
		}
		catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * @param requests Array of ELTMessage or ELTFieldGroup. 
	 */
	public final void sendMultipleMessagesAsynchronously(
		UserTicket userTicket,
		ELTConnectionName connectionName,
		Object[] requests)
		throws
			ELTConnectionUnavailableException,
			ELTConnectionUnknownException,
			ELTNotConnectedException,
			ELTInvalidMessageException,
			PersistentStorageException
	{
		try
		{
			// One event for the whole batch, carrying false as the flag.
			publisher_.publishEvent(
				new ELTMultipleMessageMethodInvocationEvent(
					userTicket,
					connectionName,
					requests,
					false,
					getCallbackDestination()));
		}
		catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}


	private final String getCallbackDestination()
	{
		// Delegates straight to the subscriber, so setAsyncCallbackListenerProxy must have run
		// before this is reached.
		return callbackSubscriber_.getCallbackDestination();
	}

/* Private inner classes. */


	private class ELTOutwardAsyncEngineChannelPublisher extends ELTJmsPublisherBase
	{
		ELTOutwardAsyncEngineChannelPublisher(String remoteProxyName)
			throws JMSException
		{
			// Publishes to the destination ELTEngineJMSUtil derives from the remote proxy's name;
			// the raw name is kept only to label the session.
			super(ELTEngineJMSUtil.getMsgChannelDestName(remoteProxyName));
			remoteProxy_ = remoteProxyName;
		}

		/**
		 * Simply changes the name of session.
		 */
		@Override
		protected TopicSession createTopicSession(TopicConnection connection)
			throws JMSException
		{
			// Non-transacted, auto-acknowledged session; when it is an ESSession it is named from
			// the remote proxy, e.g. "X channel publisher" for proxy X.
			session_ = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			if (session_ instanceof ESSession)
				((ESSession) session_).setName(remoteProxy_ + " channel publisher");
			return session_;
		}

		private String remoteProxy_;
	}


	private class ELTOutwardAsyncEngineChannelCallbackSubscriber
		extends ELTJmsSubscriberBase
	{
		ELTOutwardAsyncEngineChannelCallbackSubscriber(
			ELTAsyncCallbackListenerProxy listenerProxy,
			String localProxyName)
			throws JMSException
		{
			// Subscribes, through the system's default topic session, to the destination derived
			// from the local proxy name and hands received data to listenerProxy.
			super(listenerProxy,
				ELTEngineJMSUtil.getMsgChannelDestName(localProxyName),
				ELTSystem.getDefaultTopicSession());
			listenerProxy_ = listenerProxy;
			localProxy_ = localProxyName;
		}
		/**
		 * Simply changes the name of session.
		 */
		@Override
		protected TopicSession createTopicSession(TopicConnection connection)
			throws JMSException
		{
			// Same session settings as the publisher, labelled "<local proxy> async callback
			// subscriber" when it is an ESSession.
			session_ = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			if (session_ instanceof ESSession)
				((ESSession) session_).setName(localProxy_ + " async callback subscriber");
			return session_;
		}

		String getCallbackDestination()
		{
			try
			{
				// Gives the subscribed topic's name only while the proxy holds an async callback
				// listener, otherwise null, which the events then carry. It reads the outer
				// callbackSubscriber_, which refers to this instance once
				// setAsyncCallbackListenerProxy has assigned it.
				return (null == listenerProxy_.getAsyncCallbackListener()) ?
					null : callbackSubscriber_.getTopic().getTopicName();
			}
			catch (JMSException ex)
			{
				ELTSystem.getLogFacility().warning().write(ex);
				// A failed topic lookup is logged as a warning and handled like having no
				// callback.
				return null;
			}
		}


		private ELTAsyncCallbackListenerProxy listenerProxy_;
		private String localProxy_;
	}


/* End of private inner classes. */


	/**
	 * Subscribe to callback data from the remote proxy.
	 */
	private ELTOutwardAsyncEngineChannelCallbackSubscriber callbackSubscriber_;

	/**
	 * Publish data to remote proxy.
	 */
	private ELTOutwardAsyncEngineChannelPublisher publisher_;


	/** Name of remote proxy asynchronous data channel. */
	private String remoteProxyName_;
}
