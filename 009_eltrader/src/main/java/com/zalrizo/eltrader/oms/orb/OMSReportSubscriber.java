/*
 * Receives trade report events for one report from JMS topics and hands them to an
 * IOMSTradeReportServerObserver. The constructor opens its own auto-acknowledge session and
 * subscribes to the same two destination indexes that OMSReportPublisher uses for the report name,
 * registering itself as the listener on both. onMessage unwraps the event (the message itself when
 * isJMSProviderES_ is set, otherwise the ObjectMessage payload) and dispatches on the event's
 * class to the matching observer callback. close shuts the subscribers and then the session.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.oms.OMSMessageDestinationUtil;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportDataEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportFieldsEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportInitialEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStatusEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStructureEvent;
import com.zalrizo.jms.eventsrvc.ESSession;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class OMSReportSubscriber implements MessageListener
{
    public OMSReportSubscriber(String reportName, IOMSTradeReportServerObserver observer)
    {
        try {
            // observer_ is assigned before any listener is registered, so it is set before
            // onMessage can run.
            observer_ = observer;
            session_ = OMSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            isJMSProviderES_ = OMSystem.isTopicProviderES();
            if (isJMSProviderES_) {
                ((ESSession) session_).setName(reportName + " oms event subscriber " + System.identityHashCode(this));
            }
            subscribers_ = new TopicSubscriber[2];

            Object[] logicalNameParameters = new Object[] { reportName };

            // Destination index i matches the publisher's index, so subscriber slot 0 receives
            // what publish(0, ...) sends, and slot 1 what publish(1, ...) sends.
            for (int i = subscribers_.length - 1; i >= 0; --i) {
                String destName = OMSMessageDestinationUtil.getDestinationName(i, logicalNameParameters);

                Topic topic = session_.createTopic(destName);
                subscribers_[i] = session_.createSubscriber(topic);
                // Both subscribers share this listener and one session; under JMS, a session
                // delivers to its listeners one message at a time.
                subscribers_[i].setMessageListener(this);
            }
        } catch (JMSException ex) {
            OMSystem.getLogFacility().error().write(ex);
            // A setup failure is logged and rethrown unchecked, so no subscriber object is
            // returned with missing subscriptions.
            throw new IllegalStateException(ex.getMessage());
        }
    }

    public final void onMessage(Message message)
    {
        try {
            Object event;
            if (isJMSProviderES_) {
                // With the flagged provider, the received message is already the event object and
                // needs no unwrapping.
                event = message;
            } else {
                event = ((ObjectMessage) message).getObject();
            }

            if (event instanceof OMSESTradeReportDataEvent) {
                OMSESTradeReportDataEvent theEvent = (OMSESTradeReportDataEvent)event;
                // Each callback receives the event id and report name along with its payload, so
                // the observer can tell events and reports apart.
                observer_.onTradeReportDataUpdate(theEvent.getEventId(), theEvent.getReportName(), theEvent.getReportData());
            } else if (event instanceof OMSESTradeReportStructureEvent) {
                OMSESTradeReportStructureEvent theEvent = (OMSESTradeReportStructureEvent)event;
                OMSDTradeReportNode[] reportStructure = theEvent.getReportStructure();
                OMSDTradeReportNodeData[] reportData = theEvent.getReportData();
                // Structure events carry both the node tree and its node data, and both go to a
                // single callback together.
                observer_.onTradeReportStructureAndDataUpdate(theEvent.getEventId(),
                    theEvent.getReportName(), reportStructure, reportData);
            } else if (event instanceof OMSESTradeReportFieldsEvent) {
                OMSESTradeReportFieldsEvent theEvent = (OMSESTradeReportFieldsEvent)event;
                observer_.onTradeReportFieldsUpdate(theEvent.getEventId(), theEvent.getReportName(), theEvent.getReportFields());
            } else if (event instanceof OMSESTradeReportStatusEvent) {
                OMSESTradeReportStatusEvent theEvent = (OMSESTradeReportStatusEvent)event;
                observer_.onTradeReportStatusChanged(theEvent);
            } else if (event instanceof OMSESTradeReportInitialEvent) {
                OMSESTradeReportInitialEvent theEvent = (OMSESTradeReportInitialEvent)event;
                // Events of any other class fall through every branch and are dropped without
                // logging.
                observer_.onTradeReportInitialEvent(theEvent);
            }

        } catch (JMSException ex) {
            // Only a JMSException from getObject is caught here; a runtime exception from a cast
            // or an observer callback propagates out of onMessage.
            OMSystem.getLogFacility().error().write(ex);
        }
    }

    public final void close()
    {
        try {
            for (int i = subscribers_.length - 1; i >= 0; --i) {
                // Subscribers are closed before their session; a JMSException from any close skips
                // the remaining closes and is only logged.
                subscribers_[i].close();
            }

            ((Session) session_).close();
        } catch (JMSException ex) {
            OMSystem.getLogFacility().error().write(ex);
        }
    }

    private IOMSTradeReportServerObserver observer_;
    private TopicSubscriber[] subscribers_;
    private TopicSession session_;
    private boolean isJMSProviderES_;
}
