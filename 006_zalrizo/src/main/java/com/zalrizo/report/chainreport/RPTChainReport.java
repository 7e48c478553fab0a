/*
 * Runs report events through an ordered pipeline of elements. Events entering the report go to the
 * first element, and each element's output travels through a Connector into the next element. The
 * last element's output reaches chainListener_, which restamps the event's source as this report
 * and fires it to the report's subscribers. The chain is built either from an RPTChainReportSpec,
 * through the element creator registry, or from an array of elements, and setSpec tears the chain
 * down and rebuilds it. The last element is the updating element: requestState asks it for state
 * and sets requestedUpdateListener_, and while that field is set, fireRPTEvent wraps every
 * outgoing event in a state event for the requester.
 */
package com.zalrizo.report.chainreport;

import com.zalrizo.report.IRPTCustomProcessingStateQuery;
import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTAbstractReport;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementStatusEvent;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.RPTBufferedElement;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.util.IRPTMetaInfoContainer;
import com.zalrizo.report.util.RPTDefaultMetaInfoContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;

public class RPTChainReport extends RPTAbstractReport implements IRPTChainReport {
    
    /**
     * Links one element's output to one downstream listener and also acts as the element's input
     * for the connector upstream. The element is subscribed with the connector's own redirector_,
     * not with the downstream listener, so relinking swaps listener_ and re-subscribes the same
     * redirector object.
     */
    protected static class Connector implements IRPTEventListener {
        private IRPTElement element_;
        /**
         * The redirector is created once per Connector, so removeListener in disconnect always
         * receives the same object that addListener was given.
         */
        private IRPTEventListener redirector_ = createRedirector();
        private IRPTEventListener listener_;
        
        public Connector() {
            this(null);
        }
        
        public Connector(IRPTElement element) {
            setElement(element);
        }
        
        /**
         * Events reaching the redirector after disconnect, when listener_ is null, are dropped
         * instead of forwarded.
         */
        protected IRPTEventListener createRedirector() {
            return new IRPTEventListener() {
                public void processEvent(RPTEvent event) {
                    if (listener_ != null) listener_.processEvent(event);
                }
            };
        }
        
        /**
         * The old element is detached first, so it stops forwarding through this connector before
         * the new element is set.
         */
        public void setElement(IRPTElement element) {
            disconnect();
            element_ = element;
        }
        
        public IRPTElement getElement() {
            return element_;
        }
        
        /**
         * The element and the listener are both required, and disconnect must run before
         * connecting again. A failure to subscribe is only logged and listener_ is still assigned,
         * so afterwards the connector reports itself connected either way.
         */
        public void connect(IRPTEventListener listener) {
            if (element_ == null) throw new IllegalArgumentException("Element cannot be null");
                if (listener == null) throw new IllegalArgumentException("Listener cannot be null");
                    if (listener_ != null) throw new IllegalStateException("Already connected");
                        try {
                            element_.addListener(redirector_, null);
            		    } catch (Exception ex) {
            		        GlobalSystem.getLogFacility().error().write(ex);
            		    }
                        listener_ = listener;
        }
        
        /**
         * listener_ is cleared before unsubscribing, so forwarding stops even when removeListener
         * fails, which is only logged. The method can be called when the connector is not
         * connected.
         */
        public void disconnect() {
            listener_ = null;
            if (element_ != null) {
                try {
                    element_.removeListener(redirector_);
                } catch (Exception ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }
        
        /**
         * Seen as the upstream connector's listener, this feeds incoming events into the wrapped
         * element. Without an element the events are discarded.
         */
        public void processEvent(RPTEvent e) {
            if (element_ != null) {
                element_.processEvent(e);
            }
        }

        /**
         * The element answers through redirector_, so its state events go to the downstream
         * listener. For the last element that listener is chainListener_, which passes them on to
         * fireRPTEvent and from there to the requester. Any exception, including one from a null
         * element, is logged.
         */
        public void requestState(IRPTStateQuery query) {
            try {
                element_.requestState(redirector_, query);
            } catch (Exception ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            
        }

        
        /**
         * Equality compares only the wrapped elements. This lets containsReportElement and
         * getIndexOfElement search elementConnectors_ with the shared tempConnector_ probe.
         */
        public boolean equals(Object obj) {
            return obj == this ||
            	obj instanceof Connector && ((Connector)obj).element_.equals(element_);
        }
        
        public String toString() {
            return "Connector element = " + element_ + "; listener = " + listener_;
        }
    }

    /**
     * Created on the first call to getDefaultElementCreator and reused after that.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;
    
    public static IRPTElementCreator getDefaultElementCreator() {
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new DefaultCreator();
        }
        return defaultElementCreator_;
    }
    
    /**
     * Holds one Connector per element, in chain order. Index 0 receives incoming events, and the
     * last index is the updating element.
     */
    private ArrayList elementConnectors_ = new ArrayList(10);
    /**
     * The terminal listener that the last connector forwards to. It is created in prepare.
     */
    private IRPTEventListener chainListener_;

    /**
     * Non-null only while requestState is running. fireRPTEvent checks it to send output to the
     * requester instead of to the subscribers.
     */
    private IRPTEventListener requestedUpdateListener_ = null;
    private IRPTStateQuery requestedUpdateQuery_ = null;
    /**
     * This lets requestState skip a second flush, because addListener has already flushed the
     * buffers.
     */
    private boolean addingListener_; // true while addListener is running
    
    private String name_;

    // Contains all possible information about specification stored
    //  - meta info
    //  - clear state on disconnect
    private IRPTMetaInfoContainer specMetaInfo_;
    /**
     * This flag is copied from the spec in setChainReportSpec and written back out by getSpec.
     */
    private boolean isClearStateOnDisconnect_ = true;
    
    /**
     * Set by detachFromDeadReport so that processCustomEvent swallows the next RPTFlushEvent
     * instead of sending it down the chain.
     */
    private boolean skipNextFlush_ = false;
    
    // reusable "finding" Connector
    private Connector tempConnector_ = new Connector();
    
    public RPTChainReport(RPTChainReportSpec spec) throws RPTElementStructureException {
        super();
        setSpec(spec);
    }
    
    /**
     * Elements are appended in array order, so elements[0] receives incoming events and the last
     * element is the updating element. A repeated element throws IllegalArgumentException from
     * insertReportElementAt.
     */
    public RPTChainReport(String name, IRPTElement[] elements)
    	throws RPTAccessException {
        super();
        setName(name);
        int count = elements.length;
        for(int i = 0; i < count; i++) {
            addReportElement(elements[i]);
        }
    }

    protected RPTChainReport() {
        super();
    }

    
    /**
     * chainListener_ has to exist before any element is inserted, because insertReportElementAt
     * links the last connector to it.
     */
    protected void prepare() {
        super.prepare();
        chainListener_ = createChainListener();
    }

    
    /**
     * The context comes from the last element. For an empty chain the index is -1, so the result
     * is null.
     */
    public IRPTEventContext getEventContext() {
        IRPTEventContext result = null;
        int updatingElementIndex = getIndexOfUpdatingElement();
        if ((updatingElementIndex >= 0) && (updatingElementIndex < getReportElementCount())) {
            result = getReportElementAt(updatingElementIndex).getEventContext();
        }
        return result;
    }
    
    /**
     * The cast relies on createElementStatistics returning RPTChainReportStats. Element statistics
     * are cleared before being re-added, so repeated calls do not add them up twice.
     */
    public synchronized IRPTElementStats getStatistics() throws RPTAccessException {
        RPTChainReportStats stats = (RPTChainReportStats)super.getStatistics();
        stats.resetElementStatistics();
        int count = getReportElementCount();
        for(int i = 0; i < count; i++) {
            stats.addElmentStatistics(getReportElementAt(i).getStatistics());
        }
        return stats; 
    }
    
    protected RPTDefaultElementStats createElementStatistics() {
        return new RPTChainReportStats();
    }
    
    /**
     * The event object itself has its source changed before it is fired. Subscribers therefore see
     * output from the last element as coming from this report.
     */
    protected IRPTEventListener createChainListener() {
        return new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                event.setSource(RPTChainReport.this);
                fireRPTEvent(event);
            }
        };
    }
    
    /**
     * A pending skip consumes exactly one flush event and is then cleared. Events of any other
     * type leave the flag set and pass on as usual.
     */
    protected void processCustomEvent(RPTEvent event) {
            if (skipNextFlush_ && event instanceof RPTFlushEvent) {
                skipNextFlush_ = false;
                return;
            }
            
            // Events enter at the first element. With no elements they go straight to
            // chainListener_ and come out with only their source changed.
            if (getReportElementCount() > 0) {
                getConnectorAt(0).processEvent(event);
            } else {
                chainListener_.processEvent(event);
            }
    }
    
    
    /**
     * The subscription check runs before the lock is taken. Buffers are flushed before the
     * listener is registered, so any output that flushBuffer produces goes to the existing
     * subscribers rather than to the new one.
     */
    public void addListener(
            IRPTEventListener l,
            IRPTStateQuery q)
    	throws RPTIllegalListenerException, RPTAccessException {
        checkPossibleReportSubscribtion(l);
        synchronized(this) {
            addingListener_ = true;
            flushBuffers();
            super.addListenerImpl(l, q);
            addingListener_ = false;
        }
    }
    
    /**
     * With at least one element, the listener receives an opening state event, then the last
     * element's answer wrapped by fireRPTEvent, then a closing state event. The two bracket events
     * differ only in which of their first two flags is true. With an empty chain the listener gets
     * a single RPTStateEvent built from the query.
     */
    public synchronized void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
        throws RPTIllegalListenerException {
        int index = getIndexOfUpdatingElement();
        if (index >= 0) {
            checkIndex(index);
            if (!addingListener_) {
                flushBuffers();
            }
            // These fields are set before the element is queried, because its answer reaches
            // fireRPTEvent and is redirected only while they are non-null.
            requestedUpdateListener_ = listener;
            requestedUpdateQuery_ = stateQuery;
            try {
                requestedUpdateListener_.processEvent(
                        new RPTStateEvent(this, (RPTEvent[])null, requestedUpdateQuery_, true, false, false));

                getConnectorAt(index).requestState(stateQuery);
                
                requestedUpdateListener_.processEvent(
                        new RPTStateEvent(this, (RPTEvent[])null, requestedUpdateQuery_, false, true, false));
            } finally {
                // Clearing the fields in finally restores normal firing even when the element's
                // state request throws.
                requestedUpdateListener_ = null;
                requestedUpdateQuery_ = null;
            }
            
        } else {
            listener.processEvent(new RPTStateEvent(this, stateQuery));
        }
    }
    
    /**
     * Assembles a new spec from each element's current spec in chain order, together with the
     * stored meta info and the clear-on-disconnect flag.
     */
    public synchronized IRPTElementSpec getSpec() throws RPTAccessException {
        RPTChainReportSpec spec = null;
        
        int count = getReportElementCount();
        IRPTElementSpec[] elementSpecs = new IRPTElementSpec[count];
        for (int i = 0; i < count; i++) {
            elementSpecs[i] = getReportElementAt(i).getSpec();
        }
        
        spec = new RPTChainReportSpec(getName(), elementSpecs);
        spec.setMetaInfo(specMetaInfo_);
        spec.setClearStateOnDisconnect(isClearStateOnDisconnect_);
        
        return spec;
    }
    
    /**
     * Only RPTChainReportSpec is accepted; null or any other class throws. The existing chain is
     * removed first, then the new one is built. When the report has subscribers, they get a flush
     * event after the teardown and a structure-changed event after the rebuild. On success the
     * method returns true.
     */
    public synchronized boolean setSpec(IRPTElementSpec spec) throws RPTElementStructureException {
        boolean result = false;
        if (spec instanceof RPTChainReportSpec) {
            spec.checkStructure();
            try {
                boolean empty = elementConnectors_.isEmpty();
                boolean hasListeners = (getListenerCount() > 0);

                
                if (!empty) {
                    try {
                        int count = getReportElementCount();
                        for(int i = 0; i < count; i++) {
                            // The index is always 0 because each removal shifts the rest of the
                            // list down. The count is read before the loop; for example, three
                            // elements means three removals at index 0.
                            removeReportElementAt(0);
                        }
                        if (hasListeners) {
                            fireRPTEvent(new RPTFlushEvent(this));
                        }
                    } catch(RPTAccessException ex) {
                        // A removal failure is only logged, and the rebuild below still runs.
                        GlobalSystem.getLogFacility().error().write(ex);
                    }
                    
                }
                
                setChainReportSpec((RPTChainReportSpec)spec);
                
                if (hasListeners) {
                    fireRPTEvent(new RPTElementStatusEvent(this, RPTElementStatusEvent.ACTION_STRUCTURE_CHANGED));
                }
                
            } catch (RPTReportCreationException e) {
               throw new RPTElementStructureException(e);
            }
            result = true;
        } else if (spec == null) {
            throw RPTElementStructureException.createElementIsNull("specification");
        } else {
            throw RPTElementStructureException.createElementIsWrong("specification of class " + spec.getClass());
        }
        return result;
    }

    protected void setChainReportSpec(RPTChainReportSpec spec)
	throws RPTReportCreationException {
        // Each element is created through the registry from its element spec, in order, and
        // appended. An access failure while appending is rethrown as RPTReportCreationException.
        setName(spec.getReportName());
        specMetaInfo_ = new RPTDefaultMetaInfoContainer(spec);
        isClearStateOnDisconnect_ = spec.isClearStateOnDisconnect();
        
        int count = spec.getElementSpecCount();
        try {
            for(int i = 0; i < count; i++) {
                addReportElement(
                        RPTElementCreatorRegistry.getInstance().
                        createReportElement(spec.getElementSpecAt(i)));
            }
        } catch (RPTAccessException ex) {
            throw new RPTReportCreationException(ex);
        }
    }
    
    public String getName() {
        return name_;
    }

    ////////////////////////////////
    //
    // Element chain handling
    //
    ////////////////////////////////

    // returns -1 if the chain has no elements

    public final int getIndexOfUpdatingElement() {
        return getReportElementCount() - 1;
    }

    /**
     * Searches with tempConnector_, since Connector equality compares elements only. The probe's
     * element is reset to null afterwards, and the method is synchronized because every caller
     * shares the same probe.
     */
    public final synchronized boolean containsReportElement(IRPTElement element) {
        tempConnector_.setElement(element);
        boolean result = elementConnectors_.contains(tempConnector_);
        tempConnector_.setElement(null);
        return result;
    }

    public final synchronized int getIndexOfElement(IRPTElement element) {
        tempConnector_.setElement(element);
        int result = elementConnectors_.indexOf(tempConnector_);
        tempConnector_.setElement(null);
        return result;
    }

    public final int getReportElementCount() {
        return elementConnectors_.size();
    }

    /**
     * Scans from the last element to the first, so the match closest to the output wins, and
     * isAssignableFrom also matches subclasses. The result is null when nothing matches. The cast
     * to T is unchecked, so the caller's T must fit the element found.
     */
    public <T> T findLastElementOfClass(Class<? extends IRPTElement> elementClass) {
        T result = null;
        int count = getReportElementCount();
        for(int i = count - 1; i >= 0; i--) {
            IRPTElement element = getReportElementAt(i);
            if (elementClass.isAssignableFrom(element.getClass())) {
                result = (T)element;
                break;
            }
        }
        return result;
    }

    protected void setName(String name) {
        name_ = name;
    }
    
    protected void addReportElement(IRPTElement element)
        throws RPTAccessException {
        // Inserting at index count appends the element, so it becomes the updating element and is
        // linked to chainListener_.
        insertReportElementAt(element, getReportElementCount());
    }

    // Index may be 0-getReportElements count inclusively
    protected synchronized void insertReportElementAt(IRPTElement element, int index)
    	throws RPTAccessException {
        // Adding an element that is already in the chain throws, because Connector equality would
        // otherwise confuse the two entries.
        if (containsReportElement(element)) {
            throw new IllegalArgumentException("Report already contains this element");
        }
        checkIndex(index);
        int count = getReportElementCount();
        
        // Both neighbours are read before the add shifts the list. For example, inserting C at
        // index 1 into [A, B] gives prev = A's connector and next = B's connector, and the chain
        // becomes A, C, B. Appending at index 2 uses chainListener_ as next instead.
        Connector prevConnector = (index > 0) ? getConnectorAt(index - 1) : null;
        IRPTEventListener nextListener = ((index < count) ? getConnectorAt(index) : chainListener_);
        
        Connector connector = new Connector(element);
	    elementConnectors_.add(index, connector);

	    // The previous connector is cut from its old downstream listener and pointed at the new
	    // connector. Its element then feeds C instead of B.
	    if (prevConnector != null) {
	        prevConnector.disconnect();
	        prevConnector.connect(connector);
	    }

        connector.connect(nextListener);
        // The element is told it has joined a chain only after it is fully linked.
        element.processEvent(new RPTInternalChainReportEvent(this, RPTInternalChainReportEvent.ACTION_ELEMENT_ADDED));
    }

    protected synchronized void removeReportElement(IRPTElement element)
    	throws RPTAccessException {

        // An element that is not in the chain leaves everything unchanged.
        int index = getIndexOfElement(element);
        
        if (index >= 0) {
    	    Connector connector = getConnectorAt(index);
    	    
    	    int count = getReportElementCount();

    	    // For example, removing B at index 1 from [A, B, C] relinks A's connector to C's
    	    // connector and detaches B's connector. Removing the last element relinks its
    	    // predecessor to chainListener_.
    	    Connector prevConnector = (index > 0) ? getConnectorAt(index - 1) : null;
    	    IRPTEventListener nextListener = ((index < count - 1) ? getConnectorAt(index + 1) : chainListener_);
    	    
    	    if (prevConnector != null) {
    	        prevConnector.disconnect();
    	        prevConnector.connect(nextListener);
    	    }
    	    
    	    connector.disconnect();
    	    // The removed element gets its notification only after it has been unlinked and
    	    // dropped from the list.
    	    elementConnectors_.remove(index);
    	    element.processEvent(new RPTInternalChainReportEvent(this, RPTInternalChainReportEvent.ACTION_ELEMENT_REMOVED));
    	}
    }

    // Index may be 0-getReportElements count exclusively (use getReportElementCount - 1 for last element)
    protected synchronized void removeReportElementAt(int index)
    	throws RPTAccessException {

        checkIndex(index);
        removeReportElement(getReportElementAt(index));
    }

    public final IRPTElement getReportElementAt(int index) {
        return getConnectorAt(index).getElement();
    }

    protected final Connector getConnectorAt(int index) {
        return (Connector)elementConnectors_.get(index);
    }

    protected void checkIndex(int index) {
        int count = getReportElementCount();
        // Allows 0 through count inclusive, which is the range valid for insertion.
        if ((index < 0) || (index > count)) {
            throw new IllegalArgumentException(
                    "index "+index+" must be within range 0 - "+count);
        }
    }


    public void fireRPTEvent(RPTEvent event) {
        if (requestedUpdateListener_ != null) {
            // while a state request is running, events go to the requester wrapped in state events
            RPTStateEvent stateEvent;
            // Group events are wrapped as a whole. A single event becomes a one-element array and
            // keeps its volatile-data flag.
            if (event instanceof RPTGroupEvent) {
                stateEvent = new RPTStateEvent(this, (RPTGroupEvent)event, requestedUpdateQuery_, false, false, false);
            } else {
                stateEvent = new RPTStateEvent(this, new RPTEvent[] {event}, requestedUpdateQuery_, false, false, 
				event.isEventDataVolatile());
            }
            requestedUpdateListener_.processEvent(stateEvent);
        } else {
            super.fireRPTEvent(event);
        }
    }

    /**
     * Flushes each RPTBufferedElement in chain order, from first to last. The method takes no lock
     * itself; addListener and requestState call it while holding this report's lock.
     */
    public void flushBuffers() {
        int count = elementConnectors_.size();
        for(int i = 0; i < count; i++) {
            Connector connector = (Connector)elementConnectors_.get(i);
            if (connector.element_ instanceof RPTBufferedElement) {
                ((RPTBufferedElement)connector.element_).flushBuffer();
            }
        }
    }

    /**
     * When RPTSystem says to clear state when a source goes down, the superclass handles the
     * detach. Otherwise this report only unsubscribes from the dead report under that report's
     * lock, and marks the next RPTFlushEvent so it does not reach the elements.
     */
    protected void detachFromDeadReport(IRPTReport deadReport, IRPTStateQuery query)
    	throws RPTAccessException  {
        if (RPTSystem.getClearStateWhenSourceIsDown()) {
            super.detachFromDeadReport(deadReport, query);
        } else {
            synchronized (deadReport) {
               skipNextFlush_ = true;
                deadReport.removeListener(this);
            }
        }
    }
    
    
    /**
     * Logs at debug level, by report name, when the report is collected.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        GlobalSystem.getLogFacility().debug().write("Report \""+name_+"\" has been removed from memory...");
    }


    


    /**
     * The registry factory that builds a chain report from a chain spec. A spec structure error is
     * rethrown as a creation error.
     */
    protected static class DefaultCreator extends RPTAbstractElementCreator {
        public Class getElementClass() {
            return RPTChainReport.class;
        }
        
        public Class getElementSpecClass() {
            return RPTChainReportSpec.class;
        }
        
        
        public IRPTElement createReportElement(
                IRPTElementSpec spec)
        	throws RPTReportCreationException {
            try {
                return new RPTChainReport((RPTChainReportSpec)spec);
            } catch (RPTElementStructureException ex) {
                throw new RPTReportCreationException(ex);
            }
        }
        
        
        /**
         * A query class is accepted if it appears in DEFAULT_QUERY_SET. Otherwise a
         * custom-processing query is accepted only when the creator registered for the element
         * spec at the spec's updating index accepts it. An index out of range, or no registered
         * creator, leaves the result false.
         */
        public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec spec) {
                boolean result = UtilityFunctions.indexOfInArray(queryClass, DEFAULT_QUERY_SET) >= 0;
                
                if (!result && IRPTCustomProcessingStateQuery.class.isAssignableFrom(queryClass) && 
                    (spec instanceof RPTChainReportSpec)) {
                    RPTChainReportSpec reportSpec = (RPTChainReportSpec)spec;
                    int updatingElementIndex = reportSpec.getIndexOfUpdatingElementSpec();
                    if ((updatingElementIndex >= 0) && 
                            (updatingElementIndex < reportSpec.getElementSpecCount())) {
                        IRPTElementSpec elementSpec = reportSpec.getElementSpecAt(updatingElementIndex);
                        IRPTElementCreator creator = RPTElementCreatorRegistry.getInstance().getElementFactory(elementSpec.getClass());
                        if (creator != null) {
                            result = creator.isQueryClassAcceptable(queryClass, elementSpec);
                        }
                    }
                }
                return result;
            }
    }

}
