/*
 * Bundles several targeting record events of one targeting event source into a single group event
 * by handing them to RPTGroupEvent.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.report.RPTGroupEvent;

/**
 * Several targeting record events of one targeting event source delivered together, so that a
 * targeted element processes them as one group.
 */
public class RPTTargetingRecordGroupEvent extends RPTGroupEvent {

    /**
     * Kept constant so that serialized forms of this class stay readable.
     */
    static final long serialVersionUID = 3870516219388150417L;

    /**
     * For externalization purposes.
     */
    public RPTTargetingRecordGroupEvent() {
    }

    public RPTTargetingRecordGroupEvent(IRPTTargetingEventSource source, RPTTargetingRecordEvent[] events,
                                        boolean volatileData) {
        super(source, events, volatileData);
    }
}
