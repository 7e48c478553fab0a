/*
 * Routes outgoing order-management messages either through the engine proxy or, when the engine is
 * off, to the OMS component as plain strings. With the engine on, the constructor reads the
 * loopback destination and the engine listener configuration. For each configured connection it
 * seeds a guaranteed listener with the last consumed message ids from the database, then recovers
 * possibly lost messages and subscribes. Incoming application messages pass through the inner
 * listener to the message dictionary. Each send resolves an empty destination to the loopback
 * default, maps it to a connection name, and either posts the message internally or sends it.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTGuaranteedEngineMessageListener;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

/**
 * Sends and posts OMS messages through the engine, or through the OMS component
 * when no engine is used.
 */
public class OMSPeer
{
	public OMSPeer(boolean asClient)
	{
		// Goes through the four-argument form with a preprocessor, which calls the full
		// constructor with the engine on. So this peer uses the engine, with no remote engine, no
		// observable and no preprocessor.
		this(asClient, false, false, null);
	}

	public OMSPeer(boolean asClient, String eventServicePublisherPreprocessor)
	{
		this(asClient, false, false, eventServicePublisherPreprocessor);
	}

	public OMSPeer(boolean asClient, boolean remoteEngine, boolean runObservable)
	{
	   // Unlike the four-boolean overload, this form has no engine flag and always passes true for
	   // it.
	   this(true,asClient,remoteEngine,runObservable,null);
	}

	public OMSPeer(boolean asClient, boolean remoteEngine, boolean runObservable, String eventServicePublisherPreprocessor)
	{
	   this(true,asClient,remoteEngine,runObservable,eventServicePublisherPreprocessor);
	}

	public OMSPeer(boolean useEngine, boolean asClient, boolean remoteEngine, boolean runObservable)
	{
	   this(useEngine,asClient,remoteEngine,runObservable,null);
	}

	/**
	 * Subscribes to the engine connections listed in the engine listener configuration.
	 * @param useEngine whether the engine is used at all
	 * @param asClient client mode
	 * @param remoteEngine remote engine
	 * @param runObservable run observable
	 * @param eventServicePublisherPreprocessor message preprocessor set on each connection, or null
	 */
	public OMSPeer(boolean useEngine, boolean asClient, boolean remoteEngine, boolean runObservable, String eventServicePublisherPreprocessor)
	{
		// Stored before the early return, so isUsingEngine and the gated methods see false. In
		// that case the loopback destination stays null.
		useEngine_ = useEngine;
		if ( !useEngine )
		{
			return;
		}
		// If the TransactionDestinationList part is absent, the loopback destination stays null.
		// If the part exists but lacks the attribute, it becomes the empty string.
		XMLData transactionDestinationListData = OMSystem.getConfigData().getDocumentPart("TransactionDestinationList", false);
		if (transactionDestinationListData != null)
		{
			defaultLoopbackTransactionDestination_ = transactionDestinationListData.getAttributeStringValue( "defaultLoopbackTransactionDestination", "" );
		}
		// The EngineListener part is dereferenced below without a null check, so an engine-enabled
		// peer needs it in the configuration.
		XMLData messageListenerProperties = OMSystem.getConfigData().getDocumentPart(new XMLDataPathElement("EngineListener"));
		ELTGuaranteedEngineMessageListener guaranteedMsgListener = new ELTGuaranteedEngineMessageListener(new MessageListener());
		String[] connections = messageListenerProperties.getAttributeArrayValue("connectionNames", true);

		// Walks the configured connection names from last to first. Each connection gets both
		// resume ids, plus the optional preprocessor, before recovery runs.
		for ( int i = connections.length-1; i >= 0; --i )
		{
			ELTConnectionName connectionName = new ELTConnectionName(connections[i]);
			// The database flag true is paired with the from-counterparty setter and false with
			// the to-counterparty setter, so each direction resumes from its own stored id.
			guaranteedMsgListener.setLastConsumedAppMessageFromCounterPartyId(
			connectionName, OMSystem.db().getLastConnectionMsgId(connectionName, true));
			guaranteedMsgListener.setLastConsumedAppMessageToCounterPartyId(
			connectionName, OMSystem.db().getLastConnectionMsgId(connectionName, false));

			// The preprocessor is set on the engine proxy for each connection, only when one was
			// passed in.
			if(eventServicePublisherPreprocessor!=null)
			{
			   ELTSystem.getEngineProxy().setMessagePreprocessor(UserTicket.getSystemTicket(),
				  connectionName, eventServicePublisherPreprocessor);
			}
		}
		// Runs after every connection's resume ids are set and before the subscription is made.
		guaranteedMsgListener.retrievePotentiallyLostMessages();

		try
		{
			ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), guaranteedMsgListener, messageListenerProperties );
		}
		catch (ELTInvalidConfigPropertiesException ice)
		{
			// A configuration error during subscribe is only logged. The constructor still
			// completes, leaving useEngine_ true with no subscription in place.
			OMSystem.getLogFacility().error().write( 1, ice );
		}
	}

	/**
	 * Connects to a given transaction destination.
	 * @param connectionName connection name
	 */
	public void connect( String connectionName )
	{
		// Does nothing when the engine is off.
		if ( !useEngine_ )
		{
			return;
		}
		try
		{
			// The raw name is wrapped directly as a connection name, without mapping through the
			// engine connection info. Any failure is logged in two writes and not rethrown.
			ELTSystem.getEngineProxy().connect(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName));
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 1, new Object[]{"couldn't connect to ", connectionName } );
			OMSystem.getLogFacility().error().write( 0, e );
		}
	}

	/**
	 * Disconnects from a given transaction destination.
	 * @param connectionName connection name
	 */
	public void disconnect( String connectionName )
	{
		if ( !useEngine_ )
		{
			return;
		}
		try
		{
			// Passes the fixed reason text "disconnect" to the engine. Failures are logged as in
			// connect and not rethrown.
			ELTSystem.getEngineProxy().disconnect(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName),"disconnect");
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 1, new Object[]{"couldn't disconnect from ", connectionName } );
			OMSystem.getLogFacility().error().write( 0, e );
		}
	}

	public boolean isConnectedTo(String transactionDestination)
	{
		// Also returns false when the engine check throws, because the exception is logged and
		// control falls through to the final return.
		if (!useEngine_)
		{
			return false;
		}

		try
		{
			// The destination is mapped through the connection info. No loopback default is
			// applied here, so an empty destination is passed through as is.
			return ELTSystem.getEngineProxy().isConnected(UserTicket.getSystemTicket(), OMSystem.getEngineConnectionInfo().getConnectionName(transactionDestination));
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 1, e );
		}
		return false;
	}

	/**
	 * Sends out a message to a given transaction destination.
	 * @param transactionDestination transaction destination name
	 * @param m message
	 */
	public void sendMessage(String transactionDestination, ELTMessage m)
	{
		// Checked exceptions are logged and swallowed, while runtime exceptions are logged and
		// rethrown. Routing is chosen by useEngine_.
		try
		{
			if ( useEngine_ )
			{
				// On the engine path the preprocessor sees the message's fields before the
				// destination is resolved. The non-engine path skips it.
				if ( null != OMSystem.getEnginePreprocessor() )
				{
					OMSystem.getEnginePreprocessor().onEvent( m.getFields() );
				}
				// A null or empty destination becomes the loopback default, and any other value is
				// kept. For example, "" becomes the configured default, which may itself be null
				// or "".
				transactionDestination = ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
					? defaultLoopbackTransactionDestination_ : transactionDestination;
				ELTConnectionName connName = OMSystem.getEngineConnectionInfo().getConnectionName( transactionDestination );
				boolean isClientMode = OMSystem.getEngineConnectionInfo().getTransactionDestinationMode( transactionDestination );
				// Whether the message is posted internally or sent out depends on both the message
				// and the client mode configured for the destination.
				if ( OMSystem.getEngineConnectionInfo().isForInternalPosting( m, isClientMode ) )
				{
					// the Message received must be updated as internally generated
					m.setFieldValue( 16575, true );
					ELTSystem.getEngineProxy().postInternalMessage( UserTicket.getSystemTicket(), connName, m );
				}
				else
				{
					ELTSystem.getEngineProxy().sendMessage( UserTicket.getSystemTicket(), connName, m );
				}
			}
			else
			{
				// Without the engine, the message goes out in string form. If there is no OMS
				// component, nothing is sent and nothing is logged.
				if ( null != OMSystem.getOMSComponent() )
				{
					OMSystem.getOMSComponent().sendMessage( ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
						? defaultLoopbackTransactionDestination_ : transactionDestination, m.stringValue() );
				}
			}
		}
		catch ( Exception e )
		{
			// This overload logs at level 1 with a text prefix, while the other send and post
			// methods log the bare exception at level 0.
			OMSystem.getLogFacility().error().write( 1, new Object[]{"couldn't send message: ", e } );
			if ( e instanceof RuntimeException )
			{
				throw ( RuntimeException )e;
			}
		}
	}

	/**
	 * Sends an application message to a given transaction destination.
	 * @param transactionDestination transaction destination name
	 * @param fields message fields
	 */
	public void sendMessage( String transactionDestination, ELTFieldGroup fields )
	{
		// Follows the same path as the message overload, but on a field group. The
		// internal-posting mark is set on the caller's own group, so the caller sees that change
		// afterwards.
		try
		{
			if ( useEngine_ )
			{
				if ( null != OMSystem.getEnginePreprocessor() )
				{
					OMSystem.getEnginePreprocessor().onEvent( fields );
				}
				transactionDestination = ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
					? defaultLoopbackTransactionDestination_ : transactionDestination;
				ELTConnectionName connName = OMSystem.getEngineConnectionInfo().getConnectionName( transactionDestination );
				boolean isClientMode = OMSystem.getEngineConnectionInfo().getTransactionDestinationMode( transactionDestination );
				if ( OMSystem.getEngineConnectionInfo().isForInternalPosting( fields, isClientMode ) )
				{
					// the Message received must be updated as internally generated
					fields.setFieldValue( 16575, true );
					ELTSystem.getEngineProxy().postInternalMessage( UserTicket.getSystemTicket(), connName, fields );
				}
				else
				{
					ELTSystem.getEngineProxy().sendMessage( UserTicket.getSystemTicket(), connName, fields );
				}
			}
			else
			{
				if ( null != OMSystem.getOMSComponent() )
				{
					OMSystem.getOMSComponent().sendMessage( ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
						? defaultLoopbackTransactionDestination_ : transactionDestination, fields.stringValue() );
				}
			}
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 0, e );
			if ( e instanceof RuntimeException )
			{
				throw ( RuntimeException )e;
			}
		}
	}

	/**
	 * Sends an application message to a given transaction destination.
	 * @param transactionDestination transaction destination name
	 * @param messageString message in string form
	 */
	public void sendMessage( String transactionDestination, String messageString )
	{
		try
		{
			if ( useEngine_ )
			{
				// The string is parsed only on the engine path. The non-engine path forwards the
				// original string unchanged, so a parse failure matters only when the engine is
				// on.
				ELTFieldGroup fields = ELTMessage.valueOf( messageString ).getFields();
				if ( null != OMSystem.getEnginePreprocessor() )
				{
					OMSystem.getEnginePreprocessor().onEvent( fields );
				}
				transactionDestination = ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
					? defaultLoopbackTransactionDestination_ : transactionDestination;
				ELTConnectionName connName = OMSystem.getEngineConnectionInfo().getConnectionName( transactionDestination );
				boolean isClientMode = OMSystem.getEngineConnectionInfo().getTransactionDestinationMode( transactionDestination );
				if ( OMSystem.getEngineConnectionInfo().isForInternalPosting( fields, isClientMode ) )
				{
					// the Message received must be updated as internally generated
					fields.setFieldValue( 16575, true );
					ELTSystem.getEngineProxy().postInternalMessage( UserTicket.getSystemTicket(), connName, fields );
				}
				else
				{
					ELTSystem.getEngineProxy().sendMessage( UserTicket.getSystemTicket(), connName, fields );
				}
			}
			else
			{
				if ( null != OMSystem.getOMSComponent() )
				{
					OMSystem.getOMSComponent().sendMessage( ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
						? defaultLoopbackTransactionDestination_ : transactionDestination, messageString );
				}
			}
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 0, e );
			if ( e instanceof RuntimeException )
			{
				throw ( RuntimeException )e;
			}
		}
	}

	/**
	 * Posts an application message internally on the connection of a given transaction destination.
	 * @param transactionDestination transaction destination name
	 * @param fields message fields
	 */
	public void postInternalMessage( String transactionDestination, ELTFieldGroup fields )
	{
		// Unlike sendMessage, this neither checks useEngine_ nor consults the internal-posting
		// rule or sets the mark. It always posts to the engine proxy after resolving the
		// destination.
		try
		{
			if ( null != OMSystem.getEnginePreprocessor() )
			{
				OMSystem.getEnginePreprocessor().onEvent( fields );
			}
			transactionDestination = ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
				? defaultLoopbackTransactionDestination_ : transactionDestination;
			ELTConnectionName connName = OMSystem.getEngineConnectionInfo().getConnectionName( transactionDestination );
			ELTSystem.getEngineProxy().postInternalMessage( UserTicket.getSystemTicket(), connName, fields );
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 0, e );
			if ( e instanceof RuntimeException )
			{
				throw ( RuntimeException )e;
			}
		}
	}

	/**
	 * Posts an application message internally on the connection of a given transaction destination.
	 * @param transactionDestination transaction destination name
	 * @param m message
	 */
	public void postInternalMessage(String transactionDestination, ELTAppMessage m)
	{
		try
		{
			if ( null != OMSystem.getEnginePreprocessor() )
			{
				// The message is cast to ELTMessage to give the preprocessor its fields, but the
				// uncast message is what gets posted.
				OMSystem.getEnginePreprocessor().onEvent( ((ELTMessage)m).getFields() );
			}
			transactionDestination = ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
				? defaultLoopbackTransactionDestination_ : transactionDestination;
			ELTConnectionName connName = OMSystem.getEngineConnectionInfo().getConnectionName( transactionDestination );
			ELTSystem.getEngineProxy().postInternalMessage( UserTicket.getSystemTicket(), connName, m );
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 0, e );
			if ( e instanceof RuntimeException )
			{
				throw ( RuntimeException )e;
			}
		}
	}

	/**
	 * Posts an application message internally on the connection of a given transaction destination.
	 * @param transactionDestination transaction destination name
	 * @param messageString message in string form
	 */
	public void postInternalMessage( String transactionDestination, String messageString )
	{
		try
		{
			// The parsed field group is what the preprocessor sees and what is posted, so any
			// changes the preprocessor makes to it travel with the posting.
			ELTFieldGroup fields = ELTMessage.valueOf( messageString ).getFields();
			if ( null != OMSystem.getEnginePreprocessor() )
			{
				OMSystem.getEnginePreprocessor().onEvent( fields );
			}
			transactionDestination = ( ( transactionDestination == null ) || ( transactionDestination.length() == 0 ) )
				? defaultLoopbackTransactionDestination_ : transactionDestination;
			ELTConnectionName connName = OMSystem.getEngineConnectionInfo().getConnectionName( transactionDestination );
			ELTSystem.getEngineProxy().postInternalMessage( UserTicket.getSystemTicket(), connName, fields );
		}
		catch ( Exception e )
		{
			OMSystem.getLogFacility().error().write( 0, e );
			if ( e instanceof RuntimeException )
			{
				throw ( RuntimeException )e;
			}
		}
	}

	/**
	 * Hands received application messages to the message dictionary.
	 */
	class MessageListener implements IEventListener
	{
	   /**
	    * Called by the guaranteed listener built in the constructor. A null event is logged as an
	    * error, and application message events go to the message dictionary. Any other event is
	    * only written to the debug log.
	    */
	   public void onEvent ( Object event )
	   {
		  if ( null == event )
		  {
		     OMSystem.getLogFacility().error().write( "OMS received null event");
		  }
		  else if ( event instanceof ELTAppMessageEvent )
		  {
		     ELTAppMessageEvent appMessageEvent = ( ELTAppMessageEvent )event;
		     ELTAppMessage m = appMessageEvent.getMessage();
		     OMSystem.messageDictionary().process(m);
		  }
		  else
		  {
		     OMSystem.getLogFacility().debug().write( "OMS received event: " + event );
		  }
	   }
	}

	public final boolean isUsingEngine()
	{
		return useEngine_;
	}

	/**
	 * Used as the fallback for null or empty destinations in every send and post method.
	 */
	private String defaultLoopbackTransactionDestination_;
	/**
	 * The initial true is always overwritten by the constructor.
	 */
	private boolean useEngine_ = true;
}
