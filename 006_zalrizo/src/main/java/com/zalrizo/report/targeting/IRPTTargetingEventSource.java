package com.zalrizo.report.targeting;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTIllegalListenerException;

/**
 * Identifies a report-targeting event source
 */
public interface IRPTTargetingEventSource extends IRPTReport {
    /**
     * Brings directly after creation listener into list of listeners for
     * specified by <b>subscriptionIdentifier</b>.
     * Listener will be notified on all subsequent targeting events associated
     * with this subscription identifier
     * @param subscriptionIdentifier identifies subscription in the scope of this
     * source
     * @param listener listener to open event flow for
     */
    void openEventFlow(Object subscriptionIdentifier, IRPTEventListener listener);
    /**
     * Removes from list of listeners for specified by <b>subscriptionIdentifier</b>.
     * listener which was put here recently via openEventFlow so It to get no longer
     * listener will be notified on targeting events generated later for this 
     * subscription identifier
     * @param subscriptionIdentifier identifies subscription in the scope of this
     * source
     * @param listener listener to close event flow for
     */
    void closeEventFlow(Object subscriptionIdentifier, IRPTEventListener listener);
    /**
     * That method must be implemented by client because this service 
     * can live outside of bp or generate identifiers for that subscription
     * in terms that only that service understands
     * @param subscriptionFieldsIdentifiers identifiers of fields known to this
     * service where subscription should be built from
     * @return unique id which identifies that subscription
     */
    Object composeSubscriptionIdentifier(Object[] subscriptionFieldsIdentifiers);
    /**
     * Requesting the service for initial event to get record state asynchronously
     * delivered to listener. If no such record, then nothing delivered
     * @param subscrptionIdentifier identifies subscription in the scope of this
     * source
     * @param listener listener to send the targeting event to
     */
    void requestEvent(Object subscrptionIdentifier, IRPTEventListener listener) throws RPTAccessException,RPTIllegalListenerException;
}
