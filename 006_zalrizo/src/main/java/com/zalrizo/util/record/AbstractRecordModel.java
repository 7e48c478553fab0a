package com.zalrizo.util.record;

/**
 * Basic implementation of IRecordModel interface. Should be used as a base class for more concrete implementations
 */
public abstract class AbstractRecordModel extends DefaultRecord implements IRecordModel
{
    /**
     * Obtain index of element in array
     * @param element object to look for in array[]
     * @param array where to look for element
     * @return index of element in array[], -1 if not found
     */
    protected static int getIndexOfElementInArray(Object element, Object[] array)
    {
        // Returns the first match found by element.equals, so element must not be null;
        // containsListener(null) throws NullPointerException here.
        int result = -1;
        for (int i = 0; i < array.length; i++) {
            if (element.equals(array[i])) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Used to save array of listeners
     */
    private IRecordListener[] listeners_ = new IRecordListener[0];

    /**
     * Copy-on-write: add and remove build a new array and swap the reference under the lock. They
     * never edit an array in place, so fireEvent can walk its snapshot unlocked. Adding a listener
     * twice is a no-op.
     */
    public synchronized void addListener(IRecordListener listener)
    {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        IRecordListener[] oldListeners = listeners_;
        if (getIndexOfElementInArray(listener, oldListeners) < 0) {
            int oldCount = oldListeners.length;
            IRecordListener[] newListeners = new IRecordListener[oldCount + 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, oldCount);
            newListeners[oldCount] = listener;
            listeners_ = newListeners;
        }
    }

    /**
     * Removing an unregistered listener is a no-op, and the remaining listeners keep their order.
     */
    public synchronized void removeListener(IRecordListener listener)
    {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        IRecordListener[] oldListeners = listeners_;
        int index = getIndexOfElementInArray(listener, oldListeners);
        if (index >= 0) {
            int oldCount = oldListeners.length;
            IRecordListener[] newListeners = new IRecordListener[oldCount - 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, index);
            System.arraycopy(oldListeners, index + 1, newListeners, index, oldCount - index - 1);
            listeners_ = newListeners;
        }
    }

    public boolean containsListener(IRecordListener listener)
    {
        return getIndexOfElementInArray(listener, listeners_) >= 0;
    }

    /**
     * Sends event to all registered listeners
     * @param event to send to listeners
     */
    protected void fireEvent(RecordEvent event)
    {
        // Local snapshot, so listeners added or removed during dispatch only affect later events.
        // An exception from one listener skips the rest.
        IRecordListener[] listeners = listeners_;
        for (int i = 0, count = listeners.length; i < count; i++) {
            listeners[i].processEvent(event);
        }
    }

}
