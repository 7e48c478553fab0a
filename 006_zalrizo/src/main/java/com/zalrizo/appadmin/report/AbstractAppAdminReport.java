/*
 * Subscribes to the App Admin JMS topic when constructed and turns each registration or
 * unregistration message into a call to the abstract fireOperatorRegistered or
 * fireOperatorUnregistered. Subclasses implement those calls to build records and pass them to
 * processEvent. processEvent, like the name, spec, statistics and listener methods, forwards to
 * the wrapped report, so events reach the listeners added through addListener. The constructor
 * stores both references before subscribing, and subclasses load their initial data in their own
 * constructors after this one returns.
 */
package com.zalrizo.appadmin.report;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentRegisteredEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Base class for reports that listen to the App Admin topic and dispatch component operator
 * registration and unregistration events to the listeners of a delegate report.
 */
public abstract class AbstractAppAdminReport implements MessageListener
{

    /**
     * Wrapped report that receives every forwarded call; it is set only in the constructor, so it
     * is non-null whenever a non-null report was passed.
     */
    private IRPTReport report_ = null;

    /**
     * The subscription is created last because messages that arrive later are dispatched through
     * processEvent, which reads report_.
     */
    public AbstractAppAdminReport(IAppAdmin appAdmin, IRPTReport report)
    {
        appAdmin_ = appAdmin;
        report_ = report;
        initializeSubcriber();
    }

    /**
     * Subclasses override this to return their shared event context; the base version always
     * throws.
     */
    public IRPTEventContext getEventContext()
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // ----------------------------------------------------------------------------------------------------------------
    // MessageListener THAT JUST DISPATCH THE REGISTERED/UNREGISTERED EVENT TO
    // THE RPT LISTENERS
    private TopicSubscriber subscriber_;

    /**
     * The null check stops a second call from creating a second subscriber. With no default topic
     * session nothing is subscribed and no live events arrive. A JMSException is logged rather
     * than thrown, so construction still completes.
     */
    protected void initializeSubcriber()
    {
        if( null == subscriber_)
        {
            TopicSession session = GlobalSystem.getDefaultTopicSession();
            if(null != session)
            {
                try
                {
                    String destName = AppAdminJMSUtil.getAppAdminDestination();
                    Topic topic = session.createTopic(destName);
                    subscriber_ =
                        session.createSubscriber(topic);
                    // From here on, the JMS provider calls onMessage for each message published to
                    // the App Admin destination.
                    subscriber_.setMessageListener(this);
                }
                catch(JMSException ex)
                {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }
    }

    /**
     * @see javax.jms.MessageListener#onMessage(Message).
     */
    public synchronized void onMessage(Message message)
    {
        // The method is synchronized, so messages are handled one at a time. With the ES provider
        // the message object is itself the event; otherwise the event is the ObjectMessage
        // payload. Payloads of any other type fall through both branches and are ignored.
        try
        {
            Object event;
            if(GlobalSystem.isTopicProviderES())
            {
                event = message;
            }
            else
            {
                event = ((ObjectMessage) message).getObject();
            }
        if(event instanceof ComponentRegisteredEvent)
        {
            ComponentRegisteredEvent componentRegistered = (ComponentRegisteredEvent)event;
            // Exceptions from the subclass handler are logged at debug level and swallowed, so one
            // failing event does not stop later deliveries.
            try
            {
                ComponentOperatorData data = componentRegistered.getOperatorData();
                fireOperatorRegistered(data);
            }
            catch(Exception e)
            {
                GlobalSystem.getLogFacility().debug().write("Exception in event handler", e );
            }

        }
        else if(event instanceof ComponentUnregisteredEvent)
        {
            ComponentUnregisteredEvent componentUnregistered = (ComponentUnregisteredEvent)event;
            try
            {
                fireOperatorUnregistered(componentUnregistered.getHandle());

            }
            catch(Exception e)
            {
                GlobalSystem.getLogFacility().debug().write("Exception in event handler", e );
            }
        }
        }
        catch(JMSException ex)
        {
            // Reached when getObject cannot deserialize the payload; this is logged at error
            // level, unlike handler failures.
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    abstract public void fireOperatorUnregistered(String handle);

    abstract public void fireOperatorRegistered(ComponentOperatorData operatorData);

    /**
     * Subclasses call this from their own constructors; the base class never calls it.
     */
    abstract public void queryInitialData();

    /**
     * The App Admin that subclasses query for ready states and operator data through getAppAdmin.
     */
    private IAppAdmin appAdmin_;

    protected IAppAdmin getAppAdmin()
    {
        return appAdmin_;
    }

    // ------------------------------------------------------------------------------------------
    // REPORT DELEGATE
    // ------------------------------------------------------------------------------------------

    /**
     * @see com.zalrizo.report.IRPTElement#getName().
     */
    public String getName()
    {
        return report_.getName();
    }

    /**
     * @see com.zalrizo.report.IRPTElement#getRuntimeInfo().
     */
    public IRPTReportRuntimeInfo getRuntimeInfo() throws RPTAccessException
    {
        return report_.getRuntimeInfo();
    }

    /**
     * @see com.zalrizo.report.IRPTElement#getStatistics().
     */
    public IRPTElementStats getStatistics() throws RPTAccessException
    {
        return report_.getStatistics();
    }

    /**
     * @see com.zalrizo.report.IRPTElement#getSpec().
     */
    public IRPTElementSpec getSpec() throws RPTAccessException
    {
        return report_.getSpec();
    }

    /**
     * @see com.zalrizo.report.IRPTElement#setSpec(com.zalrizo.report.IRPTElementSpec).
     */
    public boolean setSpec(IRPTElementSpec spec) throws RPTAccessException, RPTElementStructureException
    {
        // Changing the spec is not supported; this always throws.
        throw new UnsupportedOperationException("Method setSpec() not implemented.");
    }

    /**
     * @see com.zalrizo.report.IRPTDispatchingEventListener#processEvent(com.zalrizo.report.RPTEvent).
     */
    public void processEvent(RPTEvent event)
    {

        // Subclasses send every record event through here, so the delegate report decides how
        // listeners receive them.
        report_.processEvent(event);
    }

    /**
     * @see com.zalrizo.report.IRPTDispatchingEventSource#requestState(com.zalrizo.report.IRPTEventListener,
     *      IRPTStateQuery)
     */
    public void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery) throws RPTAccessException,
        RPTIllegalListenerException
    {
        // Not supported: events are fired as they arrive and no state is kept here.
    }

    /**
     * The state query is passed to the delegate unchanged; requestState on this class does
     * nothing.
     */
    public void addListener(IRPTEventListener listener, IRPTStateQuery stateQuery) throws RPTAccessException,
        RPTIllegalListenerException
    {
        report_.addListener(listener, stateQuery);
    }

    public void removeListener(IRPTEventListener listener) throws RPTAccessException
    {
        report_.removeListener(listener);
    }

}
