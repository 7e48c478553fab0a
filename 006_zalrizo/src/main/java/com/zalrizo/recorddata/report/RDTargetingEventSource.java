/*
 * Wraps a record data source as a targeting event source. The constructor builds a subscription id
 * builder and an RDSource from a spec and registers itself as that source's listener. It then sets
 * up the inherited delivery thread and an optional coalescing bin, and registers with the shared
 * targeting source manager. When subscriptions open and close, the source receives subscribe and
 * unsubscribe calls keyed by a String id. Each record the source pushes back through processRecord
 * goes to the subscribers of its record name.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.targeting.RPTTargetingEventSource;
import com.zalrizo.report.targeting.RPTTargetingEventSourceManager;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.xml.XMLData;

public class RDTargetingEventSource extends RPTTargetingEventSource implements IRDSourceListener {
    /**
     * Built once in the constructor from the spec's builder class name; turns subscription field
     * ids into the String ids used by the methods below.
     */
    protected IRDSubscriptionIdBuilder subIdBuilder_;
    protected RDSource source_;
    
    
    public RDTargetingEventSource(RDTargetingEventSourceSpec spec) {
        super();
        
        subIdBuilder_ = createSubscriptionIdBuilder(spec);
        
        // The source must exist before the next lines call getName, because getName delegates to
        // it.
        source_ = spec.getSourceSpec().createRecordDataSource();
        source_.setSourceListener(this);
        
        // initialize the delivery thread:
        eventThread_.getThread().setPriority(spec.getThreadPriority());
        // The thread name ends with the source's name, so a source named "prices" gives
        // "RDTargetingEventSource.prices".
        eventThread_.setName("RDTargetingEventSource." + getName());
        
        if (spec.isCoalesceRecords()) {
            IBin bin = spec.createCoalescingBin();
            
            // Other bin classes are installed unchanged; only the record-data coalescing bin is
            // told whether the source propagates whole records.
            if (bin instanceof RDCoalescingTargetingRecordEventBin) {
            	((RDCoalescingTargetingRecordEventBin) bin).setIsSourcePropagatingWholeRecord(source_.isPropagateWholeRecord());
            }
            
            eventThread_.getMultiBinManager().initialize(bin);
        }
        
        // The manager is created only when none exists yet, so the getInstance call below has an
        // instance to return.
        if (!RPTTargetingEventSourceManager.isInitialized()) {
            new RPTTargetingEventSourceManager("Targeting event source manager");
        }
        
        try {
            RPTTargetingEventSourceManager.getInstance().registerTargetingSource(this);
        }
        catch (RPTReportRegistrationException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }
    
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.targeting.RPTTargetingEventSource#getName()
     */
    public String getName() {
        // Delegates to the source, so it needs source_ to be non-null, as it is before terminate.
        return source_.getName();
    }
    
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.targeting.RPTTargetingEventSource#composeSubscriptionIdentifier(java.lang.Object[])
     */
    public Object composeSubscriptionIdentifier(Object[] subscriptionFieldIds) {
        return subIdBuilder_.composeSubscriptionIdentifier(subscriptionFieldIds);
    }


    /* (non-Javadoc)
     * @see com.zalrizo.report.targeting.RPTTargetingEventSource#getLastRecord(java.lang.Object)
     */
    public IRPTRecord getLastRecord(Object subscriptionId) {
        // Ids are expected to be Strings; any other type makes this cast throw ClassCastException.
        String subId = (String) subscriptionId;
        
        // A null id returns null without logging, while an id with no record in the source logs an
        // error before returning null.
        if (null != subId) {
            IRDRecord record = source_.getRecord(subId);
            
            if (null != record) {
                return record;
            }
            else {
                GlobalSystem.getLogFacility().error().
                    write(new Object[] { getName(),
                                " is unable to get record data for ",
                                "name='", subId, "'" });
            }
        }
        
        return null;
    }
    
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.targeting.RPTTargetingEventSource#isLastRecordVolatile(java.lang.Object)
     */
    protected boolean isLastRecordVolatile(Object subscriptionId) {
        // Every id is reported as non-volatile.
        return false;
    }
    
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.targeting.RPTTargetingEventSource#onFirstListenerOpensEventFlow(java.lang.Object)
     */
    protected void onFirstListenerOpensEventFlow(Object subscriptionId) {
        String subId = (String) subscriptionId;
        
        if (null != subId) {
            // Only the first listener for an id reaches here, so the source sees one subscription
            // per id however many listeners share it.
            source_.subscribe(subId, false);
        }
    }


    /* (non-Javadoc)
     * @see com.zalrizo.report.targeting.RPTTargetingEventSource#onLastListenerClosesEventFlow(java.lang.Object)
     */
    protected void onLastListenerClosesEventFlow(Object subscriptionId) {
        String subId = (String) subscriptionId;
        
        if (null != subId) {
            // The source is unsubscribed first; the bin cleanup below runs only when the delivery
            // thread has exactly one dedicated bin of the record-data coalescing type.
            source_.unsubscribe(subId);
            
            // check if the coalescing bin of the event delivery thread 
            // should be notified about the end of the subscription 
            // in order to clear the subscription-specific tables
            if (eventThread_.getMultiBinManager().hasSingleDedicatedBin() &&
                        (eventThread_.getMultiBinManager().getSingleDedicatedBin() instanceof RDCoalescingTargetingRecordEventBin)) {
                // Locks the delivery thread's monitor first and then its bin manager's; any code
                // taking both should keep this order.
                synchronized (eventThread_) {
                    synchronized (eventThread_.getMultiBinManager()) {
                        ((RDCoalescingTargetingRecordEventBin) eventThread_.
	                            getMultiBinManager().getSingleDedicatedBin()).onUnsubscribe(subscriptionId);
                    }
                }
            }
        }
    }


    /**
     * Unsubscribe completion reported by the source needs no action here.
     */
    public void onUnsubscribeComplete(String name) {
    }
    
    
    public void initialize() throws RPTReportRegistrationException {
        // Start-up is delegated to the source, and its registration exception propagates to the
        // caller.
        source_.initialize();
    }
    
    
    public void terminate() {
        if (null != source_) {
            source_.terminate();
            // Nulling the field makes a second terminate call do nothing.
            source_ = null;
        }
    }


    // IRDSourceListener interface methods
    public void processRecord(IRDRecord record) {
        // The record's name serves as the subscription id, the same String that getLastRecord and
        // the subscribe calls use.
        sendRecordForSubscriptionId(record, record.getName(), false);
    }


    /**
     * Returns null after terminate.
     */
    public RDSource getRecordSource() {
        return source_;
    }
    
    
    protected static IRDSubscriptionIdBuilder createSubscriptionIdBuilder(RDTargetingEventSourceSpec spec) {
        // With builder config data, the builder class is built through its XMLData constructor;
        // otherwise it is built through its no-argument constructor.
        if (null != spec.getSubscriptionIdBuilderConfigData()) {
            return (IRDSubscriptionIdBuilder) UtilityFunctions.
                instantiateObject(spec.getSubscriptionIdBuilderImpl(),
                        new Class[] { XMLData.class },
                        new Object[] { spec.getSubscriptionIdBuilderConfigData() });
        }
        else {
            return (IRDSubscriptionIdBuilder) UtilityFunctions.
                instantiateObject(spec.getSubscriptionIdBuilderImpl());
        }
    }
}
