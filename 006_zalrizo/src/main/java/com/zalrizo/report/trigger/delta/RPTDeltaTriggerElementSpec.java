/*
 * Stores the delta settings shared by delta trigger specs: the watched field, comparison
 * operation, threshold, calculation mode and the absolute and simple-mode flags. DeltaOperation
 * maps each operation to a display symbol and a numeric code, and can look one up by either. The
 * spec extends equality and declares the delta event class among outgoing events. It rejects a
 * missing operation in checkStructure and reports the watched field as its only referenced field.
 */
package com.zalrizo.report.trigger.delta;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.trigger.RPTEntityTriggerElementSpec;
import com.zalrizo.util.EmptyArrays;

import java.util.ArrayList;

public abstract class RPTDeltaTriggerElementSpec extends RPTEntityTriggerElementSpec {
    /**
     * Selects which stored value the element treats as previous: the last matched value for this
     * constant, the last fired value otherwise.
     */
    public static final int CALCULATE_DELTA_SINCE_LAST_CHANGE = 0;
    public static final int CALCULATE_DELTA_SINCE_LAST_FIRING = 1;

    public static enum DeltaOperation {
        EQUAL ("=", 0),
        GREATER (">", 1),
        LESS ("<", 2),
        GREATER_OR_EQUAL (">=", 3),
        LESS_OR_EQUAL ("<=", 4),
        NON_EQUAL ("<>", 5),
        GREATER_REL (">%", 6),
        LESS_REL ("<%", 7);

        private String presentation_;
        private int code_;

        /**
         * Codes are distinct and follow declaration order, so a lookup by code finds at most one
         * constant.
         */
        DeltaOperation(String presentation, int code) {
            presentation_ = presentation;
            code_ = code;
        }

        public String getPresentation() {
            return presentation_;
        }

        public int getCode() {
            return code_;
        }

        public String toString() {
            return getPresentation();
        }

        /**
         * Linear scan over the constants; an unknown code such as 8 returns null, which callers
         * have to handle.
         */
        static public DeltaOperation valueOfCode(int code) {
            DeltaOperation res = null;
            for (DeltaOperation elem : values())
                if (elem.getCode() == code) {
                    res = elem;
                    break;
                }
            return res;
        }

        /**
         * Matches the exact symbol: ">%" gives GREATER_REL, while "=>" or null gives null. Null
         * input does not throw because equals is called on the constant's symbol.
         */
        static public DeltaOperation valueOfPresentation(String presentation) {
            DeltaOperation res = null;
            for (DeltaOperation elem : values())
                if (elem.getPresentation().equals(presentation)) {
                    res = elem;
                    break;
                }
            return res;
        }
    }

    public static final DeltaOperation DEFAULT_OPERATION = DeltaOperation.EQUAL;

    /**
     * Kept as Object; getDeltaFieldName and getFieldNames expose it through toString.
     */
    protected Object deltaFieldName_;
    protected DeltaOperation deltaOperation_;
    protected int deltaCalculationMode_;
    /**
     * Threshold in field units for plain operations, and in percent of the actual value for the
     * relative ones.
     */
    protected double delta_;
    /**
     * The change is compared by its absolute value.
     */
    protected boolean deltaAbsolute_;
    /**
     * Any change of the field fires; operation and delta are ignored.
     */
    protected boolean simpleMode_;

    /**
     * Shorter form with a signed delta and simple mode off.
     */
    public RPTDeltaTriggerElementSpec(Object triggerId,
                                      String triggerOutputTemplate,
                                      String matchedEntityOutputTemplate,
                                      String firingInfoOutputTemplate,
                                      Object deltaFieldName,
                                      DeltaOperation deltaOperation,
                                      double delta,
                                      int deltaCalculationMode,
                                      Object metaDataId,
                                      Object[] outputFieldIds,
                                      int[] acceptedSourceActions) {
        this(triggerId, triggerOutputTemplate, matchedEntityOutputTemplate, firingInfoOutputTemplate, deltaFieldName,
                deltaOperation, delta, false, deltaCalculationMode, metaDataId, outputFieldIds, acceptedSourceActions, false);
    }

    public RPTDeltaTriggerElementSpec(Object triggerId,
                                      String triggerOutputTemplate,
                                      String matchedEntityOutputTemplate,
                                      String firingInfoOutputTemplate,
                                      Object deltaFieldName,
                                      DeltaOperation deltaOperation,
                                      double delta,
                                      boolean deltaAbsolute,
                                      int deltaCalculationMode,
                                      Object metaDataId,
                                      Object[] outputFieldIds,
                                      int[] acceptedSourceActions,
                                      boolean simpleMode) {
        super(triggerId, triggerOutputTemplate, matchedEntityOutputTemplate, firingInfoOutputTemplate,
                metaDataId, outputFieldIds, acceptedSourceActions);
        deltaFieldName_ = deltaFieldName;
        deltaOperation_ = deltaOperation;
        deltaCalculationMode_ = deltaCalculationMode;
        delta_ = delta;
        deltaAbsolute_ = deltaAbsolute;
        simpleMode_ = simpleMode;
    }

    public String getDeltaFieldName() {
        return deltaFieldName_ != null ? deltaFieldName_.toString() : null;
    }

    public boolean isDeltaAbsolute() {
        return deltaAbsolute_;
    }

    public boolean isSimpleMode() {
        return simpleMode_;
    }

    public DeltaOperation getDeltaOperation() {
        return deltaOperation_;
    }

    public int getDeltaCalculationMode() {
        return deltaCalculationMode_;
    }

    public double getDeltaValue() {
        return delta_;
    }

    /**
     * The field name is compared with the other spec's string form, so a non-string name object is
     * equal only if its equals accepts that string. The calculation mode is not part of the
     * comparison.
     */
    public boolean equals(Object obj) {
        boolean res = super.equals(obj);
        if (res) {
            RPTDeltaTriggerElementSpec spec = (RPTDeltaTriggerElementSpec) obj;
            if (deltaFieldName_ == null ? spec.getDeltaFieldName() != null : !deltaFieldName_.equals(spec.getDeltaFieldName()))
                return false;
            res = (deltaOperation_ == spec.deltaOperation_ && delta_ == spec.delta_
                    && deltaAbsolute_ == spec.deltaAbsolute_ && simpleMode_ == spec.simpleMode_);
        }
        return res;
    }

    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
        super.addOutgoingEventClasses(eventClasses, query);
        eventClasses.add(RPTDeltaTriggerEvent.class);
    }

    /**
     * Throws when no operation is set, since the element's comparison switches on it.
     */
    public void checkStructure() throws RPTElementStructureException {
        if (getDeltaOperation() == null)
            throw RPTElementStructureException.createElementIsWrong("Delta comparing operation");
    }

    /**
     * Returns an empty array rather than null when no field is set.
     */
    public String[] getFieldNames() {
        return deltaFieldName_ != null ? new String[]{deltaFieldName_.toString()} : EmptyArrays.STRING_ARRAY;
    }
}
