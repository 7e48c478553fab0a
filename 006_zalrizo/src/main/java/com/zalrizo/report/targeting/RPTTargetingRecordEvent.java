/*
 * Carries a record-changed event from a targeting event source, adding to the base record event
 * the subscription id it belongs to and a requested flag. The event type is always
 * EVENT_RECORD_CHANGED, and the two extra fields are written and read after the base fields during
 * externalization.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTTargetingRecordEvent extends RPTRecordEvent  {

    static final long serialVersionUID = -1836704601960102347L;

    private Object subscriptionId_;
    private boolean requested_ = false;

    /**
     * No-argument constructor that creates an empty instance for readExternal to fill.
     */
    public RPTTargetingRecordEvent() {        
    }

    public RPTTargetingRecordEvent(IRPTTargetingEventSource source, Object subscriptionId,
                                   IRPTRecord record, boolean requested, boolean volatileData)
    {
        super(source, RPTRecordEvent.EVENT_RECORD_CHANGED, record, volatileData);
        this.subscriptionId_ = subscriptionId;
        this.requested_ = requested;
    }

    public RPTTargetingRecordEvent(IRPTTargetingEventSource source, Object subscriptionId,
                                   IRPTEventContext context, IRPTRecord record,
                                   boolean requested, boolean volatileData)
    {
        super(source, context, RPTRecordEvent.EVENT_RECORD_CHANGED, record, volatileData);
        this.subscriptionId_ = subscriptionId;
        this.requested_ = requested;
    }

    public String getTargetingSourceName() {
        // The cast relies on the event source being the targeting source the constructors require.
        return ((IRPTTargetingEventSource)getSource()).getName();
    }

    public Object getSubscriptionId() {
        return subscriptionId_;
    }

    public boolean isRequested() {
        return requested_;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // The order here, subscription id then flag after the base fields, must match readExternal
        // exactly, or deserialized events get wrong values.
        out.writeObject(subscriptionId_);
        out.writeBoolean(requested_);
    }

    @Override
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        super.readExternal(in, reusableBuffer);
        subscriptionId_ = in.readObject();
        requested_ = in.readBoolean();
    }

    @Override
    protected String paramString(int requestedDetailsLevel) {
        return "subscriptionId_="+subscriptionId_ +"; "+super.paramString(requestedDetailsLevel);
    }

}
