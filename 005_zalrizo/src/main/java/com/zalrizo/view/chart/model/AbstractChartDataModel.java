package com.zalrizo.view.chart.model;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.TextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base abstract class for chart data model implementations.
 */
public abstract class AbstractChartDataModel implements IChartDataModel, IChartLock {

    /** message for assertion to check if proper lock is acquired */
    protected static final String LOCK_CHECK_MESSAGE = "Lock should be acquired here.";

    /** contains all listeners registered for this model */
    private IChartDataListener[] listeners_ = new IChartDataListener[0];

    /** contains attached locks */
    private List<IChartLock> locks_ = new ArrayList<IChartLock>();

    /** the number of acquire commands executed */
    private int lockCount_ = 0;

    /** Formatter which is used to generate labels to data series. */
    private TextFormatter.QuickFormatter labelFormatter_;

    /**
     * Registers a custom data listener
     * 
     * @param listener
     *            listener to register; cannot be <code>null</code> and
     *            should not be registered before.
     * @throws IllegalArgumentException
     *             if null is passed as listener's value
     */
    public synchronized void addListener(final IChartDataListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        // Copy-on-write: each change builds a new array and swaps the field. An array already
        // taken by fireEvent therefore never changes under it.
        IChartDataListener[] oldListeners = listeners_;
        // Duplicates are matched by equals() and ignored without error.
        if (getIndexOfElementInArray(listener, oldListeners) < 0) {
            int oldCount = oldListeners.length;
            IChartDataListener[] newListeners = new IChartDataListener[oldCount + 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, oldCount);
            newListeners[oldCount] = listener;
            listeners_ = newListeners;
        }
    }

    /**
     * Removes previously registered listener
     * 
     * @param listener
     *            listener to unregister; cannot be <code>null</code> and
     *            should be registered before.
     * @throws IllegalArgumentException
     *             if null is passed as listener's value
     */
    public synchronized void removeListener(final IChartDataListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        IChartDataListener[] oldListeners = listeners_;
        int index = getIndexOfElementInArray(listener, oldListeners);
        // A listener that is not registered is ignored without error.
        if (index >= 0) {
            int oldCount = oldListeners.length;
            IChartDataListener[] newListeners = new IChartDataListener[oldCount - 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, index);
            // Closes the gap. Example: with 4 listeners and index 1, element 0 is copied first,
            // then the 2 elements at 2..3 move to 1..2.
            System.arraycopy(oldListeners, index + 1, newListeners, index, oldCount - index - 1);
            listeners_ = newListeners;
        }
    }

    /**
     * The list accepts the same lock twice. unregisterLock removes only one occurrence per call.
     */
    public synchronized void registerLock(IChartLock lock) {
        locks_.add(lock);
    }

    public synchronized void unregisterLock(IChartLock lock) {
        locks_.remove(lock);
    }

    /**
     * Attached locks are acquired in registration order before the count rises. If one of them
     * throws, lockCount_ stays unchanged. Calls nest, so every acquire needs a matching release.
     */
    public final synchronized void acquire() {
        for (IChartLock lock : locks_) {
            lock.acquire();
        }
        lockCount_++;
    }

    /**
     * True only when every attached lock is free, and always true with no attached locks. This
     * model's own lockCount_ is not consulted.
     */
    public final synchronized boolean isResourceFree() {
        for (IChartLock lock : locks_) {
            if (!lock.isResourceFree()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decrements without a floor, so it must be paired one-for-one with acquire().
     */
    public final synchronized void release() {
        for (IChartLock lock : locks_) {
            lock.release();
        }
        lockCount_--;
    }

    /**
     * Checks if model lock is acquired already.
     * 
     * @return <code>true</code> if lock is acquired
     */
    protected final boolean checkLockAcquired() {
        // True while at least one acquire() has not yet been matched by release().
        return lockCount_ > 0;
    }

    /**
     * Fires events for all listeners. This method is supposed to be invoked in
     * the scope of acquire-release of the lock.
     * 
     * @param event
     *            event to fire
     */
    protected void fireEvent(ChartDataEvent event) {
        // The check runs only when assertions are enabled. Otherwise events fire with no lock
        // held.
        assert checkLockAcquired() : LOCK_CHECK_MESSAGE;
        // Reads the field once, so listeners added or removed during dispatch do not affect this
        // round.
        IChartDataListener[] listeners = listeners_;
        int count = listeners.length;
        for (int i = 0; i < count; i++) {
            listeners[i].processChartDataEvent(event);
        }
    }

    /**
     * Fires an event when structure of the model has been changed.
     */
    protected void fireStructureChanged() {
        fireEvent(ChartDataEvent.createStructureChangedEvent(this));
    }

    /**
     * Fires event when all data in the model are changed, for example, when
     * updated after refresh.
     */
    protected void fireDataChanged() {
        fireEvent(ChartDataEvent.createAllDataUpdatedEvent(this));
    }

    /**
     * Fires an event when point is changed.
     * 
     * @param pointNumber
     *            number of point which is changed
     */
    protected void firePointChanged(int pointNumber) {
        fireEvent(ChartDataEvent.createPointChangedEvent(this, pointNumber));
    }

    /**
     * Fires an event when points are changed.
     * 
     * @param firstPoint
     *            number of first point which is changed
     * @param lastPoint
     *            number of last point which is changed
     */
    protected void firePointsChanged(int firstPoint, int lastPoint) {
        // Order is normalised because createPointsArray expects first <= last. For example, (7, 3)
        // becomes the range 3..7.
        int first = Math.min(firstPoint, lastPoint);
        int last = Math.max(firstPoint, lastPoint);
        fireEvent(ChartDataEvent.createPointsChangedEvent(this, first, last));
    }

    protected void firePointsChanged(int[] pointNumbers) {
        fireEvent(ChartDataEvent.createPointsChangedEvent(this, pointNumbers));
    }

    /**
     * Fires an event when point is added.
     * 
     * @param pointNumber
     *            number of point which is added
     */
    protected void firePointAdded(int pointNumber) {
        fireEvent(ChartDataEvent.createPointAddedEvent(this, pointNumber));
    }

    /**
     * Fires an event when points are added.
     * 
     * @param firstPoint
     *            number of first point which is added
     * @param lastPoint
     *            number of last point which is added
     */
    protected void firePointsAdded(int firstPoint, int lastPoint) {
        // Same normalisation as firePointsChanged(int, int).
        int first = Math.min(firstPoint, lastPoint);
        int last = Math.max(firstPoint, lastPoint);
        fireEvent(ChartDataEvent.createPointsAddedEvent(this, first, last));
    }

    /**
     * Fires an event when point is removed.
     * 
     * @param pointNumber
     *            number of point which is removed
     */
    protected void firePointRemoved(int pointNumber) {
        fireEvent(ChartDataEvent.createPointRemovedEvent(this, pointNumber));
    }

    protected void firePointsRemoved(int[] pointNumbers) {
        fireEvent(ChartDataEvent.createPointsRemovedEvent(this, pointNumbers));
    }

    /**
     * Sets template used in formatting labels of point data tuples.
     * 
     * @param labelTemplate
     *            template used in label formatting
     */
    protected void setLabelTemplate(final String labelTemplate) {
        // Replaces any earlier formatter. labelFormatter_ starts null, so one of the
        // setLabelTemplate methods must run before formatLabel.
        labelFormatter_ = new TextLabelFormatter().createQuickFormatter(labelTemplate);
    }

    /**
     * Sets template used in formatting labels of point data tuples.
     * 
     * @param labelTemplate
     *            template used in label formatting
     * @param metaData
     *            meta data containing information about field values
     */
    protected void setLabelTemplate(final String labelTemplate, final IFieldsMetaData metaData) {
        labelFormatter_ = new TextLabelFormatter().createQuickFormatter(labelTemplate, metaData);
    }

    /**
     * Formats a label using the current label template.
     * 
     * @param valueFiller
     *            value filler providing the values for the label
     * @return formatted label
     */
    protected String formatLabel(IValueFiller valueFiller) {
        return labelFormatter_.format(valueFiller);
    }

    /**
     * Formats a label using the current label template.
     * 
     * @param valueProvider
     *            value provider providing the values for the label
     * @return formatted label
     */
    protected String formatLabel(IValueProvider valueProvider) {
        return labelFormatter_.format(valueProvider);
    }

    /**
     * Returns index of element in array.
     * 
     * @param element
     *            element to find
     * @param array
     *            array to search element in
     * @return index of element in array or -1 if element is not found.
     */
    protected static int getIndexOfElementInArray(final Object element, final Object[] array) {
        int result = -1;
        for (int i = 0; i < array.length; i++) {
            // element must be non-null. Null entries in the array are skipped by equals().
            if (element.equals(array[i])) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Formatter used to build labels.
     */
    private static class TextLabelFormatter extends TextFormatter {

        /** default null value */
        final String DEFAULT_EMPTY_VALUE = "<no value>";

        /**
         * Creates formatter.
         */
        public TextLabelFormatter() {
            super(false);
        }

        @Override
        protected String prepareValue(final String frmValue, final Object key, final Object value,
                final IFieldsMetaData fieldsMetaData) {
            String result = super.prepareValue(frmValue, key, value, fieldsMetaData);
            // Null, empty or whitespace-only values are shown as "<no value>", never as a blank.
            return (result == null || result.trim().equals("")) ? DEFAULT_EMPTY_VALUE : result;
        }

    }

}
