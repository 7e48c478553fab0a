/*
 * Filtering element. processEvent handles listener-added and listener-removed status events aimed
 * at this element and passes every other event to the base element. processSingleEvent tests each
 * event's entity against the subclass condition and updates the pool of satisfied entities; that
 * pool is also the state sent by createFullStateEventFlow. When the spec needs periodic
 * refiltering, applySpec starts a daemon timer whose task drops entities that no longer satisfy
 * the condition. processEvent and refilter both synchronize on the element, so refiltering and
 * event processing do not run at the same time.
 */
package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base element that resends only the events whose entity (a record, a node...) satisfies the
 * filter condition. It keeps the pool of the satisfied entities, so that an entity entering the
 * filter is sent as an adding event, an entity leaving it as a removing event, and a listener
 * asking for the state gets the satisfied entities.
 * <p>
 * Subclasses tell how an entity is taken from an event, how it is tested and which events are
 * sent for it.
 */
public abstract class RPTEventFilterElement extends RPTAbstractElement {
    /**
     * Period of re-evaluating the satisfied entities when the condition depends on time.
     */
    protected static final long REFILTERING_PERIOD_MILLISECONDS = 1000;

    /**
     * Satisfied entities by their identifiers, in the order they entered the filter.
     */
    private Map satisfiedEntities_ = new LinkedHashMap();

    /**
     * The source the element is attached to, null before it is added to one.
     */
    protected IRPTEventSource eventSource_;

    /**
     * Runs the periodic refiltering; null when the condition does not need it.
     */
    private Timer refilteringTimer_;

    protected RPTEventFilterElement(IRPTElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    //**************************************************
    //               Hooks of the subclasses
    //**************************************************

    /**
     * Checks whether the event satisfies the filter condition.
     */
    protected abstract boolean isEventSatisfied(RPTEvent event);

    /**
     * Checks whether an entity of the pool still satisfies the filter condition.
     */
    protected abstract boolean isEntitySatisfied(Object entity);

    /**
     * Gets the identifier the entity is kept under in the pool of satisfied entities.
     */
    protected abstract Object getEntityIdentifier(Object entity);

    /**
     * Gets the entity the event is about; <code>null</code> for an event that is passed on
     * unfiltered.
     */
    protected abstract Object getEntityFromEvent(RPTEvent event);

    /**
     * Creates the event sent when the entity enters the filter.
     */
    protected abstract RPTEvent createEntityAddingEvent(Object eventSource, IRPTEventContext eventContext,
                                                        Object entity, RPTEvent sourceEvent);

    /**
     * Creates the event sent when the entity leaves the filter.
     */
    protected abstract RPTEvent createEntityRemovingEvent(Object eventSource, IRPTEventContext eventContext,
                                                          Object entity, RPTEvent sourceEvent);

    /**
     * Checks whether the event removes its entity from the source.
     */
    protected abstract boolean isEventRemoving(RPTEvent event);

    /**
     * Checks whether removing events are sent for entities that stop satisfying the condition.
     */
    protected abstract boolean shouldGenerateRemovingEvents();

    /**
     * Checks whether a filter condition is set; without it every event is passed on.
     */
    protected abstract boolean hasFilter();

    /**
     * Checks whether the condition depends on time, so that the satisfied entities are
     * re-evaluated periodically.
     */
    protected abstract boolean isPeriodicRefilteringRequired(IRPTElementSpec spec);

    //**************************************************
    //               Pool of satisfied entities
    //**************************************************

    public void addSatisfiedEntity(Object entity) {
        // Keyed by identifier, so a newer version of an entity replaces the stored one while the
        // LinkedHashMap keeps its first position. For example, after A, B, then A again, the state
        // still lists A before B but holds the newer A.
        satisfiedEntities_.put(getEntityIdentifier(entity), entity);
    }

    public boolean isSatisfiedEntityAdded(Object entity) {
        // Membership is by identifier, so a changed instance of a pooled entity still counts as
        // added.
        return satisfiedEntities_.containsKey(getEntityIdentifier(entity));
    }

    public void removeSatisfiedEntity(Object entity) {
        satisfiedEntities_.remove(getEntityIdentifier(entity));
    }

    //**************************************************
    //               Element
    //**************************************************

    protected void applySpec(IRPTElementSpec spec) {
        // Cancels the timer of any earlier spec first, so applying a spec again does not leave two
        // timers refiltering.
        stopRefiltering();
        if (isPeriodicRefilteringRequired(spec)) {
            // A daemon thread, so a running refiltering timer does not keep the JVM alive.
            refilteringTimer_ = new Timer("RPTEventFilterElement refiltering", true);
            // The first run also waits one full period; each run refilters under the element's
            // lock.
            refilteringTimer_.schedule(new TimerTask() {
                public void run() {
                    refilter();
                }
            }, REFILTERING_PERIOD_MILLISECONDS, REFILTERING_PERIOD_MILLISECONDS);
        }
    }

    protected void clearState() {
        // Only the pool is cleared; the refiltering timer, if any, keeps running.
        satisfiedEntities_.clear();
    }

    protected IRPTEventContext createEventContext() {
        // Before the element is attached to a source there is no context to take, so null is
        // returned.
        return eventSource_ != null ? eventSource_.getEventContext() : null;
    }

    public synchronized void processEvent(RPTEvent event) {
        // Status events are consumed here and never passed on to this element's listeners.
        if (event instanceof RPTEventSourceStatusEvent) {
            processEventSourceStatusEvent((RPTEventSourceStatusEvent)event);
        } else {
            super.processEvent(event);
        }
    }

    protected void processEventSourceStatusEvent(RPTEventSourceStatusEvent event) {
        // Status events meant for other listeners are ignored.
        if (event.getEventListener() == this) {
            // listener_ is transient, so a status event read from a stream has a null listener and
            // is ignored; action values other than the two constants fall through the switch.
            switch (event.getAction()) {
                case RPTEventSourceStatusEvent.LISTENER_ADDED:
                    wasAddedToSource((IRPTEventSource)event.getSource(), event.getQuery());
                    break;
                case RPTEventSourceStatusEvent.LISTENER_REMOVED:
                    wasRemovedFromSource((IRPTEventSource)event.getSource());
                    break;
            }
        }
    }

    protected void wasAddedToSource(IRPTEventSource source, IRPTStateQuery query) {
        if (eventSource_ == null) {
            // Only the first source is kept; being added to another source while attached leaves
            // eventSource_ unchanged.
            eventSource_ = source;
        }
    }

    protected void wasRemovedFromSource(IRPTEventSource source) {
        // Removal from any source other than the kept one is ignored, and the pool and context
        // survive it.
        if (source == eventSource_) {
            eventSource_ = null;
            // Context and pool are dropped together, so a later attachment starts from an empty
            // state.
            clearEventContext();
            clearState();
        }
    }

    /**
     * Filters one event: an entity entering the filter is sent as an adding event, an entity in
     * the filter gets the event itself, and an entity leaving the filter gets a removing event.
     */
    protected void processSingleEvent(RPTEvent event) {
        Object entity = getEntityFromEvent(event);
        if (entity == null) {
            // Events without an entity pass through unchanged and leave the pool untouched.
            fireRPTEvent(event);
        } else if (isEventRemoving(event)) {
            // A removal reaches the listeners only for an entity they got.
            if (isSatisfiedEntityAdded(entity) || !hasFilter()) {
                // With no filter every entity seen was pooled, so removals always pass; with a
                // filter, the removal of an entity that was never added is dropped.
                removeSatisfiedEntity(entity);
                notifySatisfiedEntity(event, true);
            }
        } else if (!hasFilter() || isEventSatisfied(event)) {
            // Must be read before the entity is added, or it would always be true and no adding
            // event would ever be created.
            boolean satisfiedEntityExists = isSatisfiedEntityAdded(entity);
            addSatisfiedEntity(entity);
            // Example with a condition of price over 10: a first event for X at 12 becomes an
            // adding event, and a later one at 15 is sent as it is, marked as existing.
            notifySatisfiedEntity(satisfiedEntityExists ? event :
                createEntityAddingEvent(event.getSource(), event.getEventContext(), entity, event),
                satisfiedEntityExists);
        } else if (isSatisfiedEntityAdded(entity)) {
            // Continuing the example, an event for X at 5 removes X and, if enabled, sends a
            // removing event; a further event at 3 finds X gone and sends nothing.
            removeSatisfiedEntity(entity);
            if (shouldGenerateRemovingEvents()) {
                fireRPTEvent(createEntityRemovingEvent(event.getSource(), event.getEventContext(), entity, event));
            }
        }
    }

    /**
     * Sends the event about an entity that satisfies the filter.
     *
     * @param event the event to send.
     * @param satisfiedEntityExists <code>true</code> if the entity was in the filter before.
     */
    protected void notifySatisfiedEntity(RPTEvent event, boolean satisfiedEntityExists) {
        // The base sends the given event unchanged; subclasses may override this to change what
        // goes out.
        fireRPTEvent(event);
    }

    /**
     * The state is the adding events of the satisfied entities.
     */
    protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery) {
        // One adding event per pooled entity, in the order they entered; an empty pool gives a
        // state event with an empty array.
        RPTEvent[] events = new RPTEvent[satisfiedEntities_.size()];
        int i = 0;
        for (Iterator it = satisfiedEntities_.values().iterator(); it.hasNext(); i++) {
            // State has no source event, so null is passed and the element itself is the source.
            events[i] = createEntityAddingEvent(this, getEventContext(), it.next(), null);
        }
        return new RPTStateEvent[] { new RPTStateEvent(this, events, stateQuery, false) };
    }

    /**
     * Removes from the pool the entities that no longer satisfy the condition.
     */
    protected synchronized void refilter() {
        try {
            // Removed entities are collected first and their events are fired only after the scan,
            // so listeners see a pool that is already updated.
            ArrayList removed = new ArrayList();
            for (Iterator it = satisfiedEntities_.values().iterator(); it.hasNext();) {
                Object entity = it.next();
                if (!isEntitySatisfied(entity)) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the scan.
                    it.remove();
                    removed.add(entity);
                }
            }
            // When removing events are off, entities still leave the pool, just without notice.
            if (shouldGenerateRemovingEvents()) {
                for (int i = 0; i < removed.size(); i++) {
                    fireRPTEvent(createEntityRemovingEvent(this, getEventContext(), removed.get(i), null));
                }
            }
        } catch (RuntimeException ex) {
            // A TimerTask that throws ends the Timer's thread, so exceptions are logged here to
            // keep later refiltering runs going.
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    protected void stopRefiltering() {
        if (refilteringTimer_ != null) {
            // A cancelled Timer cannot be rescheduled, so the field is cleared and applySpec
            // creates a new timer.
            refilteringTimer_.cancel();
            refilteringTimer_ = null;
        }
    }
}
