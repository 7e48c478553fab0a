/*
 * Describes which targeting event source a report depends on: a required source name, the field
 * ids whose values form a subscription, and optional subscription parameters. The arrays are
 * stored and returned as the same references, not copies, and only the parameters can be replaced
 * after construction.
 */
package com.zalrizo.report.targeting;

public class RPTTargetingEventSourceDependency {

    private String eventSourceName_;
    private Object[] subscriptionFieldIds_;
    private String [] subscriptionParameters_;

    /**
     * Leaves the subscription parameters null.
     */
    public RPTTargetingEventSourceDependency(String eventSourceName,
                                             Object[] subscriptionFieldIds) {
        this(eventSourceName, subscriptionFieldIds, null);
    }

    public RPTTargetingEventSourceDependency(String eventSourceName,
                                             Object[] subscriptionFieldIds,
                                             String[] subscriptionParameters) {
        // Only the name is checked; the field id array may be null.
        if (eventSourceName == null) {
            throw new IllegalArgumentException("Targeting event source name cannot be null");
        }
        this.eventSourceName_ = eventSourceName;
        this.subscriptionFieldIds_ = subscriptionFieldIds;
        this.subscriptionParameters_ = subscriptionParameters;
    }

    public final String getEventSourceName() {
        return eventSourceName_;
    }

    public final Object[] getSubscriptionFieldIdentifiers() {
        return subscriptionFieldIds_;
    }

    public final String[] getSubscriptionParameters() {
        return subscriptionParameters_;
    }

    public final void setSubscriptionParameters(String[] subscriptionParameters) {
        subscriptionParameters_ = subscriptionParameters;
    }

}
