/*
 * State query that hands a listener the output of a trigger element built from a trigger spec. For
 * the event flow, createFlowConverterElement builds that element and turns a creation failure into
 * an illegal listener error. For the initial state, the extractor either sends the listener a bare
 * state event, or builds a second trigger, attaches the listener, requests the report's state into
 * that trigger through the source query and detaches the listener again; failures on that path are
 * only logged. equals compares the spec, the flag and the source query.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.IRPTCustomProcessingStateQuery;
import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractStateQuery;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTEmptyStateQuery;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.util.GlobalSystem;

/**
 * State query that runs a trigger on the report: the events of the report go through a trigger
 * element built from the trigger spec, so the listener gets the trigger events. The state is
 * put through the trigger only when triggering on state receiving is asked for; otherwise it is
 * empty.
 */
public class RPTTriggerQuery extends RPTAbstractStateQuery implements IRPTCustomProcessingStateQuery {
    static final long serialVersionUID = -2711937263058407751L;

    private IRPTTriggerElementSpec triggerSpec_;
    private boolean triggerOnStateReceiving_;
    /** The query the state of the report is taken with; null for the complete state. */
    private IRPTStateQuery sourceQuery_;

    public RPTTriggerQuery(IRPTTriggerElementSpec triggerSpec, boolean triggerOnStateReceiving,
                           IRPTStateQuery sourceQuery) {
        super(false);
        triggerSpec_ = triggerSpec;
        triggerOnStateReceiving_ = triggerOnStateReceiving;
        sourceQuery_ = sourceQuery;
    }

    protected IRPTElement createTriggerElement() throws RPTReportCreationException {
        // Each call creates a new element through the registry, so the flow converter and each
        // state extraction get separate trigger instances.
        return RPTElementCreatorRegistry.getInstance().createReportElement(triggerSpec_);
    }

    public IRPTElement createFlowConverterElement(IRPTStateExtractorHelper helper)
        throws RPTIllegalListenerException {
        try {
            return createTriggerElement();
        } catch (RPTReportCreationException ex) {
            // The creation failure is wrapped in the listener exception this method declares, with
            // the original failure as its cause.
            throw RPTIllegalListenerException.createCannotCreateFilter(ex);
        }
    }

    public IRPTStateExtractor getStateExtractor() {
        return new IRPTStateExtractor() {
            public void extractState(IRPTEventListener listener, IRPTStateExtractorHelper helper) {
                // Without triggering on state, the listener gets only a state event built from the
                // event source and this query, and no state is put through a trigger.
                if (!triggerOnStateReceiving_) {
                    listener.processEvent(new RPTStateEvent(helper.getEventSource(), RPTTriggerQuery.this));
                    return;
                }
                try {
                    // A trigger element of its own takes the state of the report, and its state
                    // event with the trigger events goes to the listener.
                    IRPTElement trigger = createTriggerElement();
                    // The listener is attached before requestState so that it receives what the
                    // trigger emits while the report's state is delivered to it.
                    trigger.addListener(listener, RPTEmptyStateQuery.getDefaultInstance());
                    helper.getEventSource().requestState(trigger,
                        sourceQuery_ != null ? sourceQuery_ : RPTCompleteStateQuery.getDefaultInstance());
                    // Detached once the state has been requested, so this temporary trigger stops
                    // forwarding to the listener.
                    trigger.removeListener(listener);
                } catch (RPTException ex) {
                    // Errors from creating the trigger or requesting the state are written to the
                    // error log, and extractState then returns normally.
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        };
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        RPTTriggerQuery query = (RPTTriggerQuery)obj;
        // All three settings must match; a null spec or source query is equal only to another null
        // one.
        return triggerOnStateReceiving_ == query.triggerOnStateReceiving_
            && (triggerSpec_ == null ? query.triggerSpec_ == null : triggerSpec_.equals(query.triggerSpec_))
            && (sourceQuery_ == null ? query.sourceQuery_ == null : sourceQuery_.equals(query.sourceQuery_));
    }

    public int hashCode() {
        // Mixes only the base hash with the spec's hash; the flag and the source query are left
        // out, so queries that differ only there share a hash code.
        return super.hashCode() ^ (triggerSpec_ != null ? triggerSpec_.hashCode() : 0);
    }

    public String toString() {
        return "Trigger query [trigger=" + triggerSpec_ + "; source query=" + sourceQuery_ + "]";
    }
}
