/*
 * Tracks which report records are subscribed to which targeting event sources, and turns those
 * subscriptions into calls on the sources for the single listener given at construction.
 * subscribeRecord looks the source up in the RPTTargetingEventSourceManager singleton. It files
 * the record under source name and subscription id in both the active and waiting maps, records
 * which subscription each targeted field of the record uses, and queues an event request.
 * executeRequest later sends all queued requests at once. A source's event flow for a subscription
 * is opened when its first record is added and closed when its last record is removed or
 * clearSubscriptions runs.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Used by target event source lists for subscription supports
 *
 */
public class RPTTargetingEventSourceContainer {

    /**
     * Queues requests per source until executeRequest drains them; a source key stays in the map
     * after its set has been emptied, so the same set is reused by the next request for that
     * source.
     */
    protected static class EventRequestContainer {

        /**
         * Pairs a subscription id with a listener; the fields are public and mutable so the
         * container can reuse one probe instance for lookups.
         */
        protected static class EventRequest {

            public EventRequest(Object subscriptionId, IRPTEventListener listener) {
                this.subscriptionId_ = subscriptionId;
                this.listener_ = listener;
            }

            public Object subscriptionId_;

            public IRPTEventListener listener_;

            @Override
            public int hashCode() {
                // Null parts count as 0, so a request with both parts null hashes to 0; an id hash
                // of 7 and a listener hash of 5 give 12. Equal requests share the same listener
                // instance and equal ids, so they always get the same hash.
                int idHash = subscriptionId_ != null ? subscriptionId_.hashCode() : 0;
                int listenerHash = listener_ != null ? listener_.hashCode() : 0;
                return Math.abs(idHash + listenerHash);
            }
            @Override
            public boolean equals(Object obj) {
                boolean result = false;
                if (obj instanceof EventRequest) {
                    EventRequest request = (EventRequest) obj;
                    // Listeners match only when they are the same instance, while ids are compared
                    // with equals, and two null ids also count as equal.
                    if (listener_ == request.listener_) {
                        boolean idEquals = subscriptionId_ != null && request.subscriptionId_ != null && subscriptionId_.equals(request.subscriptionId_);
                        result = idEquals || subscriptionId_ == null && request.subscriptionId_ == null;
                    }
                }
                return result;
            }

        }

        /**
         * Reusable lookup key that addEventRequest fills in so its contains check needs no new
         * object; its contents only mean something during that call.
         */
        private EventRequest tempRequest_ = new EventRequest(null, null);

        /**
         * Maps each targeting source to the set of its pending EventRequest objects.
         */
        private HashMap sourcesToSubscription_ = new HashMap();

        /**
         * Factory hooks a subclass can override; the base versions ignore the source and build
         * plain instances.
         */
        protected AdvancedHashSet createSourceRequest(IRPTTargetingEventSource source) {
            return new AdvancedHashSet();
        }
        
        protected EventRequest createEventRequest(Object subscriptionId, IRPTEventListener listener) {
            return new EventRequest(subscriptionId, listener);
        }
        
        /**
         * Creates and stores the set on first use, so callers never receive null.
         */
        protected AdvancedHashSet getSourceRequest(IRPTTargetingEventSource source) {
            AdvancedHashSet sourceRequest = (AdvancedHashSet) sourcesToSubscription_.get(source);
            if (sourceRequest == null) {
                sourceRequest = createSourceRequest(source);
                sourcesToSubscription_.put(source, sourceRequest);
            }
            return sourceRequest;
        }
        
        /**
         * Queues a request at most once per source, subscription id and listener instance:
         * subscribing two records under id S with the same listener before executeRequest leaves a
         * single request for S.
         */
        public void addEventRequest(Object subscriptionId, IRPTTargetingEventSource source, IRPTEventListener listener) {
            AdvancedHashSet sourceRequest = getSourceRequest(source);
            tempRequest_.subscriptionId_ = subscriptionId;
            tempRequest_.listener_ = listener;
            // The probe is compared by equals and hashCode, so only when no equal request exists
            // is a new object built and stored.
            if (!sourceRequest.contains(tempRequest_)) {
                EventRequest request = createEventRequest(subscriptionId, listener);
                sourceRequest.add(request);
            }
        }
        
        /**
         * Drains every queued request: each is sent to its source and then removed, whether it
         * succeeded, failed with one of the two logged exceptions, or had a null listener. A
         * failed request is therefore not retried on the next call.
         */
        public void executeRequest() {
            Iterator sourceIterator = sourcesToSubscription_.keySet().iterator();
            while (sourceIterator.hasNext()) {
                IRPTTargetingEventSource source = (IRPTTargetingEventSource) sourceIterator.next();
                // The key came from the map itself, so this lookup never inserts and the key-set
                // iteration is not disturbed.
                AdvancedHashSet sourceRequest = getSourceRequest(source);
                Iterator eventRequestIterator = sourceRequest.iterator();
                while (eventRequestIterator.hasNext()) {
                    EventRequest eventRequest = (EventRequest) eventRequestIterator.next();
                    IRPTEventListener listener = eventRequest.listener_;
                    if (listener != null) {
                        try {
                            source.requestEvent(eventRequest.subscriptionId_, listener);
                        } catch (RPTIllegalListenerException ex) {
                            GlobalSystem.getLogFacility().error().write(ex);
                        } catch (RPTAccessException ex) {
                            GlobalSystem.getLogFacility().error().write(ex);
                        }
                    }
                    // Removing through the iterator is what allows the set to be emptied while it
                    // is being walked.
                    eventRequestIterator.remove();
                }
            }
        }
        
    }

    /**
     * Source name to (subscription id to set of subscribed records); an empty set means no record
     * currently holds that subscription's flow open.
     */
    private Map sourceNameToSubscriptionMap_ = new HashMap();

    /**
     * Same shape as the map above, holding records added by subscribeRecord, removed by
     * unsubscribeRecord or cleared by clearSubscriptions, and read through
     * getWaitingRecordIteratorForSourceAndSubscription.
     */
    private Map sourceNameToWaitingSubscriptionMap_ = new HashMap();

    /**
     * Record to (targeted field id to subscription id), filled per field so one record can be
     * subscribed through several fields.
     */
    private Map recordToSubscription_ = new HashMap();

    private EventRequestContainer requestContainer_ = new EventRequestContainer();

    protected IRPTEventListener listener_;

    /**
     * The listener is required because it is passed to every open, close and request call made on
     * the sources.
     */
    public RPTTargetingEventSourceContainer(IRPTEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Event listener cannot be null");
        }
        listener_ = listener;
    }

    /**
     * Returns the existing waiting map for the name or creates and stores an empty one, as
     * addSource does for the active map.
     */
    protected Map addWaitingSource(String sourceName) {
        Map subscriptionMap = (Map) sourceNameToWaitingSubscriptionMap_.get(sourceName);
        if (subscriptionMap == null) {
            subscriptionMap = new HashMap();
            sourceNameToWaitingSubscriptionMap_.put(sourceName, subscriptionMap);
        }
        return subscriptionMap;
    }

    protected Map addSource(String sourceName) {
        Map subscriptionMap = (Map) sourceNameToSubscriptionMap_.get(sourceName);
        if (subscriptionMap == null) {
            subscriptionMap = new HashMap();
            sourceNameToSubscriptionMap_.put(sourceName, subscriptionMap);
        }
        return subscriptionMap;
    }

    /**
     * Returns a snapshot array, so clearSubscriptions can walk the names while it changes the
     * record sets.
     */
    protected String[] getSourceNames() {
        String[] result = new String[sourceNameToSubscriptionMap_.size()];
        sourceNameToSubscriptionMap_.keySet().toArray(result);
        return result;
    }     

    protected Object[] getSourceSubscriptionIds(String sourceName) {
        Map subscriptionMap = (Map) sourceNameToSubscriptionMap_.get(sourceName);
        // Returns null for an unknown source name, otherwise a snapshot of its subscription ids.
        return subscriptionMap != null ? subscriptionMap.keySet().toArray() : null;        
    }

    protected Map getSourceWaitingSubscriptionMap(String sourceName) {
        return (Map) sourceNameToWaitingSubscriptionMap_.get(sourceName);
    }

    protected Map getSourceSubscriptionMap(String sourceName) {
        return (Map) sourceNameToSubscriptionMap_.get(sourceName);
    }

    /**
     * Returns null when either the source name or the subscription id is unknown; the cast
     * requires the iterator of AdvancedHashSet to implement ISizedIterator.
     */
    public ISizedIterator getWaitingRecordIteratorForSourceAndSubscription(String sourceName, Object subscriptionId) {
        ISizedIterator result = null;
        Map subscriptionMap = getSourceWaitingSubscriptionMap(sourceName);
        if (subscriptionMap != null) {
            AdvancedHashSet recordSet = (AdvancedHashSet) subscriptionMap.get(subscriptionId);
            if (recordSet != null) {
                result = (ISizedIterator) recordSet.iterator();
            }
        }
        return result;
    }

    private Set getWaitingRecordSetForSourceAndSubscription(String sourceName, Object subscriptionId) {
        Set result = null;
        Map subscriptionMap = getSourceWaitingSubscriptionMap(sourceName);
        if (subscriptionMap != null) {
            AdvancedHashSet recordSet = (AdvancedHashSet) subscriptionMap.get(subscriptionId);
            if (recordSet != null) {
                // When createSet returns a different set object, that object replaces the old one
                // in the map so later lookups find the set the caller is about to change.
                result = AdvancedHashSet.createSet(recordSet);
                if (result != recordSet) {
                    subscriptionMap.put(subscriptionId, result);
                }
            }
        }
        return result;
    }

    public ISizedIterator getRecordIteratorForSourceAndSubscription(String sourceName, Object subscriptionId) {
        ISizedIterator result = null;
        Map subscriptionMap = getSourceSubscriptionMap(sourceName);
        if (subscriptionMap != null) {
            AdvancedHashSet recordSet = (AdvancedHashSet) subscriptionMap.get(subscriptionId);
            if (recordSet != null) {
                result = (ISizedIterator) recordSet.iterator();
            }
        }
        return result;
    }

    /**
     * Same lookup and replacement as the waiting variant, over the active map.
     */
    private Set getRecordSetForSourceAndSubscription(String sourceName, Object subscriptionId) {
        Set result = null;
        Map subscriptionMap = getSourceSubscriptionMap(sourceName);
        if (subscriptionMap != null) {
            AdvancedHashSet recordSet = (AdvancedHashSet) subscriptionMap.get(subscriptionId);
            if (recordSet != null) {
                result = AdvancedHashSet.createSet(recordSet);
                if (result != recordSet) {
                    subscriptionMap.put(subscriptionId, result);
                }
            }
        }
        return result;
    }

    /**
     * Returns the record set for the id, creating and storing an empty one if absent, and
     * otherwise applying the same createSet replacement.
     */
    protected Set addWaitingSubscriptionIdentifier(String sourceName, Object subscriptionId) {
        Map subscriptionMap = addWaitingSource(sourceName);
        AdvancedHashSet recordSet = (AdvancedHashSet) subscriptionMap.get(subscriptionId);
        if (recordSet == null) {
            recordSet = new AdvancedHashSet();
            subscriptionMap.put(subscriptionId, recordSet);
        } else {
            AdvancedHashSet oldSet = recordSet;
            recordSet = AdvancedHashSet.createSet(recordSet);
            if (oldSet != recordSet) {
                subscriptionMap.put(subscriptionId, recordSet);
            }
        }
        return recordSet;
    }    

    /**
     * An empty result tells subscribeRecord that no record currently uses this subscription.
     */
    protected Set addSubscriptionIdentifier(String sourceName, Object subscriptionId) {
        Map subscriptionMap = addSource(sourceName);
        AdvancedHashSet recordSet = (AdvancedHashSet) subscriptionMap.get(subscriptionId);
        if (recordSet == null) {
            recordSet = new AdvancedHashSet();
            subscriptionMap.put(subscriptionId, recordSet);
        } else {
            AdvancedHashSet oldSet = recordSet;
            recordSet = AdvancedHashSet.createSet(recordSet);
            if (oldSet != recordSet) {
                subscriptionMap.put(subscriptionId, recordSet);
            }
        }
        return recordSet;
    }

    /**
     * A second call for the same record and field overwrites the previous subscription id.
     */
    protected void fillRecordToSubscriptionMap(IRPTRecord record, Object targetedFieldId, Object subscriptionId) {
        Map fieldIdToSubscriptionIds = (Map) recordToSubscription_.get(record);
        if (fieldIdToSubscriptionIds == null) {
            fieldIdToSubscriptionIds = new HashMap(5);
            recordToSubscription_.put(record, fieldIdToSubscriptionIds);
        }
        fieldIdToSubscriptionIds.put(targetedFieldId, subscriptionId);
    }

    /**
     * Drops the field entry and, once the record has no fields left, the record's entry as a
     * whole.
     */
    protected void freeRecordToSubscriptionMap(IRPTRecord record, Object targetedFieldId, Object subscriptionId) {
        Map fieldIdToSubscriptionIds = (Map) recordToSubscription_.get(record);
        if (fieldIdToSubscriptionIds != null) {
            fieldIdToSubscriptionIds.remove(targetedFieldId);
            if (fieldIdToSubscriptionIds.size() == 0) {
                freeRecordToSubscriptionMap(record, subscriptionId);
            }
        }
    }

    /**
     * Removes all field mappings of the record at once; the subscription id is not consulted.
     */
    protected void freeRecordToSubscriptionMap(IRPTRecord record, Object subscriptionId) {
        recordToSubscription_.remove(record);
    }

    /**
     * Returns null when the record or the field has no mapping.
     */
    public Object getRecordSubscriptionIdentifier(IRPTRecord record, Object targetedFieldId) {
        Object result = null;
        Map fieldIdToSubscriptionIds = (Map) recordToSubscription_.get(record);
        if (fieldIdToSubscriptionIds != null) {
            result = fieldIdToSubscriptionIds.get(targetedFieldId);
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException if the manager has no source under this name.
     */
    public void subscribeRecord(String sourceName, Object targetedFieldId, Object subscriptionId, IRPTRecord record) {
        IRPTTargetingEventSource source = getTargetingSource(sourceName);
        if (source == null) {
            throw new IllegalArgumentException("Source with name " + sourceName + " doesn't exist");
        }
        IRPTEventListener listener = getListener();
        Set recordSet = addSubscriptionIdentifier(sourceName, subscriptionId);
        // The check runs before the record is added, so the flow is opened only for the first
        // record of this subscription id, including after clearSubscriptions has emptied the set.
        if (recordSet.isEmpty()) {
            source.openEventFlow(subscriptionId, listener);            
        }
        recordSet.add(record);
        fillRecordToSubscriptionMap(record, targetedFieldId, subscriptionId);
        addWaitingRecord(sourceName, targetedFieldId, subscriptionId, record);
        // The request is only queued here; it reaches the source when executeRequest is called.
        addEventRequest(subscriptionId, source, listener);
    }

    /**
     * The field mapping is freed whenever the subscription's set exists, even if the record was
     * not in it.
     */
    public void unsubscribeRecord(String sourceName, Object targetedFieldId, Object subscriptionId, IRPTRecord record) {
        removeWaitingRecord(sourceName, targetedFieldId, subscriptionId, record);
        Set recordSet = getRecordSetForSourceAndSubscription(sourceName, subscriptionId);
        if (recordSet != null) {
            freeRecordToSubscriptionMap(record, targetedFieldId, subscriptionId);
            // The flow is closed only when this call removed the last record, and only if the
            // source is still registered.
            if (recordSet.remove(record)) {
                if (recordSet.isEmpty()) {
                    IRPTTargetingEventSource source = getTargetingSource(sourceName);
                    if (source != null) {
                        source.closeEventFlow(subscriptionId, getListener());
                    }
                }
            }
        }
    }

    protected void addWaitingRecord(String sourceName, Object targetedFieldId, Object subscriptionId, IRPTRecord record) {
        Set recordSet = addWaitingSubscriptionIdentifier(sourceName, subscriptionId);
        recordSet.add(record);
    }

    protected void removeWaitingRecord(String sourceName, Object targetedFieldId, Object subscriptionId, IRPTRecord record) {
        Set recordSet = getWaitingRecordSetForSourceAndSubscription(sourceName, subscriptionId);
        if (recordSet != null) {
            recordSet.remove(record);
        }
    }

    protected void addEventRequest(Object subscriptionId, IRPTTargetingEventSource source, IRPTEventListener listener) {
        requestContainer_.addEventRequest(subscriptionId, source, listener);
    }

    public void executeRequest() {
        requestContainer_.executeRequest();
    }

    /**
     * Before any manager has been constructed getInstance returns null, and this call then fails
     * with a NullPointerException.
     */
    protected IRPTTargetingEventSource getTargetingSource(String sourceName) {
        return RPTTargetingEventSourceManager.getInstance().getTargetingSource(sourceName);
    }

    /**
     * Empties every active and waiting record set and closes each flow whose active set existed,
     * but keeps the source names and subscription ids as keys with empty sets.
     */
    public void clearSubscriptions() {
        String[] sourceNames = getSourceNames();
        int count = sourceNames.length;
        for (int i=0; i < count; ++i) {
            String sourceName = sourceNames[i];
            Object[] subscriptionIds = getSourceSubscriptionIds(sourceName);
            // Never null here, because each name comes from the active map itself.
            int subscriptionsCount = subscriptionIds.length;
            for (int j=0; j < subscriptionsCount; ++j) {
                Object subscriptionId = subscriptionIds[j];
                Set recordSet = getRecordSetForSourceAndSubscription(sourceName, subscriptionId);
                if (recordSet != null) {
                    Iterator records = recordSet.iterator();
                    while (records.hasNext()) {
                        IRPTRecord record = (IRPTRecord)records.next();
                        freeRecordToSubscriptionMap(record, subscriptionId);
                    }
                    // Clearing only after the loop keeps the iterator valid while the records are
                    // freed.
                    recordSet.clear();
                    IRPTTargetingEventSource source = getTargetingSource(sourceName);
                    if (source != null) {
                        source.closeEventFlow(subscriptionId, getListener());
                    }
                }
                recordSet = getWaitingRecordSetForSourceAndSubscription(sourceName, subscriptionId);
                if (recordSet != null) {
                    recordSet.clear();
                }            
            }
        }
    }

    protected IRPTEventListener getListener() {
        return listener_;
    }
}
