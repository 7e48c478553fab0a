/*
 * Serializable value describing how a report field depends on a targeting source: the field id,
 * the source name, the indices of the fields forming the subscription, and optional parameters.
 * The first three are required and checked in the constructor. No setters exist, though the arrays
 * are returned as the stored references.
 */
package com.zalrizo.report.targeting;

import java.io.Serializable;

public class RPTTargetingSourceDependencyData implements Serializable {

    /**
     * Standard serialization of this object needs the runtime field id to be Serializable as well.
     */
    private Object fieldId_;
    private String targetingSourceName_;
    private int[] subscriptionFieldIndices_;
    /**
     * May be null; the constructor does not check it.
     */
    private String [] subscriptionParameters_;

    public RPTTargetingSourceDependencyData(Object fieldId,
                                            String targetingSourceName,
                                            int[] subscriptionFieldIndices,
                                            String[] subscriptionParameters)
    {
        if (fieldId == null) {
            throw new IllegalArgumentException("Field identifier cannot be null");
        }
        if (targetingSourceName == null) {
            throw new IllegalArgumentException("Targeting source name cannot be null");
        }
        if (subscriptionFieldIndices == null) {
            throw new IllegalArgumentException("Subscription key array cannot be null");
        }
        this.fieldId_ = fieldId;
        this.targetingSourceName_ = targetingSourceName;
        this.subscriptionFieldIndices_ = subscriptionFieldIndices;
        this.subscriptionParameters_ = subscriptionParameters;
    }

    public final Object getFieldIdentifier() {
        return fieldId_;
    }

    public final String getTargetingSourceName() {
        return targetingSourceName_;
    }

    public final int[] getSubscriptionFieldIndices() {
        return subscriptionFieldIndices_;
    }

    public final String[] getSubscriptionParameters() {
        return subscriptionParameters_;
    }

}
