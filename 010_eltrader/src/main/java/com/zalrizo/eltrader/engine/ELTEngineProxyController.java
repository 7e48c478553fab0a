/*
 * Sends remote method calls to engine proxies over JMS topics. Broadcasts go to one shared
 * controller topic and reach every subscriber to it; activate, deactivate and the connection query
 * target a single proxy through the remote reference in its ELTEngineProxyConfig. Construction
 * sets up a topic session, builds a method invocation sender on it and resolves the broadcast
 * topic; close releases the sender and any ES publisher. Most calls log a JMSException and return
 * normally, so callers cannot tell a failed send from a successful one.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.methodinvoke.JMSInvokeTimeoutException;
import com.zalrizo.jms.methodinvoke.JMSObjectReference;
import com.zalrizo.jms.methodinvoke.topic.JMSTopicMethodInvocationSender;
import com.zalrizo.util.GlobalSystem;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class ELTEngineProxyController
{
	/**
	 * Uses the shared topic connection from ELTSystem.
	 */
	public ELTEngineProxyController() throws JMSException
	{
		this(ELTSystem.getTopicConnection());
	}

	/**
	 * The session is non-transacted with auto-acknowledge; see createSession.
	 */
	public ELTEngineProxyController(TopicConnection connection) throws JMSException
	{
		this(createSession(connection));
	}

	/**
	 * The topic name comes from the builder registered as "engineProxyController" with no
	 * arguments, so every controller resolves the same broadcast topic.
	 */
	public ELTEngineProxyController(TopicSession session) throws JMSException
	{
		topicSender_ = ELTSystem.getTopicMethodInvocationRouter().createMethodInvocationSender(session);
		String destName = JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(
			"engineProxyController").buildDestinationName((Object[])null);
		Topic topic = session.createTopic(destName);
		if (session instanceof ESSession)
		{
		    //dummy publisher so this topic exists in the ES broker
		    dummyESPublisher_ = session.createPublisher(topic);
		}
		broadcastRef_ = new JMSObjectReference(topic);
	}

	/**
	 * The ES publisher is closed before the sender. An exception from either close is logged and
	 * ends the method.
	 */
	public void close()
	{
	    try
        {
            if (null != dummyESPublisher_)
            {
                dummyESPublisher_.close();
            }
            topicSender_.close();
        } catch (JMSException ex)
        {
            ELTSystem.getLogFacility().error().write(ex);
        }
	}
	
	/**
	 * Fire-and-forget broadcast of the no-argument "reinitialize" to every subscriber of the
	 * controller topic.
	 */
	public void broadcastReinitialize()
	{
		try
		{
			topicSender_.invokeAsynchronousMethod(broadcastRef_, "reinitialize", REINITIALIZE_ARGS, new Serializable[0]);
		} catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	public void broadcastReloadMetadata()
	{
		try
		{
			topicSender_.invokeAsynchronousMethod(broadcastRef_, "reloadMetadata", RELOADMETADATA_ARGS, new Serializable[0]);
		} catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Retries until the proxy accepts or the overall limit passes. Each pass, when the numeric id
	 * is 0 or more, checks that app admin still knows the process and throws IllegalStateException
	 * at once if not. It then makes a synchronous "activate" call bounded by the per-attempt wait.
	 * Elapsed time is checked only after a timed-out attempt, so at least one attempt is made even
	 * with a zero limit. Example: 5000 ms per attempt and a 20000 ms limit give about four
	 * attempts. A JMSException is logged and the method returns as if it had succeeded.
	 */
	public void activate(ELTEngineProxyConfig proxyConfig, String activationInfo)
		throws JMSInvokeTimeoutException, Throwable
	{
	    // A negative numeric id turns off the process-existence check in the loop; it only draws
	    // this warning.
	    if (proxyConfig.getProcessNumericId() < 0)
	    {
	        ELTSystem.getLogFacility().warning().write("Process numeric ID is not used for " + proxyConfig.getProcessHandle());
	    }
		try
		{
		    long startTime = System.currentTimeMillis();
		    while (true)
		    {
		        if (proxyConfig.getProcessNumericId() >= 0)
    		    {
    		        try
    		        {
    		            GlobalSystem.getAppAdmin().getComponentOperatorHandle(proxyConfig.getProcessNumericId());
    		        } catch (OperatorNotFoundException e)
    		        {
                        throw new IllegalStateException("Unable to activate proxy " + proxyConfig.getProxyName() + " because of process with id " + proxyConfig.getProcessNumericId() + " and handle " + proxyConfig.getProcessHandle() + " is not found.");
                    }
    		    }
		        try
		        {
		            topicSender_.invokeSynchronousMethod(proxyConfig.getRemoteReference(), "activate",
		                ACTIVATE_PROXY_ARGS, new Serializable[] {activationInfo},
		                proxyConfig.getReasonableWaitPerProxyActivateAttempt());
		            //If no exceptions are thrown, activate was successful.
		            break;
                } catch (JMSInvokeTimeoutException ex)
                {
                    ELTSystem.getLogFacility().debug().write("Retrying to activate proxy " + proxyConfig.getProxyName());
                }
		        if (proxyConfig.getReasonableProxyActivateTime() <= (System.currentTimeMillis() - startTime))
		        {
		            throw new IllegalStateException("Unable to activate proxy " + proxyConfig.getProxyName() + " in the allotted time of " + proxyConfig.getReasonableProxyActivateTime());
		        }
		    }
		} catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Sends "deactivate" without waiting, so nothing that happens on the proxy side is seen here.
	 */
	public void deactivateAsynchronously(ELTEngineProxyConfig proxyConfig)
	{
		try
		{
			topicSender_.invokeAsynchronousMethod(proxyConfig.getRemoteReference(), "deactivate", null, null);
		} catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Waits for the proxy's "deactivate" up to the configured deactivate time; exceptions other
	 * than JMSException reach the caller.
	 */
	public void deactivate(ELTEngineProxyConfig proxyConfig) throws JMSInvokeTimeoutException, Throwable
	{
		try
		{
			 topicSender_.invokeSynchronousMethod(proxyConfig.getRemoteReference(), "deactivate", null, null,
				 proxyConfig.getReasonableProxyDeactivateTime());
		} catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Broadcasts "onProxyFailover" with the failover string to all subscribers of the controller
	 * topic.
	 */
	public void broadcastProxyFailover(String failoverInfo)
	{
		try
		{
			topicSender_.invokeAsynchronousMethod(broadcastRef_, "onProxyFailover",
				PROXY_FAILOVER_ARGS, new Serializable[] {failoverInfo});
		} catch (JMSException ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	}
	
	/**
	 * Asks one proxy whether connectionName is connected. Any failure is logged and yields false,
	 * including a timeout or a null reply, which fails on unboxing.
	 */
	public boolean isConnectionInUse(ELTEngineProxyConfig proxyConfig, String connectionName)
	{
	    boolean retVal=false;
		try
		{
		    Boolean res =(Boolean)topicSender_.invokeSynchronousMethod(proxyConfig.getRemoteReference(), "isConnected", IS_CONNECTION_IN_USE_ARGS,
                new Serializable[] { connectionName });
		    retVal=res.booleanValue();
		} catch (Throwable ex)
		{
			ELTSystem.getLogFacility().error().write(ex);
		}
	    return retVal;
	}

    /**
     * ES sessions are also given a name.
     */
    private static final TopicSession createSession(TopicConnection connection) throws JMSException
	{
		TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		if (session instanceof ESSession)
		{
		    ((ESSession)session).setName("EngineProxyController session");
		}
		return session;
	}

	/**
	 * Parameter type lists that must match the signatures of the remote methods called.
	 */
	private static final Class[] REINITIALIZE_ARGS = new Class[0];
	private static final Class[] RELOADMETADATA_ARGS = new Class[0];
	private static final Class[] ACTIVATE_PROXY_ARGS = new Class[] {String.class};
	private static final Class[] PROXY_FAILOVER_ARGS = new Class[] {String.class};
    private static final Class[] IS_CONNECTION_IN_USE_ARGS = new Class[] { String.class };
    private JMSTopicMethodInvocationSender topicSender_;
	private JMSObjectReference broadcastRef_;
	private TopicPublisher dummyESPublisher_;
}
