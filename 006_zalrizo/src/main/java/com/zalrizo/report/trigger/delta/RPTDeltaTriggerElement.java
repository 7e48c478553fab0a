/*
 * Decides per entity whether a numeric field has changed by a configured delta, keeping per-entity
 * last matched and last fired values in EntityValue objects. processEntity reads the current field
 * value into actualValue_ and evaluates it against a previous value chosen by the calculation
 * mode. It then updates the stored values. generateTriggerEvent reports both stored values in the
 * event and attaches the event to the entity's value.
 */
package com.zalrizo.report.trigger.delta;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTBaseTriggerEvent;
import com.zalrizo.report.trigger.RPTEntityTriggerElement;
import com.zalrizo.report.trigger.RPTEntityTriggerEvent;
import com.zalrizo.util.value.Value;

public abstract class RPTDeltaTriggerElement extends RPTEntityTriggerElement {
    /**
     * prevValue_ and actualValue_ are shared across entities and overwritten on each processEntity
     * call, so they describe only the entity processed last.
     */
    protected double prevValue_;
    protected Value actualValue_ = new Value(Value.typeDouble);

    public RPTDeltaTriggerElement(IRPTTriggerElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    /**
     * Order matters: prevValue_ is read before the stored values are updated, so it holds the
     * value the comparison used. The fired value is also recorded on the first call, giving later
     * delta-since-firing checks a baseline. The matched value is updated on every call where the
     * field was filled.
     */
    protected boolean processEntity(IRPTTriggerEntity entity, IEntityValue entityValue, boolean firstTime) {
        boolean filled = (getTriggerSpec().getDeltaFieldName() != null) && entity.fillValue(getTriggerSpec().getDeltaFieldName(), actualValue_);
        boolean res = filled && evaluate(entity);
        prevValue_ = getPreviousValue(entity);
        if (!filled)
            return res;

        if (res || firstTime)
            ((EntityValue)entityValue).setLastFiredValue(actualValue_.doubleValue());
        ((EntityValue)entityValue).setLastMatchedValue(actualValue_.doubleValue());

        return res;
    }

    protected boolean evaluate(IRPTTriggerEntity entity) {
        // With no stored value yet, the previous value is NaN, so diff is NaN. Every comparison
        // below is then false, except NON_EQUAL and simple mode, which are true.
        double diff = actualValue_.doubleValue() - getPreviousValue(entity);
        double delta = getTriggerSpec().getDeltaValue();
        if (getTriggerSpec().isSimpleMode())
            return (diff != 0.0);
        if (getTriggerSpec().isDeltaAbsolute())
            diff = Math.abs(diff);

        switch (getTriggerSpec().getDeltaOperation()) {
            case EQUAL:
                return (diff == delta);
            case GREATER:
                return (diff > delta);
            case LESS:
                return (diff < delta);
            case GREATER_OR_EQUAL:
                return (diff >= delta);
            case LESS_OR_EQUAL:
                return (diff <= delta);
            case NON_EQUAL:
                return (diff != delta);
            // relative operations compare the change as a percentage of the actual value
            case GREATER_REL:
                // Example: previous 80 and actual 100 give diff 20, and 20*100/100 is 20 percent.
                // An actual value of zero yields an infinite or NaN ratio.
                return (diff * 100.0 / actualValue_.doubleValue() > delta);
            case LESS_REL:
                return (diff * 100.0 / actualValue_.doubleValue() < delta);
            default:
                return false;
        }
    }

    protected double getPreviousValue(IRPTTriggerEntity entity) {
        EntityValue entityValue = (EntityValue)getEntityValue(entity);
        // The since-last-change mode compares with the last matched value; any other mode value
        // uses the last fired value.
        return getTriggerSpec().getDeltaCalculationMode() == RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_CHANGE ? entityValue.getLastMatchedValue() :
                entityValue.getLastFiredValue();
    }

    protected RPTBaseTriggerEvent generateTriggerEvent(IRPTTriggerEntity entity) {
        EntityValue entityValue = (EntityValue) getEntityValue(entity);
        RPTDeltaTriggerEvent event = new RPTDeltaTriggerEvent(this, getId(), createTriggerDescription(entity),
                createMatchedEntityKeyDescription(entity), createFiringInfo(entity), createOutputRecord(entity),
                entityValue.getLastMatchedValue(), entityValue.getLastFiredValue(), entity.getActionType(), getTimeFired());
        entityValue.setEvent(event);
        return event;
    }

    private RPTDeltaTriggerElementSpec getTriggerSpec() {
        return (RPTDeltaTriggerElementSpec) spec_;
    }

    protected IEntityValue createEntityValue() {
        return new EntityValue();
    }

    protected class EntityValue implements IEntityValue {
        private RPTEntityTriggerEvent event_;

        private double lastMatchedValue_ = Double.NaN;
        private double lastFiredValue_ = Double.NaN;

        public void setEvent(RPTEntityTriggerEvent event) {
            event_ = event;
        }

        public RPTEntityTriggerEvent getEvent() {
            return event_;
        }

        public double getLastMatchedValue() {
            return lastMatchedValue_;
        }

        public void setLastMatchedValue(double lastMatchedValue) {
            lastMatchedValue_ = lastMatchedValue;
        }

        public double getLastFiredValue() {
            return lastFiredValue_;
        }

        public void setLastFiredValue(double lastFiredValue) {
            lastFiredValue_ = lastFiredValue;
        }

        public String toString() {
            return "[Last Matched Value = " + lastMatchedValue_ + "\tLast Fired Value = " + lastFiredValue_ + "]";
        }
    }
}
