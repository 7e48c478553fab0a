package com.zalrizo.report.view.util.record;

/**
 * Listeners live in a copy-on-write array. Add and remove install a new array rather than changing
 * the old one, so a dispatch in progress keeps iterating the array it started with.
 */
public abstract class RPTAbstractActiveRecordProvider implements IRPTActiveRecordProvider {

    /**
     * Linear search by equals that returns -1 when absent. element must be non-null.
     */
    protected static int getIndexOfElementInArray(Object element, Object[] array) {
        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (element.equals(array[i])) {
                index = i;
                break;
            }
        }
        return index;
    }


    protected int getListenerCount() {
        return listeners.length;
    }

    /**
     * Never null, and never modified in place once published.
     */
    private IRPTActiveRecordListener[] listeners = new IRPTActiveRecordListener[0];

    // multicaster helper methods

    /**
     * Adds active record listener.
     *
     * @param l
     *     the listener to add.
     *
     * @see #getActiveRecordListeners()
     */
    public synchronized void addListener(IRPTActiveRecordListener l) {
        if (l == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        IRPTActiveRecordListener[] listeners = this.listeners;
        int index = getIndexOfElementInArray(l, listeners);
        // A listener already present (by equals) is not added again, so it receives each event
        // once.
        if (index < 0) {
            int length = listeners.length;
            IRPTActiveRecordListener[] temp = new IRPTActiveRecordListener[length + 1];
            System.arraycopy(listeners, 0, temp, 0, length);
            temp[length] = l;
            this.listeners = temp;
        }
    }


    /**
     * Removes active record listener.
     *
     * @param l
     *     the listener to remove.
     *
     * @see #getActiveRecordListeners()
     */
    public synchronized void removeListener(IRPTActiveRecordListener l) {
        if (l == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        IRPTActiveRecordListener[] listeners = this.listeners;
        int index = getIndexOfElementInArray(l, listeners);
        // Removing an unregistered listener does nothing. To remove index 1 of 3, element 0 is
        // copied, then element 2 goes into slot 1.
        if (index >= 0) {
            int length = listeners.length;
            IRPTActiveRecordListener[] temp = new IRPTActiveRecordListener[length - 1];
            System.arraycopy(listeners, 0, temp, 0, index);
            System.arraycopy(listeners, index + 1,
                    temp, index, length - index - 1);
            this.listeners = temp;
        }
    }


    /**
     * Returns a list of all listeners that listen for active record changes.
     *
     * @return an array of all listeners listening for the active record changes.
     */
    public synchronized IRPTActiveRecordListener[] getActiveRecordListeners() {
        // Returns a copy so callers cannot change the internal array.
        IRPTActiveRecordListener[] result = new IRPTActiveRecordListener[listeners.length];
        System.arraycopy(listeners, 0, result, 0, listeners.length);
        return result;
    }


    /**
     * Tells if the given listener is registered to this class.
     *
     * @param l
     *     listener instance to search for.
     *
     * @return true if the given listener is registered.
     */
    public boolean containsListener(IRPTActiveRecordListener l) {
        return getIndexOfElementInArray(l, listeners) >= 0;
    }


    /**
     * Fires the active record event to the listeners.
     *
     * @param event the event to fire.
     */
    protected void fireActiveRecordEvent(RPTActiveRecordEvent event) {
        // Iterates a snapshot, so a listener removed during dispatch still gets this event. An
        // exception from one listener stops delivery to the rest.
        IRPTActiveRecordListener[] listeners = this.listeners;
        for (IRPTActiveRecordListener listener : listeners) {
            listener.processEvent(event);
        }
    }
}
