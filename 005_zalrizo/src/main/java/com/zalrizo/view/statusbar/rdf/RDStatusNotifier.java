/*
 * Keeps one shared notifier that tracks record facilities and their providers and passes their
 * status on to registered listeners as RDFacilityStatusEvent and RDFProviderStatusEvent objects.
 * Building it opens the JMS topic session and loads the remote facilities and their servers, plus
 * the local facilities. It then subscribes to each facility's admin topic and to the
 * backup-service notification topic. A newly added listener first gets a snapshot of current
 * statuses. After that, feed reconnect and disconnect messages, server-switch and facility-info
 * notifications, and in-process group provider events reach it as fresh events. The facility maps
 * are static, and the listener sets are read and changed under the notifier's lock.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.jms.JMSDestinationNameFactory;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.recorddata.IRDRecordFacility;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDAdjacentRecordFacilityConfigProvider;
import com.zalrizo.recorddata.RDConfigurationException;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.recorddata.RDProviderInfo;
import com.zalrizo.recorddata.RDRecordFacility;
import com.zalrizo.recorddata.RDRecordFacilityAdapterManager;
import com.zalrizo.recorddata.RDRecordFacilityProxy;
import com.zalrizo.recorddata.RDRecordFacilityProxyWrapper;
import com.zalrizo.recorddata.RDUtilityFunctions;
import com.zalrizo.recorddata.backup.RDBackupService;
import com.zalrizo.recorddata.backup.RDFacilityInfo;
import com.zalrizo.recorddata.event.RDFacilityInfoEvent;
import com.zalrizo.recorddata.event.RDFeedDisconnectedEvent;
import com.zalrizo.recorddata.event.RDFeedEvent;
import com.zalrizo.recorddata.event.RDFeedReconnectedEvent;
import com.zalrizo.recorddata.event.RDServerSwitchEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class RDStatusNotifier implements MessageListener {

    /**
     * Server name given to provider events from local, in-process facilities, both in snapshots
     * and in forwarded group events.
     */
    public static final String INPROCESS_SERVER_NAME = "Inprocess";

    //-----------------------------------------------------------------------------------
    // construction and initialization
    //-----------------------------------------------------------------------------------

    private RDStatusNotifier()
    {
        // Order matters. initConnection sets topicSession and destinationNameFactory, which
        // subscribeFacility uses. loadAdjacentFacilities fills the maps that the message handlers
        // read, so it runs before any subscription can deliver a message.
        initConnection();
        loadAdjacentFacilities();
        subscribeFacilityEvents();
    }

    /**
     * Created lazily on first call, under the class lock. If construction throws, for example
     * because there is no topic connection, instance stays null and the next call tries again.
     */
    public static synchronized RDStatusNotifier getInstance()
    {
        if (instance == null) {
            instance = new RDStatusNotifier();
        }

        return instance;
    }

    public synchronized void addRDFacilityStatusEventListener(IEventListener<RDFacilityStatusEvent> listener)
    {
        // Set.add returns false for a listener that is already registered, so the snapshot is sent
        // only once per registration. It runs under the notifier's lock, so no fired event can
        // overlap with it.
        if (facilityStatusListeners.add(listener)) {
            sendFacilityStatuses(listener);
        }
    }

    public synchronized void addProviderStatusEventListener(IEventListener<RDFProviderStatusEvent> listener)
    {
        // The first provider listener hooks a new RDFGroupProviderStatusListener into the group
        // notifier for all aliases. The matching removal below unhooks it when the set becomes
        // empty again.
        if (providerStatusListeners.size() == 0)
        {
            facilityGroupProviderListener = new RDFGroupProviderStatusListener();
            RDFGroupProviderStatusNotifier.getInstance().addListener(facilityGroupProviderListener, RDFGroupProviderStatusNotifier.ALL_PROVIDER_ALIASES);
        }

        if (providerStatusListeners.add(listener)) {
            sendProviderStatuses(listener);
        }
    }

    public synchronized void removeRDFacilityStatusEventListener(IEventListener<RDFacilityStatusEvent> listener)
    {
        facilityStatusListeners.remove(listener);
    }

    public synchronized void removeProviderStatusEventListener(IEventListener<RDFProviderStatusEvent> listener)
    {
        // Unhooks only when this call actually removed a listener and that listener was the last
        // one.
        if (providerStatusListeners.remove(listener) && providerStatusListeners.size() == 0) {
            RDFGroupProviderStatusNotifier.getInstance().removeListener(facilityGroupProviderListener);
        }
    }

    public void onMessage(Message message)
    {
        // Feed events are turned only into provider events, so with no provider listener there is
        // nothing to do.
        if (providerStatusListeners.size() == 0) return;

        Object msgObj = null;
        // In event-session mode the message itself is the payload. Otherwise it is unwrapped from
        // an ObjectMessage. If unwrapping fails, msgObj stays null, the instanceof test fails, and
        // nothing is fired.
        if (eventSessionMode)
            msgObj = message;
        else
        {
            try {
                msgObj = ((ObjectMessage)message).getObject();
            } catch (JMSException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        if (msgObj instanceof RDFeedEvent) {
            try {
                handleFeedEvent((RDFeedEvent) msgObj);
            } catch (RDConfigurationException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
    }

    //-----------------------------------------------------------------------------------
    //  facilities
    //-----------------------------------------------------------------------------------

    private void subscribeFacilityEvents()
    {
        // One admin-topic subscription per configured facility name. The backup-service listener
        // is created after them.
        String [] names = RDUtilityFunctions.getFacilityNames();
        for (String name : names) {
            subscribeFacility(name);
        }

        serverEventListener = new RDServerEventListener();
    }


    private void loadAdjacentFacilities()
    {
        // Remote facility name maps to its server name and to its config provider.
        // handleServerEvent uses both to work out active status and to rebuild adapters.
        remoteServerNames = new HashMap<String,String>();
        adjacentProviders = new HashMap<String,RDAdjacentRecordFacilityConfigProvider>();
        Set<String> proxyNames = GlobalSystem.getRecordFacilityProxySet();
        for (String proxyName : proxyNames)
        {
            try
            {
                IRDRecordFacilityProxy proxy = GlobalSystem.getRecordFacilityProxy(proxyName);
                // Unwraps the wrapper so the type checks below see the real proxy.
                if (proxy instanceof RDRecordFacilityProxyWrapper)
                    proxy = ((RDRecordFacilityProxyWrapper)proxy).getDelegate();

                // Each remote proxy contributes all its adjacent facilities, and an outward
                // adapter is created for each. A failed adapter leaves a null entry.
                if (proxy instanceof RDRecordFacilityProxy) {
                    for (RDAdjacentRecordFacilityConfigProvider provider :
                            ((RDRecordFacilityProxy)proxy).getAdjacentRecordFacilityConfigProviders()) {
                        remoteServerNames.put(provider.getRecordFacilityName(), provider.getServerName());
                        adjacentProviders.put(provider.getRecordFacilityName(),provider);
                        createFacility(provider);
                    }
                }
                else {
                    if (proxy.getFacility() != null) {
                        // put has already replaced the earlier entry by the time the duplicate
                        // proxy name is detected and the configuration exception is thrown.
                        if (RDStatusNotifier.localFacilities_.put(proxyName,(RDRecordFacility) proxy.getFacility()) != null)
                            throw new RDConfigurationException(
                                    new RuntimeException
                                            ("Incorrect configuration: local and remote facilities must have different names:" + proxyName ));
                    }
                }
            } catch (RDException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
    }

    private void clearFacility(String facilityName)
    {
        // Keeps the key with a null value, so later snapshots still list this facility, with every
        // provider shown as "N/A".
        facilities.put(facilityName, null);
    }

    private IRDRecordFacility createFacility(RDAdjacentRecordFacilityConfigProvider provider)
            throws RDConfigurationException
    {
        IRDRecordFacility facility = null;
        try {
            // A failed adapter is logged as a warning and stored as null. The facility then shows
            // "N/A" statuses until an availability event rebuilds it.
            facility = RDRecordFacilityAdapterManager.getInstance().createOutwardAdapter(
                    provider.getOutwardAdapterConfigProvider());
        } catch (Exception e) {
            GlobalSystem.getLogFacility().warning().write(provider.getRecordFacilityName(),
                    " facility is unavailable at this moment");
                }

        facilities.put(provider.getRecordFacilityName(), facility);
        return facility;
    }

    @GuardedBy("this")
    private void sendFacilityStatuses(IEventListener<RDFacilityStatusEvent> listener)
    {
        // For each proxy, every facility it names is reported, and only the one matching the
        // proxy's active name is marked active. Example: a proxy with facilities A and B whose
        // current adjacent facility is B yields A=false and B=true.
        Set<String> proxyNames = GlobalSystem.getRecordFacilityProxySet();
        for (String proxyName : proxyNames) {
            String actFacilityName = getActiveFacilityName(proxyName);
            if (actFacilityName == null) {
                // proxy is unavailable at this moment
            continue;
            }
            String [] facilityNames = RDUtilityFunctions.getFacilityNames(proxyName);
            for (String facilityName : facilityNames) {
                RDFacilityStatusEvent event =
                        new RDFacilityStatusEvent(this, facilityName, facilityName.equals(actFacilityName));
                listener.onEvent(event);
            }
        }
    }

    /**
     * A remote proxy reports its current adjacent facility. Any other proxy reports its own name.
     * A lookup that throws RDException returns null, which callers treat as unavailable.
     */
    public static String getActiveFacilityName(String proxyName){
        IRDRecordFacilityProxy proxy = null;
        try {
            if (null != (proxy = GlobalSystem.getRecordFacilityProxy(proxyName))) {
                if (proxy instanceof RDRecordFacilityProxyWrapper)
                    proxy = ((RDRecordFacilityProxyWrapper)proxy).getDelegate();

            }
        }
        catch (RDException e)
        {
            return null;
        }

        String actFacilityName = null;
        if (proxy instanceof RDRecordFacilityProxy) {
            actFacilityName = ((RDRecordFacilityProxy) proxy).getCurrentAdjacentRecordFacilityName();
        }
        else {
            actFacilityName = proxy.getName();
        }
        return actFacilityName;

    }

    //-----------------------------------------------------------------------------------
    //  providers
    //-----------------------------------------------------------------------------------

    private void sendProviderStatuses(IEventListener<RDFProviderStatusEvent> listener)
    {
        // Remote facilities are sent first, then local ones. Unavailable remote facilities, stored
        // as null, still produce events.
        for (Map.Entry<String, IRDRecordFacility> e : facilities.entrySet()) {
            sendRemoteProviderStatuses(listener, e.getKey(), e.getValue());
        }
        for (Map.Entry<String, RDRecordFacility> e : localFacilities_.entrySet()) {
            sendLocalProviderStatuses(listener, e.getKey(), e.getValue());
        }
    }

    private void sendLocalProviderStatuses(IEventListener<RDFProviderStatusEvent> listener,
                                           String facilityName,
                                           RDRecordFacility facility)
    {
        // Each provider is reported by alias with the in-process server name. The status stays
        // "N/A" if the facility throws while being queried.
        String[] providerResNames = facility.getProviderNames();
        for (int ii = 0; ii < providerResNames.length; ++ii) {
            RDProviderInfo info = facility.getProviderInfo(providerResNames[ii]);
            String statusName = "N/A";

            if (facility != null) {
                try {
                    statusName = facility.getProviderStatus(providerResNames[ii]);
                }
                catch (RDException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }

            RDFProviderStatusEvent event =
                    new RDFProviderStatusEvent(this, facilityName, info.getProviderAlias(), statusName, INPROCESS_SERVER_NAME);
            listener.onEvent(event);
        }
    }


    private void sendRemoteProviderStatuses(IEventListener<RDFProviderStatusEvent> listener,
                                            String facilityGroupName,
                                            IRDRecordFacility facility)
    {
        // The server name comes from the map filled at load time, keyed by facility group name.
        String serverName = remoteServerNames.get(facilityGroupName);

        // Each pair holds the provider resource name, used for the status lookup, and the alias,
        // which goes into the event. A null set sends nothing and logs an error instead.
        Set<Pair<String, String>> names = RDUtilityFunctions.getProvidersForTheRemoteFacility(facilityGroupName);
        if (names != null) {
            for (Pair<String, String> name : names) {
                String providerResName = name.getFirst();
                String providerAlias = name.getSecond();
                String statusName = "N/A";

                if (facility != null) {
                    try {
                            statusName = facility.getProviderStatus(providerResName);
                    } catch (RDException e) {
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                }

                RDFProviderStatusEvent event =
                                new RDFProviderStatusEvent(this, facilityGroupName, providerAlias, statusName, serverName);
                        listener.onEvent(event);

            }
        }
        else {
            GlobalSystem.getLogFacility().error().write("Empty provider resource names list for facility \"" + facilityGroupName + "\"");
        }
    }

    /**
     * Listeners run while the notifier's lock is held, so adding or removing a listener from
     * another thread waits until dispatch finishes.
     */
    private synchronized void fireProviderStatus(RDFProviderStatusEvent e)
    {
        for (IEventListener<RDFProviderStatusEvent> l : providerStatusListeners)
            l.onEvent(e);
    }

    private synchronized void fireFacilityStatus(RDFacilityStatusEvent e)
    {
        for (IEventListener<RDFacilityStatusEvent> l : facilityStatusListeners)
            l.onEvent(e);
    }

    //-----------------------------------------------------------------------------------
    //  internals
    //-----------------------------------------------------------------------------------

    private void initConnection()
    {
        // A missing topic connection throws IllegalStateException. The JMSException catch does not
        // handle it, so it escapes the constructor and getInstance.
        try {
            if (null == GlobalSystem.getTopicConnection())
                throw new IllegalStateException("RDStatusNotifier cannot be started without a JMS TopicConnection");

            initTopicSession();

            destinationNameFactory = GlobalSystem.getTopicDestinationNameFactory();
            GlobalSystem.getLogFacility().debug().write("RDRecordFacilityProxy topic connection is defaulted to GlobalSystem");
        } catch (JMSException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    private void subscribeFacility(String facilityName)
    {
        try
        {
            // An existing subscriber for the same facility is closed before being replaced, and
            // any close error is ignored.
            if (topicSubscribers.get(facilityName) != null) {
                topicSubscribers.get(facilityName).close();
            }
        }
        catch (JMSException ex) { /* don't care */ }

        try {
            // subscribes to all admin events of the facility
            String destinationName = destinationNameFactory.createDestinationName(
                    new Object[] { facilityName, "event", "admin" });
            Topic destination = topicSession.createTopic(destinationName);
            TopicSubscriber subscriber = topicSession.createSubscriber(destination);
            topicSubscribers.put(facilityName, subscriber);
            subscriber.setMessageListener(this);
        }
        catch (JMSException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    private void initTopicSession()
            throws JMSException
    {
        topicSession = GlobalSystem.getDefaultTopicSession();
        // This flag also decides how RDServerEventListener unpacks backup-service messages.
        eventSessionMode = topicSession instanceof ESSession;
        if (eventSessionMode)
            ((ESSession)topicSession).setName("RDRecordFacilityProxy session");
    }

    private void handleFeedEvent(RDFeedEvent event) throws RDConfigurationException
    {

        // Only reconnect and disconnect events produce an update. The alias is resolved from the
        // facility name and provider name, and the status becomes "connected" or "disconnected".
        if (event instanceof RDFeedReconnectedEvent || event instanceof RDFeedDisconnectedEvent) {
            String providerAlias = RDUtilityFunctions.getProviderAliasForARemoteFacility(event.getName(),
                    event.getProviderName());

            String status = event instanceof RDFeedReconnectedEvent ? "connected" : "disconnected";
            String serverName = remoteServerNames.get(event.getName());
            RDFProviderStatusEvent upevent = new RDFProviderStatusEvent(this, event.getName(), providerAlias, status, serverName);
            fireProviderStatus(upevent);
        }
    }

    private synchronized void handleServerEvent(Object eventObj)
            throws RDConfigurationException
    {
        // Every facility in the switched group is re-evaluated. Each is active only if its remote
        // server equals the new server. Example: X on s1 and Y on s2, switch to s2, gives X=false
        // and Y=true.
        if (eventObj instanceof RDServerSwitchEvent) {
            RDServerSwitchEvent event = (RDServerSwitchEvent)eventObj;
            String[] facilityNames = RDUtilityFunctions.getFacilityNames(event.getFacilityGroupName());
            for (String name : facilityNames) {
                boolean isActive = remoteServerNames.get(name).equals(event.getServerName());
                RDFacilityStatusEvent upevent = new RDFacilityStatusEvent(this, name, isActive);
                fireFacilityStatus(upevent);
            }
        }
        else if (eventObj instanceof RDFacilityInfoEvent) {
            // An available facility gets its adapter rebuilt from the stored config provider, and
            // an unknown name throws. An unavailable one is cleared to null. Then every provider
            // listener gets fresh statuses for that facility only.
            RDFacilityInfo info = ((RDFacilityInfoEvent)eventObj).getFacilityInfo();
            if (info.isAvailable_) {
                RDAdjacentRecordFacilityConfigProvider provider = adjacentProviders.get(info.facilityName_);
                if (provider == null) {
                    throw new IllegalStateException(
                            "There is no one config provider for \"" + info.facilityName_ + "\" facility");
                }
                createFacility(provider);
            }
            else {
                clearFacility(info.facilityName_);
            }

            for (IEventListener<RDFProviderStatusEvent> l : providerStatusListeners) {
                sendRemoteProviderStatuses(l, info.facilityName_, facilities.get(info.facilityName_));
            }
        }
    }

    //-----------------------------------------------------------------------------------
    //  classes and members
    //-----------------------------------------------------------------------------------

    public static class RDBaseStatusEvent extends EventObject
    {
        private static final long serialVersionUID = 1L;

        public RDBaseStatusEvent(Object source, String facilityName)
        {
            super(source);
            this.facilityName = facilityName;
        }

        public String getFacilityName() { return facilityName; }

        /**
         * obj must be an instance of this object's runtime class. So a base event matches a
         * provider event with the same facility name, but not the reverse.
         */
        private boolean matches(Object obj)
        {
            if (obj == this) return true;
            if (!(this.getClass().isInstance(obj))) return false;
            return UtilityFunctions.eq(facilityName, ((RDBaseStatusEvent)obj).facilityName);
        }

        @Override
        public boolean equals(Object obj) { return matches(obj); }

        /**
         * casting not necessary
         */
        public boolean isSimilarTo(Object obj) { return matches(obj); }

        @Override
        public String toString() { return super.toString() + ": facilityName=" + facilityName;  }
        private String facilityName;
    }

    public static class RDFProviderStatusEvent extends RDBaseStatusEvent
    {
        private static final long serialVersionUID = 1L;

        public RDFProviderStatusEvent(Object source, String facilityName, String provAlias, String status, String serverName)
        {
            super(source, facilityName);
            providerAlias = provAlias;
            this.status = status;
            this.serverName = serverName;
        }

        public String getStatus() { return status; }
        public String getProviderAlias() { return providerAlias; }
        public String getServerName() { return serverName; }
        public void   setServerName(String serverName) { this.serverName = serverName; }

        @Override
        public boolean isSimilarTo(Object obj) {
            // The cast holds because the base check only passes objects of this runtime class. Two
            // provider events are similar when their facility name and alias both match, whatever
            // their status.
            return super.isSimilarTo(obj) && UtilityFunctions.eq(providerAlias, ((RDFProviderStatusEvent)obj).providerAlias);
        }

        @Override
        public String toString() {
            return super.toString()
                    + ", providerAlias=" + providerAlias
                    + ", status=" + status
                    + ", server=" + serverName;
        }

        private String providerAlias;
        private String status;
        private String serverName;
    }

    public static class RDFacilityStatusEvent extends RDBaseStatusEvent
    {
        private static final long serialVersionUID = 1L;

        public RDFacilityStatusEvent(Object source, String facilityName, boolean isActive)
        {
            super(source, facilityName);
            this.active = isActive;
        }

        public boolean isActive() {
            return active;
        }

        @Override
        public String toString() {
            return super.toString() + ", isActive=" + active;
        }
        private boolean active;
    }

    /**
     * Listens on the backup-service notification topic. If creating the subscriber fails, it stays
     * null and no message listener is set.
     */
    protected class RDServerEventListener implements MessageListener
    {
        private TopicSubscriber subscriber;

        private void closeSubscriber() {
            try { subscriber.close(); } catch (JMSException e) { GlobalSystem.getLogFacility().error().write(e); }
        }

        protected RDServerEventListener()
        {
            try {
                Topic topic = topicSession.createTopic("RDBackupService::Notification");
                subscriber  = topicSession.createSubscriber(topic);
            } catch (JMSException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }

            if (subscriber != null) {
                try {
                    subscriber.setMessageListener(this);
                } catch (JMSException e) {
                    GlobalSystem.getLogFacility().error().write(e);
                }
            }
        }

        public void onMessage(Message message)
        {
            // Unpacked using the same session mode as the notifier. The event is then handled
            // under the notifier's lock through handleServerEvent.
            Object eventObj = RDBackupService.unpackMessage(message, eventSessionMode);
            try {
                handleServerEvent(eventObj);
            } catch (RDConfigurationException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
    }

    /**
     * Forwards group provider events only for names registered as local facilities, tagged with
     * the in-process server name. The forwarded event's source is this inner listener.
     */
    private class RDFGroupProviderStatusListener implements IEventListener<RDFacilityGroupProviderStatusEvent>
    {
        @Override
        public void onEvent(RDFacilityGroupProviderStatusEvent event)
        {
            String facilityGroupName = event.getFacilityGroupName();
            if (localFacilities_.containsKey(facilityGroupName)) {
                RDFProviderStatusEvent statusEvent = new RDFProviderStatusEvent(this,
                        facilityGroupName, event.getProviderAlias(), event.getStatus(), INPROCESS_SERVER_NAME);
                fireProviderStatus(statusEvent);
            }
        }
    }

    private Map<String,TopicSubscriber> topicSubscribers = new HashMap<String,TopicSubscriber>();
    /**
     * Keyed by remote facility name. A null value marks a facility whose adapter is currently
     * unavailable.
     */
    private static Map<String,IRDRecordFacility> facilities = new HashMap<String,IRDRecordFacility>();
    /**
     * Local facilities keyed by proxy name. Each key is unique, which loadAdjacentFacilities
     * enforces.
     */
    static Map<String, RDRecordFacility> localFacilities_ = new HashMap<String, RDRecordFacility>();

    private JMSDestinationNameFactory destinationNameFactory;

    private TopicSession  topicSession;
    private boolean eventSessionMode;

    /**
     * Read and changed only in synchronized methods, except for the emptiness check in onMessage.
     */
    private Set<IEventListener<RDFProviderStatusEvent>> providerStatusListeners = new HashSet<IEventListener<RDFProviderStatusEvent>>();
    private Set<IEventListener<RDFacilityStatusEvent>>  facilityStatusListeners = new HashSet<IEventListener<RDFacilityStatusEvent>>();

    private RDServerEventListener serverEventListener;
    private RDFGroupProviderStatusListener facilityGroupProviderListener;

    private Map<String, String> remoteServerNames;
    private Map<String, RDAdjacentRecordFacilityConfigProvider> adjacentProviders;

    private static RDStatusNotifier instance;

}
