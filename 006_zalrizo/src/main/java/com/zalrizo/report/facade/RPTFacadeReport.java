/*
 * Presents the events of the source reports listed in an RPTFacadeReportSpec as one report. Each
 * state query gets a FacadeQueryEventSource. It registers one listener on all referenced sources
 * when its first listener arrives and removes it when the last one leaves. System events from
 * sources go to the facade's own processEvent, and all others are re-fired to that query's
 * listeners. StateJoiner merges the flushing state events of several sources so that only the
 * first flush of each round reaches listeners as flushing. Replacing the spec detaches each query
 * source from the old references before attaching to the new ones.
 */
package com.zalrizo.report.facade;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractReport;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTElementStatusEvent;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTSimpleEventSource;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.util.HashSet;

public class RPTFacadeReport extends RPTAbstractReport
{
    protected class FacadeQueryEventSource extends
        RPTDefaultEventSource.QueryEventSource
    {
        /**
         * The single listener this query registers on every referenced source; attachToSource
         * replaces it with a fresh one.
         */
        private IRPTEventListener sourcesListener_;
        /**
         * True while sourcesListener_ is registered on the sources; requestState does nothing
         * while this is false.
         */
        private boolean attached_ = false;
        private IRPTStateQuery query_;

        public FacadeQueryEventSource(IRPTStateQuery stateQueiy)
            throws RPTIllegalListenerException, RPTAccessException
        {
            super(null);
            query_ = stateQueiy;
            sourcesListener_ = createSourcesListener();
        }

        protected IRPTEventListener createSourcesListener()
        {
            return new StateJoiner()
            {
                protected void fireRPTEvent(RPTEvent event)
                {
                    // System events are handled by the facade report itself and never reach this
                    // query's listeners.
                    if (RPTEvent.isSystemEvent(event)) {
                        RPTFacadeReport.this.processEvent(event);
                    }
                    else {
                        FacadeQueryEventSource.this.fireRPTEvent(event);
                    }
                }
            };
        }

        public void attachToSources()
        {
            // Attaches only on the first listener. If an attach fails, the error is logged and
            // attached_ stays false, so the next addListener tries again.
            if (getListenerCount() > 0 && !isAttached()) {
                try {
                    RPTUtilityFunctions.attachReportToSources(
                            sourcesListener_, spec_.getReportReferences(), query_);
                    attached_ = true;
                }
                catch (RPTAccessException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }

        public void detachFromSources()
        {
            // Detaches only when no listeners remain. If a detach fails, the error is logged and
            // attached_ stays true.
            if (getListenerCount() <= 0 && isAttached()) {
                try {
                    RPTUtilityFunctions.detachReportFromSources(
                            sourcesListener_, spec_.getReportReferences());
                    attached_ = false;
                }
                catch (RPTAccessException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
                catch (RPTIllegalListenerException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }

        public synchronized void detachFromSource(IRPTReport report)
            throws RPTAccessException
        {
            // Removes the listener from the dead report only; attached_ is not changed because the
            // other sources keep the listener.
            report.removeListener(sourcesListener_);
        }

        public synchronized void attachToSource(IRPTReport report)
            throws RPTIllegalListenerException, RPTAccessException
        {
            // Removes the current listener from every referenced source. If listeners remain, it
            // then registers a new listener on the reports found now. The new listener starts with
            // an empty StateJoiner source set.
            RPTUtilityFunctions.detachReportFromSources(sourcesListener_, spec_
                    .getReportReferences());
            if (getListenerCount() > 0) {
                IRPTReport[] liveSources = RPTUtilityFunctions.findReports(spec_
                        .getReportReferences());
                sourcesListener_ = createSourcesListener();
                RPTUtilityFunctions.attachReportToSources(sourcesListener_,
                        liveSources, query_);
                attached_ = true;
            }
        }

        public boolean isAttached()
        {
            return attached_;
        }

        public synchronized void requestState(IRPTEventListener listener,
            IRPTStateQuery stateQuery)
            throws RPTIllegalListenerException, RPTAccessException
        {
            if (isAttached()) {
                super.requestState(listener, stateQuery);
            }
        }

        public synchronized void addListener(IRPTEventListener listener,
            IRPTStateQuery stateQuery)
            throws RPTIllegalListenerException, RPTAccessException
        {
            // The parent registers the listener first, so the count checked in attachToSources
            // already includes it.
            super.addListener(listener, stateQuery);
            attachToSources();
        }

        public synchronized void removeListener(IRPTEventListener listener)
            throws RPTAccessException
        {
            // The parent removes the listener first, so detachFromSources sees the reduced count.
            super.removeListener(listener);
            detachFromSources();
        }
    }

    /**
     * Read by the inner classes through the outer instance, so replacing it changes which
     * references later attach and detach calls use.
     */
    protected RPTFacadeReportSpec spec_;

    public RPTFacadeReport(RPTFacadeReportSpec spec)
        throws RPTElementStructureException
    {
        // With spec_ still null, setSpec takes the first-spec path: it checks the structure and
        // applies the spec, fires no events and clears no state.
        setSpec(spec);
    }
    
    protected RPTSimpleEventSource getEventSource(IRPTStateQuery stateQuery)
        throws RPTIllegalListenerException, RPTAccessException
    {
        // Every query source is created here, which is what lets detachSpec and applySpec cast the
        // querySources_ entries to FacadeQueryEventSource.
        return new FacadeQueryEventSource(stateQuery);
    }
    
    public IRPTEventContext getEventContext()
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getName()
    {
        return spec_.getReportName();
    }

    public IRPTElementSpec getSpec()
    {
        // Callers get a copy whose reference array is cloned, so changing that array leaves the
        // live spec unaffected.
        return (IRPTElementSpec)spec_.clone();
    }

    public boolean setSpec(IRPTElementSpec spec)
        throws RPTElementStructureException
    {
        if (spec == null) {
            throw RPTElementStructureException.createElementIsNull("specification");
        }
        if (!(spec instanceof RPTFacadeReportSpec)) {
            throw new IllegalArgumentException("Spec must be an instance of "
                    + RPTFacadeReportSpec.class);
        }

        boolean result = false;
        boolean firstSpec = spec_ == null;
        boolean hasListeners = getListenerCount() > 0;

        // An equal spec changes nothing and returns false.
        if (firstSpec || !spec_.equals(spec)) {
            // The structure is checked before any state changes, so a spec with a blank name
            // leaves the old spec in place.
            spec.checkStructure();

            // The order of steps is: clear state, send a flush to existing listeners, detach query
            // sources from the old references, swap the spec, attach to the new references, then
            // announce the structure change. hasListeners is read before any of these steps.
            if (!firstSpec) {
                clearState();
                if (hasListeners) {
                    fireRPTEvent(new RPTFlushEvent(this));
                }
            }
            if (!firstSpec) {
                detachSpec(spec_);
            }
            spec_ = (RPTFacadeReportSpec)spec;

            applySpec(spec_);

            if (!firstSpec && hasListeners) {
                fireRPTEvent(new RPTElementStatusEvent(this, RPTElementStatusEvent.ACTION_STRUCTURE_CHANGED));
            }
            result = true;
        }

        return result;
    }

    protected void clearState()
    {
        try {
            // Detach errors are logged and not rethrown, so replacing the spec continues.
            RPTUtilityFunctions.detachReportFromItsSources(this);
        }
        catch (RPTAccessException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        catch (RPTIllegalListenerException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    protected void detachSpec(RPTFacadeReportSpec spec)
    {
        // Receives the outgoing spec, so the references being detached are the ones the listeners
        // were registered with. Only attached query sources are touched, and each is marked
        // detached so applySpec can attach it again.
        OrderedMap querySources = querySources_;
        final int size = querySources.size();
        for (int i = 0; i < size; i++) {
            FacadeQueryEventSource querySource = (FacadeQueryEventSource)(
                    querySources.get(i));
            if (querySource.isAttached()) {
                try {
                    RPTUtilityFunctions.detachReportFromSources(
                            querySource.sourcesListener_, spec.getReportReferences());
                    querySource.attached_ = false;
                }
                catch (RPTAccessException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
                catch (RPTIllegalListenerException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }
    }

    protected void applySpec(RPTFacadeReportSpec spec)
    {
        OrderedMap querySources = querySources_;
        final int size = querySources.size();
        for (int i = 0; i < size; i++) {
            FacadeQueryEventSource querySource = (FacadeQueryEventSource)(
                    querySources.get(i));
            // attachToSources acts only on query sources that have listeners and are not attached.
            querySource.attachToSources();
        }
    }

    public synchronized void requestState(IRPTEventListener listener,
        IRPTStateQuery stateQuery)
        throws RPTIllegalListenerException, RPTAccessException
    {
        // The wrapper merges flushing events across sources. The parent answers first, then every
        // live source answers into the same wrapper, so all of them share one source set.
        listener = new StateRedirector(listener);
        super.requestState(listener, stateQuery);
        IRPTReport[] sources = RPTUtilityFunctions.findReports(spec_
                .getReportReferences());
        for (int i = 0; i < sources.length; i++) {
            sources[i].requestState(listener, stateQuery);
        }
    }

    protected void processCustomEvent(RPTEvent event)
    {
        fireRPTEvent(event);
    }

    protected IRPTReportReference getReportReferenceToConnect(String reportName,
        String managerName)
    {
        IRPTReportReference result = null;

        for (int i = 0; i < spec_.getReportReferenceCount(); i++) {
            IRPTReportReference reference = spec_.getReportReferenceAt(i);
            // Returns the first reference whose report name matches and whose list of managers
            // contains managerName, or null when none does.
            if (reference.getReportName().equals(reportName)
                    && UtilityFunctions.indexOfInArray(managerName, reference
                            .getManagersReportIsRegisteredWith()) >= 0) {
                result = reference;
                break;
            }
        }
        return result;
    }

    protected void detachFromDeadReport(IRPTReport deadReport,
        IRPTStateQuery query)
        throws RPTAccessException
    {
        // The query source is looked up by the key of the query; if none exists for that query,
        // nothing happens.
        FacadeQueryEventSource querySource = (FacadeQueryEventSource)(
                querySources_.get(getQueryKey(query)));
        if (querySource != null) {
            querySource.detachFromSource(deadReport);
        }
    }

    protected void attachToLiveReport(IRPTReport liveReport, IRPTStateQuery query)
        throws RPTAccessException, RPTIllegalListenerException
    {
        FacadeQueryEventSource querySource = (FacadeQueryEventSource)(
                querySources_.get(getQueryKey(query)));
        if (querySource != null) {
            // attachToSource re-attaches the query source to all currently found sources, not only
            // to liveReport.
            querySource.attachToSource(liveReport);
        }
    }

    protected abstract class StateJoiner implements IRPTEventListener
    {
        /**
         * Sources that have already sent a flushing state event in the current round.
         */
        HashSet sourceSet_ = new HashSet();

        public StateJoiner()
        {
        }

        public void processEvent(RPTEvent event)
        {
            if (event instanceof RPTStateEvent) {
                if (((RPTStateEvent)event).isFlushing()) {
                    // A second flush from the same source starts a new round. With sources A and B
                    // sending flushes A, B, A: A passes as flushing and the set becomes {A}. B's
                    // flush is rebuilt and the set becomes {A, B}. The second A clears the set and
                    // passes as flushing.
                    if (sourceSet_.contains(event.getSource())) {
                        sourceSet_.clear();
                    }
                    else if (sourceSet_.size() > 0) {
                        RPTStateEvent e = (RPTStateEvent)event;
                        // Copies source, events, query, first, last and data volatility, and
                        // passes false for the one flag not copied from the original.
                        event = new RPTStateEvent(e.getSource(), e.getEvents(),
                                e.getStateQuery(), e.isFirst(), e.isLast(), false,
                                e.isEventDataVolatile());
                    }
                    sourceSet_.add(event.getSource());
                }
            }
            fireRPTEvent(event);
        }

        protected abstract void fireRPTEvent(RPTEvent event);
    }

    protected class StateRedirector extends StateJoiner
    {
        IRPTEventListener listener_;

        public StateRedirector(IRPTEventListener listener)
        {
            super();
            listener_ = listener;
        }

        protected void fireRPTEvent(RPTEvent event)
        {
            // Passes every event, merged or not, on to the wrapped listener.
            listener_.processEvent(event);
        }
    }
}
