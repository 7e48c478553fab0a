/*
 * Event raised by a delta trigger. On top of the entity event, it carries the entity's last
 * matched and last fired values at firing time, and writes them after the base fields in its
 * externalized form.
 */
package com.zalrizo.report.trigger.delta;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.trigger.RPTEntityTriggerEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTDeltaTriggerEvent extends RPTEntityTriggerEvent {
    static final long serialVersionUID = 8579186245378765149L;

    private double lastEvaluatedValue_;
    private double lastFiredValue_;

    /**
     * Leaves both values at zero until readExternal fills them.
     */
    public RPTDeltaTriggerEvent() {
    }

    public RPTDeltaTriggerEvent(Object source,
                                Object triggerId,
                                String triggerDescription,
                                String matchedEntityDescription,
                                String firingInfo,
                                IRPTRecord outputDataRecord,
                                double lastEvaluatedValue,
                                double lastFiredValue,
                                int sourceActionType,
                                long timeFired) {
        super(source, triggerId, triggerDescription, matchedEntityDescription, firingInfo, outputDataRecord, sourceActionType, timeFired);
        lastEvaluatedValue_ = lastEvaluatedValue;
        lastFiredValue_ = lastFiredValue;
    }

    public double getLastEvaluatedValue() {
        return lastEvaluatedValue_;
    }

    public double getLastFiredValue() {
        return lastFiredValue_;
    }

    /**
     * The two doubles follow the base fields and have to be read back in the same order in
     * readExternal.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeDouble(lastEvaluatedValue_);
        out.writeDouble(lastFiredValue_);
    }

    /**
     * Reads the base fields first, mirroring writeExternal.
     */
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        super.readExternal(in, reusableBuffer);
        lastEvaluatedValue_ = in.readDouble();
        lastFiredValue_ = in.readDouble();
    }

    /**
     * Only the last evaluated value is printed; the last fired value is left out of the text.
     */
    protected String toStringImpl() {
        StringBuilder buffer = new StringBuilder(super.toStringImpl());
        buffer.append("\nFiring Info: " + getFiringInfo());
        buffer.append("\nLast Value: " + lastEvaluatedValue_);
        return buffer.toString();
    }
}
