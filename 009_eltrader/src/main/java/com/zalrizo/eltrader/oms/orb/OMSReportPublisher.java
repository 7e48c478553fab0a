/*
 * Publishes trade report events for one report over JMS topics. The constructor opens a
 * non-transacted, auto-acknowledge session and creates two fixed publishers, one for each
 * destination index from OMSMessageDestinationUtil. publish picks a publisher by that index, while
 * publishToStateTopic creates publishers for named state topics on demand and caches them until
 * closeStateTopic or close. When isJMSProviderES_ is set, the event is published as the message
 * itself; otherwise it is wrapped in an ObjectMessage.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.oms.OMSMessageDestinationUtil;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.eventsrvc.ESSession;

import java.util.HashMap;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public final class OMSReportPublisher
{
    public OMSReportPublisher(String reportName)
    {
        try {
            session_ = OMSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            isJMSProviderES_ = OMSystem.isTopicProviderES();

            // The session name combines the report name with the identity hash, which tells apart
            // the sessions of several publishers for the same report.
            if (isJMSProviderES_) {
                ((ESSession) session_).setName(reportName + " oms event publisher " + System.identityHashCode(this));
            }

            publishers_ = new TopicPublisher[2];

            Object[] logicalNameParameters = new Object[] { reportName };

            // Index i is both the array slot and the destination index, so publish(topicType) must
            // pass 0 or 1 to reach the matching destination.
            for (int i = publishers_.length - 1; i >= 0; --i) {
                String destName = OMSMessageDestinationUtil.getDestinationName(i, logicalNameParameters);
                Topic topic = session_.createTopic(destName);
                publishers_[i] = session_.createPublisher(topic);
            }
        } catch (JMSException ex) {
            OMSystem.getLogFacility().error().write(ex);
            // A setup failure is logged and then rethrown unchecked, so the constructor never
            // completes with missing publishers.
            throw new IllegalStateException(ex.getMessage());
        }
    }

    public final void publishToStateTopic(String stateTopicName, ESEventBase event)
    {
        try {
            TopicPublisher statePublisher = (TopicPublisher) statePublisherMap_.get(stateTopicName);
            // The first publish to a topic name creates and caches its publisher; later calls
            // reuse it.
            if (statePublisher == null) {
                Topic topic = session_.createTopic(stateTopicName);
                statePublisher = session_.createPublisher(topic);
                statePublisherMap_.put(stateTopicName, statePublisher);
            }
            if (isJMSProviderES_) {
                statePublisher.publish(event);
            } else {
                statePublisher.publish(((Session) session_).createObjectMessage(event));
            }
        } catch (JMSException ex) {
            OMSystem.getLogFacility().error().write(ex);
        }
    }

    public final void publish(int topicType, ESEventBase event)
    {
        try {
            if (isJMSProviderES_) {
                // A topicType outside 0..1 throws ArrayIndexOutOfBoundsException, which this
                // method does not catch.
                publishers_[topicType].publish(event);
            } else {
                publishers_[topicType].publish(((Session) session_).createObjectMessage(event));
            }
        } catch (JMSException ex) {
            OMSystem.getLogFacility().error().write(ex);
        }
    }
    public final void closeStateTopic(String stateTopicName)
    {
        TopicPublisher statePublisher = (TopicPublisher) statePublisherMap_.get(stateTopicName);
        if (statePublisher != null) {
            // The entry is removed before closing, so even if close fails the publisher is no
            // longer cached.
            statePublisherMap_.remove(stateTopicName);
            try {
                statePublisher.close();
            } catch (JMSException ex) {
                OMSystem.getLogFacility().error().write(ex);
            }
        }
    }


    public final void close()
    {
        try {
            // Publishers are closed before their session; a JMSException from any close skips the
            // remaining closes and is only logged.
            for (int i = publishers_.length - 1; i >= 0; --i) {
                publishers_[i].close();
            }
            for (Iterator p = statePublisherMap_.values().iterator(); p.hasNext();) {
                ((TopicPublisher)p.next()).close();
            }

            ((Session) session_).close();
        } catch (JMSException ex) {
            OMSystem.getLogFacility().error().write(ex);
        }
    }

    // KEY = stateTopicName, VALUE = statePublisher
    private HashMap statePublisherMap_ = new HashMap();
    private TopicPublisher[] publishers_;
    private TopicSession session_;
    private boolean isJMSProviderES_;
}
