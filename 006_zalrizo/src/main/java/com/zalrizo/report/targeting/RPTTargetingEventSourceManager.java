/*
 * Holds the one process-wide registry of targeting event sources, built on RPTReportManager. The
 * constructor publishes the new instance as the singleton, and sources are registered, removed and
 * looked up by name through the inherited report methods.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.report.RPTReportManager;
import com.zalrizo.report.RPTReportRegistrationException;

public class RPTTargetingEventSourceManager extends RPTReportManager {

    private static RPTTargetingEventSourceManager Instance_;

    protected static synchronized void initialize(RPTTargetingEventSourceManager instance) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        Instance_ = instance;
    }

    public static boolean isInitialized() {
        return getInstance() != null;
    }

    public static RPTTargetingEventSourceManager getInstance() {
        return Instance_;
    }

    /**
     * Constructing a second manager throws IllegalStateException, after the superclass constructor
     * has already run.
     */
    public RPTTargetingEventSourceManager(String name) {
        super(name);
        initialize(this);
    }

    public void registerTargetingSource(IRPTTargetingEventSource source)
        throws RPTReportRegistrationException {
        super.registerReport(source);
    }

    public void unregisterTargetingSource(String sourceName) {
        super.unregisterReport(sourceName);
    }

    public IRPTTargetingEventSource getTargetingSource(String sourceName) {
        return (IRPTTargetingEventSource) getReport(sourceName);
    }
}
