/*
 * Publishes report events to a named JMS topic and state events to the temporary state topics that
 * individual inward adapters announce. Before events that carry a context, a context event is sent
 * once, so receivers can attach the context to later events. When a state snapshot starts, a mark
 * event naming the state topic goes to the main topic, so the receiver can order state against
 * regular events. connect must run before any publishing, and disconnect closes every publisher
 * and the session. With the ES provider, admin events are watched so a notifier learns when the
 * last subscriber on the topic leaves.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.IESAdminEventHandler;
import com.zalrizo.eventsrvc.event.ESPublisherAdvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESPublisherUnadvertiseAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberSubscribeAdminEvent;
import com.zalrizo.eventsrvc.event.ESSubscriberUnsubscribeAdminEvent;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.jms.eventsrvc.topic.ESTopicAdminEventSubscriber;
import com.zalrizo.jms.eventsrvc.topic.ESTopicPublisher;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.distribution.adapters.IRPTOutwardEventListenerAdapter;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Outward adapter is responsible for receiving of events, and passing them to listening code
 * via event topic. IRPTEventListener code, published by this Adapter would be notified in
 * asynchronous manner. In case or ES JMS provider additionally listens admin events
 */
public class RPTESOutwardEventListenerAdapter implements IRPTESEventListenerAdapter, IESAdminEventHandler,
        IRPTOutwardEventListenerAdapter{

    /**
     * Name of the main event topic, also compared with topic names in subscriber-removal admin
     * events.
     */
    String topic_;
    private TopicSession session_;

    /**
     * One publisher per state topic name, created on first use and reused; all are closed and
     * dropped in disconnect.
     */
    private Map statePublishersMap_ = new HashMap(3);
    private TopicPublisher topicPublisher_;
    /**
     * Null until the first context is found. Once set, no further context event is sent on the
     * main topic until disconnect clears it.
     */
    private IRPTEventContext contextToSend_ = null; //context, received from server, to look at, should be assigned at processEvent
    private RemoteListenersNotifier notifier_;
    /**
     * Decides whether admin events are watched and whether state messages get the topic id
     * property.
     */
    private boolean isJMSProviderES_;

    private boolean debug_ = false;

    public RPTESOutwardEventListenerAdapter(String uniqueTopicNameForQuery, RemoteListenersNotifier notifier){
        String debugString = System.getProperty(RPTESInwardEventListenerAdapter.DEBUG_DISTRIBUTION_PARAM, "false").toLowerCase();
        if ("true".equals(debugString) || "yes".equals(debugString)){
            debug_ = true;
        }
        if (debug_){
            GlobalSystem.getLogFacility().debug().write("RPTDebug: Outward adapter is created. Topic=\"" +uniqueTopicNameForQuery+ "\"");
        }

        topic_ = uniqueTopicNameForQuery;
        notifier_ = notifier;

        try{
            TopicConnection connection = GlobalSystem.getTopicConnection();
            session_ = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            isJMSProviderES_ = session_ instanceof ESSession;

            if (isJMSProviderES_){   //admin events are listened only in case of ES
                // The subscriber delivers admin events to this object's on-handlers, of which only
                // subscriber removal does anything.
                ESTopicAdminEventSubscriber adminEventSubscriber = new ESTopicAdminEventSubscriber(this);
                adminEventSubscriber.initialize((ESSession) session_);
            }
        }catch(JMSException ex){
            GlobalSystem.getLogFacility().error().write(ex);
            // A session failure makes construction fail instead of leaving an adapter with no
            // session.
            throw new IllegalStateException(ex.getMessage());
        }
    }


    /**
     * Prepare adapter for publishing events to the event topic.
     * @throws com.zalrizo.util.CannotConnectException
     */
    public void connect() throws CannotConnectException{
        try{
            // Required before any publishing: both processEvent methods use topicPublisher_, and
            // with ES the state path reads its topic id.
            Topic topic = session_.createTopic(topic_);
            topicPublisher_ = session_.createPublisher(topic);
        }catch(JMSException ex){
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
            throw new CannotConnectException(ex.getMessage());
        }
    }


    /**
     * Stop processing of events and other adapter's activity.
     */
    public void disconnect(){
        try{
            // Clearing the context as well means that after a reconnect the next event sends a
            // fresh context event ahead of itself.
            topicPublisher_.close();
            Iterator iterator = statePublishersMap_.values().iterator();
            while (iterator.hasNext()) {
                TopicPublisher publisher = (TopicPublisher) iterator.next();
                publisher.close();
            }
            statePublishersMap_.clear();
            contextToSend_ = null;
            session_.close();
        }catch(JMSException ex){
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
        }
    }

    public String getAdapterKind(){
        return "EVENTSERVICE";
    }


    public void processEvent(RPTStateEvent event, String stateTopicName) {
        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)){
            GlobalSystem.getLogFacility().debug().write(
                    RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, event)+" query [ "+event.getStateQuery()+" ] ",
                    GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
        }
        boolean contextJustWasExtracted = false;
        // The context is taken once, preferring the limited context from the externalization
        // helper; it may still end up null, in which case the next state event tries again.
        if (contextToSend_ == null){
            RPTEventExternalizationHelper externalizationHelper = event.getEventExternalizationHelper();
            contextToSend_ = externalizationHelper != null ? externalizationHelper.getLimitedEventContext() : null;
            if (contextToSend_==null){
                contextToSend_ = event.getEventContext();
            }
            contextJustWasExtracted = true;
        }
        // A context event goes to the state topic before the first state event, and also whenever
        // the context was just found. Example: a non-first state event that brings the first
        // context still sends it, so the receiver has it before applyContextIfNeeded runs.
        if (event.isFirst() || (contextJustWasExtracted)){
            publishContextToStateTopic(stateTopicName);
        }

        if (event.isFirst()){
            // The mark goes to the main topic and names this state topic, so the matching inward
            // adapter knows where the snapshot fits among regular events.
            processEvent(new RPTStateMarkEvent(this, stateTopicName));
            if (debug_){
                GlobalSystem.getLogFacility().debug().write("RPTDebug: topicName_="+topic_+"        RPTStateMarkEvent is publishing.");
            }
        }
        if (debug_){
            GlobalSystem.getLogFacility().debug().write("RPTDebug: topicName_=" + topic_ + " stateTopicName_=" + stateTopicName + "        RPTStateEvent is publishing. IsFirst=" + event.isFirst() + " IsLast=" + event.isLast());
        }
        // The state event itself always goes to the state topic after any context and mark.
        publishEventToStateTopic(event, stateTopicName);
    }

    // for State events propagation only
    private void publishContextToStateTopic(String stateTopicName){
        // Nothing is sent while no context is known.
        if (contextToSend_ != null){
            RPTContextEvent contextEvent = new RPTContextEvent(this, contextToSend_);
            if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)){
                GlobalSystem.getLogFacility().debug().write(
                        RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, contextEvent),
                        GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
            }
            publishEventToStateTopic(contextEvent, stateTopicName);
        }
    }


    /**
     * Publishes the event to the event topic. If no context was sent yet and the event
     * carries one, a context event is published first.
     */
    public void processEvent(RPTEvent event){
        try{
            RPTEventExternalizationHelper externalizationHelper = event.getEventExternalizationHelper();
            // The limited context from the externalization helper is preferred; the event's own
            // context is the fallback.
            IRPTEventContext context = externalizationHelper != null ? externalizationHelper.getLimitedEventContext() : null;
            if (context == null){
                context = event.getEventContext();
            }
            // The context event precedes the first event that brings a context, and is sent once
            // per connection.
            if (contextToSend_ == null && context != null){
                contextToSend_ = context;
                RPTContextEvent contextEvent = new RPTContextEvent(this, contextToSend_);
                if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)){
                    GlobalSystem.getLogFacility().debug().write(
                        RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, contextEvent),
                        GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
                }
                topicPublisher_.publish(session_.createObjectMessage(contextEvent));
            }
            topicPublisher_.publish(session_.createObjectMessage(event));
        }catch(JMSException ex){
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
        }
    }

    protected void publishEventToStateTopic(RPTEvent event, String stateTopicName){
        try{
            TopicPublisher stateTopicPublisher = null;
            // Reusing the publisher avoids creating a new one for every state event sent to the
            // same topic.
            if (statePublishersMap_.containsKey(stateTopicName)){    //reuse publisher already created for this state topic
                stateTopicPublisher = (TopicPublisher)statePublishersMap_.get(stateTopicName);
            }else{
                Topic topic = session_.createTopic(stateTopicName);
                stateTopicPublisher = session_.createPublisher(topic);
                statePublishersMap_.put(stateTopicName, stateTopicPublisher);
            }

            ObjectMessage msg = session_.createObjectMessage(event);
            // With ES, each state message is tagged with the main topic's id so that state-topic
            // events can be tied to their report topic.
            if (isJMSProviderES_){
                //it is better to set it at the adapter creation time to speedup the process.
                //but in this case events, sent to the state topic, couldn't be identified
                msg.setIntProperty("rptTopicId", ((ESTopic)topicPublisher_.getTopic()).getTopicId());
            }
            stateTopicPublisher.publish(msg);
        }catch(JMSException ex){
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
        }
    }

    public String getStringReference(){
        return topic_;
    }

    public void sendInitialEvents(String stateTopicName){
        // Order: a regular initial event on the main topic, a state initial event on the state
        // topic, then the known context on both.
        processEvent(new RPTInitialEvent(this, RPTInitialEvent.REGULAR_INITIALIZATION));
        if (debug_){
            GlobalSystem.getLogFacility().debug().write("RPTDebug: Published initial event to the topic="+topic_);
        }
        publishEventToStateTopic(new RPTInitialEvent(this, RPTInitialEvent.STATE_INITIALIZATION), stateTopicName);
        if (debug_){
            GlobalSystem.getLogFacility().debug().write("RPTDebug: Published initial state event to the state topic="+stateTopicName);
        }

        //publish initial context event to a state topic for new-coming subscribers
        if (contextToSend_ != null){
            RPTEvent contextEvent = new RPTContextEvent(this, contextToSend_);
            // contextToSend_ is already set, so processEvent publishes no second context event
            // ahead of this one.
            processEvent(contextEvent);
            publishEventToStateTopic(contextEvent, stateTopicName);
        }
    }


     /**
      * Advertisement and subscription notices are ignored; only subscriber removal is acted on.
      */
     public void onPublisherAdded(ESPublisherAdvertiseAdminEvent event){}

     public void onSubscriberAdded(ESSubscriberSubscribeAdminEvent event){
     }

     public void onPublisherRemoved(ESPublisherUnadvertiseAdminEvent event){}

     public void onSubscriberRemoved(ESSubscriberUnsubscribeAdminEvent event) {
         // The notifier is told only when the last subscriber in the whole network leaves this
         // adapter's own topic.
         if (event.isLastSubscriberInNetwork()){
             if (topic_.equals(event.getTopicName())){
                 if (notifier_!=null){
                     notifier_.onLastListenerRemoved();
                 }
             }
         }
     }


    /**
     * @return amount of subscribers on reference this object
     */
    public int getSubscriberCount(){
        // Only the ES publisher can count subscribers; with any other provider the call throws.
        if (topicPublisher_ instanceof ESTopicPublisher){
            return ((ESTopicPublisher)topicPublisher_).getSubscriberCount();
        }else{
            throw new IllegalStateException("Was not implented for non-ES JMS provider");
        }
    }


    /**
     * Same name as the int property set on state-topic messages in publishEventToStateTopic.
     */
    public static final String CFG_REPORT_PRIMARY_TOPIC_ID = "rptTopicId";

}
