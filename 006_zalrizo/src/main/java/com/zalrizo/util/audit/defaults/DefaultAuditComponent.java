/*
 * Publishes audit records as events to a JMS topic and, when an auditor is configured, listens on
 * the same topic and passes each received event to that auditor. initialize must run before send.
 * It first builds the Publisher on the default topic session, then creates and initializes the
 * auditor, and only then builds the Subscriber on a session of its own. A single record travels as
 * an AuditRecordEvent and an array as one MultiAuditRecordEvent. With the ES provider each event
 * is published as it is; otherwise it is wrapped in an ObjectMessage and unwrapped on receipt.
 */
package com.zalrizo.util.audit.defaults;

import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.audit.IAuditComponent;
import com.zalrizo.util.audit.IAuditor;
import com.zalrizo.util.audit.event.AuditEventBase;
import com.zalrizo.util.audit.event.AuditRecordEvent;
import com.zalrizo.util.audit.event.MultiAuditRecordEvent;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * The default implementation of the IAuditComponent.  It publishes audit records to a topic and,
 * when an auditor is configured, subscribes to that topic and passes received records to the
 * auditor.
 * 
 * @see com.zalrizo.report.IRPTReport
 */
public class DefaultAuditComponent implements IAuditComponent {
    protected DefaultAuditComponentConfigSpec configSpec_;
    protected IAuditor auditor_;
    protected Subscriber subscriber_;
    protected Publisher publisher_;

    /**
	 * Constructs a new DefaultAuditComponent instance
	 * 
	 * @param configSpec DefaultAuditComponentConfigSpec
	 */
    protected DefaultAuditComponent(DefaultAuditComponentConfigSpec configSpec) {
        // When built by DefaultAuditComponentConfigSpec.createAuditComponent, this is a clone, so
        // later changes to the caller's spec do not reach this component.
        configSpec_ = configSpec;
    }

    /**
	 * Creates and initializes publisher, subscriber, etc
	 */
    public void initialize() {
        try {
            // Create publisher
            if (null != configSpec_.getTopicName()) {
                publisher_ = new Publisher(configSpec_.getTopicName());
            }

            // Create auditor if one is configured
            if (null != configSpec_.getAuditorConfigSpec()) {
                auditor_ = configSpec_.getAuditorConfigSpec().createAuditor();
                // The auditor must be initialized before the Subscriber is built, because with the
                // ES provider the Subscriber names its session after the auditor's report, which
                // initialize creates.
                auditor_.initialize();

                // Create subscriber feeding the auditor
                if (null != configSpec_.getTopicName()) {
                    subscriber_ = new Subscriber(configSpec_.getTopicName());
                }
            }
        }
        catch (RPTException ex) {
            // Failures are logged and not rethrown, so a component may be left with only some of
            // publisher, auditor and subscriber set.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        catch (JMSException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    /**
	 * Release all resources of this component
	 */
    public void terminate() {
        if (null != publisher_) {
            publisher_.terminate();
        }

        // The subscriber is closed before the auditor terminates, so its listener stops receiving
        // messages before the auditor unregisters its report.
        if (null != subscriber_) {
            subscriber_.terminate();
        }

        if (null != auditor_) {
            auditor_.terminate();
        }
    }

    /**
	 * @return IRPTReport of the auditor
	 */
    public IRPTReport getReport() {
        return auditor_.getReport();
    }

    /**
	 * Send one IRPTRecord for auditing
	 */
    public void send(IRPTRecord record) {
        if (null != record) {
            // Relies on the publisher created by initialize, which exists only when a topic name
            // is configured; null records are ignored.
            publisher_.sendMessage(new AuditRecordEvent(record));
        }
    }

    /**
	 * Send IRPTRecord array for auditing
	 */
    public void send(IRPTRecord[] records) {
        if ((null != records) && (0 < records.length)) {
            MultiAuditRecordEvent evt = new MultiAuditRecordEvent();

            // All records go out in one event, so the subscriber hands them to the auditor as a
            // single group; a null or empty array publishes nothing.
            for (int i = records.length - 1; 0 <= i; i--) {
                evt.addAuditRecord(records[i]);
            }

            publisher_.sendMessage(evt);
        }
    }

    protected class Subscriber implements MessageListener {
        protected TopicSubscriber subscriber_;
        /**
         * This initializer runs before the constructor body, so the session already exists when it
         * is named and used below; it is non-transacted and acknowledges automatically.
         */
        protected TopicSession topicSession_ = GlobalSystem.getTopicConnection()
                .createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

        public Subscriber(String topicName) throws JMSException {
            if (GlobalSystem.isTopicProviderES()) {
                ((ESSession) topicSession_).setName("Audit message subscriber for "
                        + getReport().getName());
            }

            subscriber_ = topicSession_.createSubscriber(topicSession_.createTopic(topicName));
            subscriber_.setMessageListener(this);
        }

        public void terminate() {
            try {
                subscriber_.close();
                topicSession_.close();
            }
            catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }

        public void onMessage(Message msg) {
            try {
                // Mirrors Publisher.sendMessage: the ES provider delivers the event itself as the
                // message, while other providers carry it inside an ObjectMessage.
                Object evt = GlobalSystem.isTopicProviderES() ? msg
                        : ((ObjectMessage) msg).getObject();

                if (evt instanceof AuditRecordEvent) {
                    auditor_.processRecord(((AuditRecordEvent) evt).getAuditRecord());
                }
                else {
                    // Any event that is not an AuditRecordEvent is taken to be a
                    // MultiAuditRecordEvent.
                    auditor_.processRecords(((MultiAuditRecordEvent) evt).getAuditRecords());
                }
            }
            catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

    protected class Publisher {
        protected TopicPublisher publisher_;

        public Publisher(String topicName) throws JMSException {
            publisher_ = GlobalSystem.getDefaultTopicSession().createPublisher(
                    GlobalSystem.getDefaultTopicSession().createTopic(topicName));
        }

        public void terminate() {
            try {
                // Only the publisher is closed; the default topic session it was created on comes
                // from GlobalSystem and is left open.
                publisher_.close();
            }
            catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }

        public void sendMessage(AuditEventBase evt) {
            try {
                // If topic provider is not ES, wrap the event in an object message
                publisher_.publish(GlobalSystem.isTopicProviderES() ? evt
                        : GlobalSystem.getDefaultTopicSession().createObjectMessage(evt));
            }
            catch (JMSException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

}
