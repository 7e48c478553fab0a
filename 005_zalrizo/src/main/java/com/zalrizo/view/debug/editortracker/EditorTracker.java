/*
 * Records a bounded history of setValue, setValidValues and setEnabled calls for each field
 * identifier. Each entry holds a success or failure result, the field's value and the caller's
 * stack trace. The tracker does not apply the edit itself: it reads the delegate's state and
 * compares it with what was requested, so each entry tells whether the delegate already holds that
 * state. Histories are created lazily by getHistory or up front by addTrackedFieldIds, and readers
 * get copies through getFieldHistory. The delegate's other operations throw
 * UnsupportedOperationException.
 */
package com.zalrizo.view.debug.editortracker;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EditorTracker implements IEditorHandlerHelper<Object, Object> {

    /**
     * Name of the setting that enables layout field change tracking.
     */
    public static final String ENABLE_FIELD_TRACKING = "enableLayoutFieldChangesTracking";

    private static final String SET_VALUE_METHOD = "setValue";
    private static final String SET_VALID_VALUES_METHOD = "setValidValues";
    private static final String SET_ENABLED_METHOD = "setEnabled";

    /**
     * Contains names of methods for which stack traces are recorded.
     */
    public static final String[] TRACKED_METHOD_NAMES = new String[] {
            SET_VALUE_METHOD,
            SET_VALID_VALUES_METHOD,
            SET_ENABLED_METHOD
    };

    private static final String RESULT_SUCCESS = "SUCCESS";
    private static final String RESULT_FAIL = "FAIL";

    private static final String MAX_SIZE_PROPERTY = "layoutTrackingHistoryMaxSize";
    private static final int UNLIMITED_SIZE = -1;
    private static final int DEFAULT_MAX_SIZE = 30;

    private final IEditorHandlerHelper<Object, Object> delegate;
    /**
     * Read once from a system property at class load. A value of -1 or lower disables trimming,
     * and otherwise each field keeps at most this many newest events, 30 by default.
     */
    private static int maxHistorySize = Integer.getInteger(MAX_SIZE_PROPERTY, DEFAULT_MAX_SIZE);

    /**
     * The TreeMap orders field identifiers, so all identifiers must be mutually comparable.
     * getAllTrackedFieldIds copies the keys into a String array, so they must be Strings.
     */
    private Map<Object, List<SingleEditEvent>> histories;

    public EditorTracker(IEditorHandlerHelper<Object, Object> delegate) {
        this.delegate = delegate;
        this.histories = new TreeMap<>();
    }

    @Override
    public void setValidValues(Object fieldIdent, String[] validValuesList) {
        // On mismatch the result includes the delegate's current list: requesting [A, B] while the
        // delegate holds [A] gives "FAIL, actual values:[A]".
        String[] actualValues = delegate.getValidValues(fieldIdent);
        boolean eq = Arrays.equals(validValuesList, actualValues);
        String result = eq ? RESULT_SUCCESS
                           : RESULT_FAIL + ", actual values:" + Arrays.toString(actualValues);

        getHistory(fieldIdent).add(new SingleEditEvent(
                "setValidValues " + Arrays.toString(validValuesList),
                result,
                delegate.getValue(fieldIdent),
                captureStackTrace()
        ));
    }

    @Override
    public void setEnabled(Object fieldIdent, boolean enabledConfigValue, boolean checkChanges) {
        // Compares the requested flag with the delegate's current enabled state.
        String result = enabledConfigValue == delegate.isEnabled(fieldIdent) ? RESULT_SUCCESS : RESULT_FAIL;
        getHistory(fieldIdent).add(new SingleEditEvent(
                "setEnabled",
                result,
                delegate.getValue(fieldIdent),
                captureStackTrace()
        ));
    }

    @Override
    public void setValue(Object fieldIdent, Object value) {
        Object currentValue = delegate.getValue(fieldIdent);
        // UtilityFunctions.eq decides the match. On mismatch the result names both the delegate's
        // value and its valid values, for example "FAIL, actual value: X, valid values:[Y, Z]".
        boolean eq = UtilityFunctions.eq(currentValue, value);
        String result = eq ? RESULT_SUCCESS
                           : RESULT_FAIL + ", actual value: " + currentValue
                                 + ", valid values:" + Arrays.toString(delegate.getValidValues(fieldIdent));

        getHistory(fieldIdent).add(new SingleEditEvent(
                "setValue " + value,
                result,
                currentValue,
                captureStackTrace()
        ));
    }

    public void addTrackedFieldIds(String...fieldIds) {
        // Pre-creates empty histories so these fields appear in getAllTrackedFieldIds before any
        // edit. Existing histories are kept.
        Arrays.asList(fieldIds).forEach(fieldId -> ensureHistory(fieldId));
    }

    public String[] getAllTrackedFieldIds() {
        return histories.keySet().toArray(new String[histories.size()]);
    }

    public List<SingleEditEvent> getFieldHistory(String fieldId) {
        // Returns a snapshot copy. As a side effect, an unknown id gets an empty history
        // registered.
        return new ArrayList<>(getHistory(fieldId));
    }

    public void clear() {
        histories.clear();
    }

    // Not used/supported methods

    @Override
    public String[] getValidValues(Object fieldIdent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IFieldsMetaData getFieldsMetaData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(Object fieldIdent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Component getEditorComponent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSpecialMode(Object fieldIdent, SpecialModeInfo specialModeInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SpecialModeInfo checkForSpecialMode(Object fieldIdent) {
        throw new UnsupportedOperationException();
    }

    // Helper methods

    public static boolean isTrackedMethod(String methodName) {
        // Exact match against the three tracked setter names, used to pick which stack frames get
        // highlighted.
        return UtilityFunctions.indexOfInArray(methodName, TRACKED_METHOD_NAMES) >= 0;
    }

    private List<SingleEditEvent> getHistory(Object fieldIdent) {
        ensureHistory(fieldIdent);
        return histories.get(fieldIdent);
    }

    private void ensureHistory(Object fieldIdent) {
        if (!histories.containsKey(fieldIdent)) {
            histories.put(fieldIdent, new LimitSizeList<>(maxHistorySize));
        }
    }

    private StackTraceElement[] captureStackTrace() {
        // Index 0 is the innermost frame, so the kept part starts nearest the edit call and runs
        // outward.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // trim several initial lines of the stack trace, as they don't contain any useful info
        return Arrays.copyOfRange(stackTrace, 3, stackTrace.length);
    }

    // Inner classes

    public static class SingleEditEvent {

        private final String editMethodName;
        private final String result;
        private final Object currentValue;
        /**
         * Frames are kept as registry ids, so a frame shared by many events is stored only once.
         */
        private final int[] stackTraceIds;
        private final long timestamp;

        public SingleEditEvent(String editMethodName, String result, Object currentValue, StackTraceElement[] stackTrace) {
            this.editMethodName = editMethodName;
            this.result = result;
            this.currentValue = currentValue;
            this.stackTraceIds = StackTraceRegistry.getInstance().addStackTraceAndGetIds(stackTrace);
            this.timestamp = System.currentTimeMillis();
        }

        public String getEditMethodName() {
            return editMethodName;
        }

        public String getResult() {
            return result;
        }

        public Object getCurrentValue() {
            return currentValue;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public StackTraceElement[] getStackTrace() {
            // Builds a new element array from the ids on every call.
            return StackTraceRegistry.getInstance().getStackTraceByIds(stackTraceIds);
        }
    }

    /**
     * LinkedList whose add(E) drops entries from the head once the size exceeds maxSize. With
     * maxSize 30, adding a 31st event removes the oldest. A maxSize of 0 keeps nothing.
     */
    private static class LimitSizeList<E> extends LinkedList<E> {

        private static final long serialVersionUID = 6529234310512242778L;

        private int maxSize;

        public LimitSizeList(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public boolean add(E e) {
            super.add(e);
            if (maxSize > UNLIMITED_SIZE) {
                while (size() > maxSize) {
                    remove();
                }
            }
            // Reports the element as added even when trimming has just removed it again.
            return true;
        }
    }
}
