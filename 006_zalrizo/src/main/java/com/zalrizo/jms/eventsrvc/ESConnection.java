package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.multibin.DefaultBinFactory;
import com.zalrizo.util.multibin.DefaultMultiBinManager;
import com.zalrizo.util.multibin.IBinAssigner;
import com.zalrizo.util.multibin.IBinFactory;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.xml.XMLData;

import javax.jms.Connection;
import javax.jms.ConnectionMetaData;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * This class implements the JMS {Connection} interface and
 * provides the base class for InfoReach {QueueConnection}
 * and {TopicConnection} implementations.
 * 
 */
public abstract class 
ESConnection 
	implements Connection
{
	protected ESConnection(ESConnectionFactory factory)
	{
		factory_ = factory;
	}


	/**
	 * Returns the EventBroker name used for this ESConnection.
	 * 
	 * @return the EventBroker name used for this ESConnection
	 */
	public final String getClientID() throws JMSException
	{
		// The client ID is always the broker's name, and setClientID is ignored.
		return getEventBroker().getName();
	}


	/**
	 * No-op in the ESConnection implementation.
	 * 
	 * @param clientID No-op
	 */
	public final void setClientID(String clientID) throws JMSException
	{
	}


	/**
	 * Returns {null} because JMS metadata is not available
	 * from an ESConnection instance.
	 * 
	 * @return {null}
	 */
	public final ConnectionMetaData getMetaData() throws JMSException
	{
		return null;
	}


	/**
	 * Returns {null} because an ESConnection instance keeps
	 * no exception listener.
	 * 
	 * @return {null}
	 */
	public final ExceptionListener getExceptionListener() throws JMSException
	{
		return null;
	}


	/**
	 * No-op in the ESConnection implementation.
	 * 
	 * @param listener No-op
	 */
	public void setExceptionListener(ExceptionListener listener) throws JMSException
	{
	}


	/**
	 * No-op in the ESConnection implementation.
	 */
	public final void start() throws JMSException
	{
	}


	/**
	 * No-op in the ESConnection implementation.
	 */
	public final void stop() throws JMSException
	{
	}


	/**
	 * No-op in the ESConnection implementation.
	 */
	public final void close() throws JMSException
	{
	}


	/**
	 * The broker is resolved through the factory on every call: the factory's own broker if it has
	 * one, otherwise the global one.
	 */
	public final ESEventBroker getEventBroker()
	{
		return factory_.getEventBroker();
	}


	/**
	 * Uses the session-level settings of the factory config, and builds the assigner and bin
	 * factory before the manager. Without an assigner, the manager gets one bin created up front;
	 * with one, it gets the factory and creates bins itself. binFactory is never null here,
	 * because createBinFactory falls back to DefaultBinFactory.
	 */
	public IMultiBinManager createMultiBinManager(ESSession session, boolean dispatchWholeQueue)
	{
		// Get the implementation class name ...
		String className = factory_.getConfig().getSessionMultiBinManagerImplClass();
		if(null == className)
			className = DefaultMultiBinManager.class.getName();
		
		// And optionally a bin assigner ...
		IBinAssigner binAssigner = createBinAssigner(session);

		// And a bin factory ...
		IBinFactory binFactory = createBinFactory(session);

		// Instantiate the multi bin manager ...
		GlobalSystem.getLogFacility().debug().write(new Object[] {
				session.getName(), " creating IMultiBinManager ", className });
		IMultiBinManager binManager = (IMultiBinManager) UtilityFunctions.instantiateObject(className);

		// Initialize the multi bin manager and return to caller
		if(null == binAssigner)
			binManager.initialize(binFactory.createBin(null, dispatchWholeQueue));
		else
			binManager.initialize(binAssigner, binFactory, dispatchWholeQueue);
		return binManager;
	}


	/**
	 * Returns null when no class is configured, which selects single-bin mode. An
	 * IESSessionBinAssigner is bound to the session; if binding throws, the error is logged and
	 * the assigner is still returned.
	 */
	protected IBinAssigner createBinAssigner(ESSession session)
	{
		IBinAssigner binAssigner = null;

		// First get the implementation class name ...
		String className = factory_.getConfig().getSessionBinAssignerImplClass();
		if(null != className)
		{
			// ... and only attempt to instantiate if available
			GlobalSystem.getLogFacility().debug().write(new Object[] {
					session.getName(), " creating IBinAssigner ", className });
			binAssigner = (IBinAssigner) UtilityFunctions.instantiateObject(className, new Class[0], new Object[0]);
			if(binAssigner instanceof IESSessionBinAssigner)
			{
				try
				{
					((IESSessionBinAssigner) binAssigner).initialize(session);
				}
				catch(JMSException ex)
				{
					GlobalSystem.getLogFacility().error().write(ex);
				}
			}
		}
		// Return bin assigner to caller
		return binAssigner;
	}


	/**
	 * With BinFactory config data, the class is built through a constructor taking XMLData;
	 * otherwise it is built through a no-arg one.
	 */
	protected IBinFactory createBinFactory(ESSession session)
	{
		IBinFactory binFactory = null;

		// First get the implementation class name ...
		String className = factory_.getConfig().getSessionBinFactoryImplClass();
		if(null != className)
		{
			// ... and only attempt to instantiate if available
			if(null == factory_.getConfig().getBinFactoryConfigData())
			{
				GlobalSystem.getLogFacility().debug().write(new Object[] {
						session.getName(), " creating IBinFactory ", className });
				binFactory = (IBinFactory) UtilityFunctions.instantiateObject(className, new Class[0], new Object[0]);
			}
			else
			{
				GlobalSystem.getLogFacility().debug().write(new Object[] {
						session.getName(), " creating IBinFactory ", className, " using ",
						factory_.getConfig().getBinFactoryConfigData() });
				binFactory = (IBinFactory) UtilityFunctions.instantiateObject(className, new Class[]{XMLData.class},
						new Object[]{factory_.getConfig().getBinFactoryConfigData()});
			}
		}
		// If bin factory is not created then the default bin factory is used
		return (null == binFactory) ? new DefaultBinFactory() : binFactory;
	}


	protected ESConnectionFactory factory_;
}
