/*
 * Receives report events from a named JMS topic and state events from a private temporary topic,
 * then passes them in a consistent order to one IRPTEventListener. Each subscriber gets its own
 * RPTMessageListener, which checks the topic and hands the payload to processEvent. Under a lock
 * on the listener, processEvent sends the event to the context, topic or state handler. The
 * handlers share the waiting flag, the held state events and the buffered regular events. A state
 * mark event on the main topic marks where the state snapshot fits among regular events, and
 * context events must arrive before any event that carries a context.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTErrorEvent;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTReportQueryListener;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * IRPTEventListener adapter implementation, that listens event that comes
 * from topic based JMS
 */
public class RPTESInwardEventListenerAdapter
        implements IRPTESInwardEventListenerAdapter{

    /* To create unique topics for different reports and queries */
    private static JMSDestinationNameBuilder topicBuilder_ = null;

    /**
     * Set once in the constructor; when true, the arrival of initial, mark and state events is
     * written to the debug log.
     */
    private boolean debug_ = false;
    /**
     * The outward adapter reads the same property, so one setting turns debug logging on for both
     * sides; "true" or "yes" in any letter case enables it.
     */
    protected static final String DEBUG_DISTRIBUTION_PARAM = "debugReportingDistribution";

    /**
     * base MessageListener class, that can receive messages, and notify client's IRPTEventListener
     */
    private class RPTMessageListener implements MessageListener{
        /**
         * Passed on to processEvent so that the outer adapter knows which of its two topics
         * delivered the event.
         */
        private boolean isStateTopicListener_;
        /**
         * Scratch list that getPathOfTravel fills while a warning is built; it is cleared
         * afterwards so the next warning starts empty.
         */
        private List pathTakenList_ = new ArrayList();
        private Topic topic_;

        public RPTMessageListener(Topic topic, boolean isStateTopicListener){
            isStateTopicListener_ = isStateTopicListener;
            topic_ = topic;
        }

        public void onMessage(Message message) {
            try{
                ESEventBase evt = (ESEventBase)message;
                // Only an ObjectMessage whose event topic equals the topic this listener was built
                // for is accepted; anything else, such as admin events, is logged and dropped.
                if (!(message instanceof ObjectMessage) || !(topic_.equals(evt.getTopic()))){
                    GlobalSystem.getLogFacility().warning().write("Received an invalid message: class="+evt.getClass().getName()+", topic="+evt.getTopic()+", pathTaken="+ESEventUtilities.getPathOfTravel(evt, pathTakenList_)+", expected="+topic_);
                    pathTakenList_.clear();
                    return; //unknown message arrived. Can be incl. ESAdminEvent
                }
                ObjectMessage objMsg = (ObjectMessage)message;
                processEvent((RPTEvent)objMsg.getObject(), isStateTopicListener_);
            }catch(JMSException ex){
                // A failure while reading the payload is logged and that message is lost; nothing
                // is rethrown to the JMS provider.
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

    /**
     * Simple storage of state event comes before all are created, and before any others
     * event is created. When all are created, and then a special StateMarkEvent comes,
     * all state events are published, and new coming events are begin publishing after state events.
     */
    private static class StateEventsHolder{
        /**
         * State events that reach the state topic before their mark event are kept here in arrival
         * order until the mark arrives.
         */
        private ArrayList eventsOnHoldList_ = new ArrayList(10);

        public void addEvent(RPTStateEvent event){
            eventsOnHoldList_.add(event);
        }

        /**
         * Notifies the listener of the stored state events in order, removing them,
         * until the last state event is met.
         * @param listener listener to notify
         * @return true if the last state event was sent
         */
        public boolean sendStoredEvents(IRPTEventListener listener){
            // Each event is removed before it is delivered, and the loop stops after the first
            // event flagged last. Example: held [s1, s2(last), s3] delivers s1 and s2, leaves s3
            // held and returns true.
            Iterator iterator = eventsOnHoldList_.iterator();
            boolean lastStateEventWasMet = false;
            while(iterator.hasNext() && !lastStateEventWasMet){
                RPTStateEvent event = (RPTStateEvent)iterator.next();
                iterator.remove();
                lastStateEventWasMet = event.isLast();
                listener.processEvent(event);
            }
            return lastStateEventWasMet;
        }
    }
    private StateEventsHolder stateEventsHolder_ = new StateEventsHolder();
    /**
     * Regular events from the main topic that arrive while the adapter waits for the rest of the
     * state; they are replayed in order once the last state event arrives.
     */
    private List reqularEventsStorageList_ = new ArrayList(10);

    private IRPTEventListener listener_;

    /**
     * processContextEvent sets this and disconnect clears it. applyContextIfNeeded throws if an
     * event carrying a context arrives while it is null.
     */
    private IRPTEventContext eventContext_ = null;  //initialized when context event was received from network

    private Topic topic_;
    private String topicName_;

    private Topic stateTopic_;
    private String stateTopicName_; //temp topic name, where state events will be published
    private boolean connected_ = false;

    /**
     * True from a matching mark event whose held state lacked the last event until that last state
     * event arrives. While it is true, regular non-error events are buffered.
     */
    private boolean waitingForStateEventToCome_ = false;
    private TopicSession session_;
    private TopicSubscriber topicSubscriber_;
    private TopicSubscriber stateTopicSubscriber_;

    /**
     * Lazily created and then shared by every adapter that does not get its own session;
     * disconnect never closes it.
     */
    private static TopicSession SESSION_TO_SHARE = null;


    public RPTESInwardEventListenerAdapter(IInwardAdapterConfigProvider configProvider, String sourceName, String topicName) throws RPTCannotConnectException{
        // Only "true" or "yes", in any case, enable debug; a missing property defaults to "false".
        String debugString = System.getProperty(DEBUG_DISTRIBUTION_PARAM, "false").toLowerCase();
        if ("true".equals(debugString) || "yes".equals(debugString)){
            debug_ = true;
        }
        if (debug_){
            GlobalSystem.getLogFacility().debug().write("RPTDebug: Inward adapter is created. Report=\"" +sourceName+ "\" topic=\"" +topicName+ "\"");
        }
        try{
            // A dedicated session is used only when the provider is this module's config provider
            // and its proxy config asks for AUTO_ACKNOWLEDGE; any other provider, including null,
            // falls through to the shared session.
            if (configProvider instanceof RPTESInwardEventListenerAdapterConfigProvider &&
                    ((RPTESInwardEventListenerAdapterConfigProvider)configProvider).getReportProxyConfig().getJMSSessionMode() == Session.AUTO_ACKNOWLEDGE){
                session_ = GlobalSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                if (session_ instanceof ESSession){
                    ((ESSession)session_).setName("Session for topic "+topicName+""); //name can be used for logging/debugging
                }
            }else{  //not set  - use shared
                if (SESSION_TO_SHARE == null){
                    SESSION_TO_SHARE = GlobalSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                    if (SESSION_TO_SHARE instanceof ESSession){
                        ((ESSession)SESSION_TO_SHARE).setName("Shared inward adapter for all report proxies"); //name can be used for logging/debugging
                    }
                }
                session_ = SESSION_TO_SHARE;
            }

            topicName_ = topicName;
            topic_ = session_.createTopic(topicName_);
            // The temporary topic is private to this adapter. Its name, returned by
            // getTopicNameForStateEvent, is compared with the name carried by mark events in
            // processTopicEvent.
            stateTopic_ = session_.createTemporaryTopic();

            stateTopicName_ = stateTopic_.getTopicName();
        }catch(JMSException ex){
            // Any JMS failure here, such as creating the session or either topic, makes
            // construction fail.
            throw RPTCannotConnectException.createInwardAdapter(ex);
        }
    }

    public void setEventListener(IRPTEventListener listener){
        listener_ = listener;
    }


    /**
     * Prepare event listener to receiving activity, and start listening.
     * @throws com.zalrizo.util.CannotConnectException
     */
    public void connect() throws CannotConnectException{
        try{
            // A repeated connect does nothing, so no second pair of subscribers is attached to the
            // same topics.
            if (!connected_){
                /*
                 * This way needed for easier filtering events by message listeners. Because of
                 * temporary topic can't be subscribed twice or more times,
                 * separate listeners for each topics are created
                 */
                topicSubscriber_ = session_.createSubscriber(topic_);
                topicSubscriber_.setMessageListener(new RPTMessageListener(topic_, false));

                stateTopicSubscriber_ = session_.createSubscriber(stateTopic_);
                // The second listener is flagged as the state-topic listener, so its events take
                // the state path in processEvent.
                stateTopicSubscriber_.setMessageListener(new RPTMessageListener(stateTopic_, true));

                connected_ = true;
            }
        }catch(JMSException ex){
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
            throw new CannotConnectException(ex.getMessage());
        }
    }


    /**
     * Stop to receive events.
     */
    public void disconnect(){
        try{
            // Only the subscribers are closed, because the session may be shared. The context is
            // dropped, so after a reconnect a fresh context event must arrive before events that
            // carry a context.
            if (connected_){
                topicSubscriber_.close();
                stateTopicSubscriber_.close();
                connected_ = false;
                eventContext_ = null;
            }
        }catch(JMSException ex){
            GlobalSystem.getLogFacility().error().write(this, 0, ex);
        }
    }

    public String getAdapterKind(){
        return "EVENTSERVICE";
    }

    /**
     * Dispatches an event received from the event topic or the state topic.
     * @param rptEvent received event
     * @param eventFromStateTopic true if the event came from the state topic
     */
    protected void processEvent(RPTEvent rptEvent, boolean eventFromStateTopic){
        // Initial events skip the listening check, the lock and the connected check, and always
        // reach the listener.
        if (rptEvent instanceof RPTInitialEvent){
            listener_.processEvent(rptEvent);
            if (debug_){
                GlobalSystem.getLogFacility().debug().write("RPTDebug: topicName_="+topicName_+"   init event has come "+rptEvent);
            }
        }else{
            // While a query listener reports that it is not listening, non-initial events are
            // discarded rather than buffered.
            if ((listener_ instanceof RPTReportQueryListener)&&(!((RPTReportQueryListener)listener_).isListening())){
                if (debug_){
                    GlobalSystem.getLogFacility().debug().write("RPTDebug: Out of order event is skiped in inward adapter. \" topic=\"" +topicName_+ "\"" + "event="+rptEvent);
                }
            }else{
                // Locking on the listener keeps events from the two subscribers from interleaving
                // in the shared waiting flag and buffers below.
                synchronized(listener_){
                    // Events that are still delivered after disconnect are ignored.
                    if (connected_){
                        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)){
                            GlobalSystem.getLogFacility().debug().write(
                               RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, rptEvent),
                                    GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
                        }
                        // Context events from either topic only update the stored context and are
                        // never forwarded.
                        if (rptEvent instanceof RPTContextEvent){
                            processContextEvent((RPTContextEvent)rptEvent);
                        }else{
                            if(!eventFromStateTopic){
                                processTopicEvent(rptEvent);
                            }else{
                                if(rptEvent instanceof RPTStateEvent){
                                    processStateTopicEvent((RPTStateEvent)rptEvent);
                                }else{
                                    // A non-state event from the state topic is forwarded at once,
                                    // without the waiting check or context substitution.
                                    listener_.processEvent(rptEvent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void processContextEvent(RPTContextEvent rptEvent){
        eventContext_ = rptEvent.getContext();
        if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)){
            GlobalSystem.getLogFacility().debug().write(
                "!!!!!CONTEXT EVENT PROCESSING, eventContext_="+eventContext_,
                GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
        }
    }

    protected void processTopicEvent(RPTEvent rptEvent){
        // While waiting, regular events are held so the listener sees the whole state before
        // anything that happened after it.
        if (waitingForStateEventToCome_){
            if (!(rptEvent instanceof RPTErrorEvent)){
                if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)){
                    GlobalSystem.getLogFacility().debug().write(
                       "RPTESInwardEventListenerAdapter - event is put to storage, waiting for waitingForStateEventToCome_ == false");
                }
                reqularEventsStorageList_.add(rptEvent);
            }else{
                //do not block error events. just giving to report query mechanism
                applyContextIfNeeded(rptEvent);
                // Buffered events are replayed through this method, so the connected check covers
                // a disconnect that happens during replay.
                if (connected_){
                    listener_.processEvent(rptEvent);
                }
            }
        }else{
            /*
             * process only real event - stop processing in case of StateMarkEvent
             * is met and it is for a different topic
             */
            if(!(rptEvent instanceof RPTStateMarkEvent)){
                applyContextIfNeeded(rptEvent);
                listener_.processEvent(rptEvent);
            }else{
                RPTStateMarkEvent markEvent = (RPTStateMarkEvent) rptEvent;
                // Several adapters can share one report topic, each with its own state topic, so a
                // mark naming another state topic is ignored.
                if (markEvent.getStateTopicName().equals(stateTopicName_)){
                    // Example: held s1 and s2 with s2 last means the whole state was sent, so
                    // waiting stays false; held s1 alone leaves waiting true until the last state
                    // event arrives.
                    boolean wholeStateWasSent = stateEventsHolder_.sendStoredEvents(listener_);
                    waitingForStateEventToCome_ = !wholeStateWasSent;
                    if (debug_){
                        GlobalSystem.getLogFacility().debug().write("RPTDebug: topicName_="+topicName_+"        RPTStateMarkEvent has come. waitingForStateEventToCome_="+waitingForStateEventToCome_);
                    }
                }
            }
        }
    }

    protected void processStateTopicEvent(RPTStateEvent stateEvent){
        if (debug_){
            GlobalSystem.getLogFacility().debug().write("RPTDebug: topicName_="+topicName_+" stateTopicName_="+this.getTopicNameForStateEvent()+"        RPTStateEvent has come. IsFirst="+stateEvent.isFirst()+" IsLast="+stateEvent.isLast());
        }
        applyContextIfNeeded(stateEvent);
        // With no wait in progress the mark has not been seen yet, so the state event is held
        // until it comes.
        if (!waitingForStateEventToCome_){
            stateEventsHolder_.addEvent(stateEvent);
        }else{
            // The mark has already arrived, so the state event goes straight to the listener.
            listener_.processEvent(stateEvent);
            if (stateEvent.isLast()){
                waitingForStateEventToCome_ = false;

                Iterator iterator = reqularEventsStorageList_.iterator();
                // Replay goes in arrival order and stops early on disconnect or if a replayed mark
                // sets waiting again; each event is removed only after it is processed.
                while(connected_ && iterator.hasNext() && !waitingForStateEventToCome_){
                    processTopicEvent((RPTEvent)iterator.next());
                    iterator.remove();
                }
            }
        }
    }


    public String getStringReference(){
        // The main topic name serves as this adapter's reference.
        return topicName_;
    }

    public String getTopicNameForStateEvent(){
        return stateTopicName_;
    }

    /* Need to make report topic unique, because of a few proxies and query combination */
    public static String createReportTopic(String sourceName, Object uniqueIdForQuery){
        // The builder is shared by all adapters and created on first use.
        if (topicBuilder_== null){
            try{
                topicBuilder_ = new JMSDestinationNameBuilder();
            }catch(JMSException ex){
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
        // Combining "RPT", the source name and the query id gives each proxy and query pair a
        // distinct topic name.
        return topicBuilder_.buildDestinationName(new Object[]{"RPT", sourceName, uniqueIdForQuery});
    }

    protected void applyContextIfNeeded(RPTEvent rptEvent){
        // An event that carries a context has it replaced by the context received over the
        // network, and only while connected; events without a context pass unchanged.
        if (rptEvent.getEventContext() != null && connected_){
            if (eventContext_ == null){
                GlobalSystem.getLogFacility().error().write("Inward adapter for topic = "+topicName_+" RPTEvent has come, but eventContext_ is null. connected_ = "+connected_+ " eventContext_ = "+eventContext_);
                GlobalSystem.getLogFacility().error().write("RPTEvent = "+rptEvent);
                // An event carrying a context before any context event arrived is treated as a
                // broken sequence and stops processing with an exception.
                throw new IllegalStateException("RPTEvent has come to inward adapter, but context was not sent before.");
            }else{
                rptEvent.setEventContext(eventContext_);
            }
        }
    }
}
