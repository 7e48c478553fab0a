package com.zalrizo.report.converter;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.util.GlobalSystem;

import java.io.IOException;
import java.io.Writer;

public class RPTSnapshotBuilder {

    private IOException ioException_;

    protected IRPTEventDataExporter exporter_;

    protected Writer writer_;

    public RPTSnapshotBuilder(IRPTEventDataExporter exporter) {
        exporter_ = exporter;
    }

    /**
     * writer_ and ioException_ hold per-snapshot state, so the lock allows one snapshot at a time
     * per builder.
     */
    public synchronized void makeSnapshot(IRPTEventSource source, IRPTStateQuery query, Writer writer)
            throws RPTAccessException, IOException {
        writer_ = writer;
        ioException_ = null;
        // Blocks until the source delivers its last state event or processing fails.
        requestState(source, createEventPocessor(), query);
        // An IOException caught in processEvent is rethrown here, on the caller's thread.
        if (ioException_ != null)
            throw ioException_;
    }

    public IRPTEventListener createEventPocessor() {
        return new EventProcessor();
    }

    protected void processEvent(RPTEvent event) throws RuntimeIOException {
        try {
            exporter_.exportEventData(event, writer_);
        } catch (IOException ex) {
            // Listeners cannot throw IOException, so it is stored here and an unchecked marker
            // exception ends the flow.
            ioException_ = ex;
            throw new RuntimeIOException();
        }
    }

    public void requestState(IRPTEventSource source, IRPTEventListener listener, IRPTStateQuery query)
            throws RPTAccessException {

        EventRedirector eventRedirector = new EventRedirector(source, listener, query);
        eventRedirector.start();

    }

    /**
     * Class implements functionality of dispatching the events from the source
     * of the events to denoted {@link IRPTEventListener}.
     */
    protected static class EventRedirector implements IRPTEventListener {

        /**
         * Listener that will receive the events.
         */
        protected IRPTEventListener eventProcessor_;

        /**
         * Source of the events.
         */
        protected IRPTEventSource source_;

        /**
         * Query that is used to access the state.
         */
        protected IRPTStateQuery query_;

        /**
         * Flag indicating that last event was received from the
         * {@link IRPTEventSource}.
         */
        protected boolean lastStateEventReceived_ = false;

        /**
         * Constructs new instance of {@link EventRedirector}.
         * 
         * @param source
         *            input of the events. Should not be null.
         * @param eventProcessor
         *            output of the events. Should not be null.
         * @param query
         *            query that is used to access the state.
         */
        public EventRedirector(IRPTEventSource source, IRPTEventListener eventProcessor, IRPTStateQuery query) {
            source_ = source;
            eventProcessor_ = eventProcessor;
            query_ = query;
        }

        private synchronized void markEventFlowProccesed() {
            lastStateEventReceived_ = true;
            // Wakes start(), which waits on this redirector's monitor.
            notify();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalrizo.report.IRPTEventListener#processEvent(com.zalrizo.report.RPTEvent)
         */
        public void processEvent(RPTEvent event) {
            try {
                // Any failure marks the flow processed so that start() stops waiting.
                eventProcessor_.processEvent(event);
            } catch (RuntimeIOException ex) {
                // If we get here just ignore and mark flow processed.
                markEventFlowProccesed();
            } catch (Throwable ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                markEventFlowProccesed();
            }

            // The stream ends with an RPTStateEvent whose isLast is true; a source that never
            // sends one leaves start() waiting.
            if (event instanceof RPTStateEvent) {
                RPTStateEvent stateEvent = (RPTStateEvent)event;

                if (stateEvent.isLast()) {
                    markEventFlowProccesed();
                }
            }
        }

        /**
         * Performs synchronous state redirection. Waits until last event in the
         * stream was received. This method returns when dispatching of the
         * events is finished.
         * 
         * @throws RPTAccessException
         *             if access to the source failed.
         */
        public void start() throws RPTAccessException {
            try {
                // If every event arrives inside requestState, the flag is already set and no wait
                // happens; the loop also ignores spurious wakeups.
                source_.requestState(this, query_);
                synchronized (this) {
                    // Wait until we receive all events we are waiting for.
                    while (!lastStateEventReceived_) {
                        wait();
                    }
                }
            } catch (InterruptedException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                Thread.currentThread().interrupt();
                throw new RPTAccessException(ex);
            } catch (RPTIllegalListenerException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new RPTAccessException(ex);
            }
        }
    }

    /**
     * Forwards each event to the builder's processEvent; it keeps no state and applies no spec.
     */
    protected class EventProcessor extends RPTAbstractElement {

        @Override
        public void processSingleEvent(RPTEvent event) {
            RPTSnapshotBuilder.this.processEvent(event);
        }

        @Override
        protected void clearState() {
        }

        @Override
        protected void applySpec(IRPTElementSpec spec) {
        }

        @Override
        protected IRPTEventContext createEventContext() {
            throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    /**
     * Unchecked marker that stops event processing after an IOException; the real exception is
     * kept in ioException_.
     */
    private static class RuntimeIOException extends RuntimeException {
    }
}
