package com.zalrizo.util.action;

import com.zalrizo.util.UtilityFunctions;

/**
 * Compound action event listener.
 *
 */
public class CompoundActionEventListener implements IActionEventListener {
    //******************************************** Constants ******************************************

    private static IActionEventListener[] EMPTY_LISTENER_LIST = new IActionEventListener[0];

    //******************************************** Variables ******************************************

    /** Array of listeners */
    private IActionEventListener[] listenerList_ = EMPTY_LISTENER_LIST;

    //****************************************** Constructors *****************************************

    /**
     * Creates compound action event listener. Use {@link #addListener(IActionEventListener)} and
     * {@link #removeListener(IActionEventListener)} to add/remove particular listeners.
     */
    public CompoundActionEventListener() {
        // no work
    }

    //************************************ IActionEventListener ***************************************

    public void onErrorOccurred(long actionId, String actionDescription, Throwable exception, Object extraInfo) {
        // Copy-on-write dispatch: the array reference is read once without locking. add and remove
        // replace the array instead of editing it, so a dispatch in progress finishes on its
        // snapshot. A listener added or removed meanwhile takes effect from the next event. An
        // exception from one listener stops delivery to the listeners after it.
        IActionEventListener[] listenerList = listenerList_;
        for (int i = 0; i < listenerList.length; i++) {
            listenerList[i].onErrorOccurred(actionId, actionDescription, exception, extraInfo);
        }
    }

    public void onProgressReport(long actionId, String actionDescription, String statusMessage,
            int currentStep, int totalSteps, Object extraInfo)
    {
        IActionEventListener[] listenerList = listenerList_;
        for (int i = 0; i < listenerList.length; i++) {
            listenerList[i].onProgressReport(actionId, actionDescription, statusMessage, currentStep, totalSteps, extraInfo);
        }
    }

    public void onFinished(long actionId, String actionDescription, Object extraInfo) {
        IActionEventListener[] listenerList = listenerList_;
        for (int i = 0; i < listenerList.length; i++) {
            listenerList[i].onFinished(actionId, actionDescription, extraInfo);
        }
    }

    public void onAlert(long actionId, String actionDescription, String message, Object extraInfo, boolean isUrgent) {
        IActionEventListener[] listenerList = listenerList_;
        for (int i = 0; i < listenerList.length; i++) {
            listenerList[i].onAlert(actionId, actionDescription, message, extraInfo, isUrgent);
        }
    }

    public void onEvent(long actionId, String actionDescription, Object event) {
        IActionEventListener[] listenerList = listenerList_;
        for (int i = 0; i < listenerList.length; i++) {
            listenerList[i].onEvent(actionId, actionDescription, event);
        }
    }

    //*************************************** Public methods ******************************************

    /**
     * Adds new listener. No action is performed if listener is already registered.
     *
     * @param listener Action event listener to add.
     */
    public synchronized void addListener(IActionEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        IActionEventListener[] oldListeners = listenerList_;
        // A listener already found by indexOfInArray is ignored, so each listener receives each
        // event at most once.
        if (UtilityFunctions.indexOfInArray(listener, oldListeners) < 0) {
            int oldCount = oldListeners.length;
            // The new listener goes at the end, so events reach listeners in registration order.
            IActionEventListener[] newListeners = new IActionEventListener[oldCount + 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, oldCount);

            newListeners[oldCount] = listener;
            listenerList_ = newListeners;
        }
    }

    /**
     * Removes the registration for the listener. No action is performed if no such listener
     * was registered before.
     *
     * @param listener Action event listener to remove.
     */
    public synchronized void removeListener(IActionEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        IActionEventListener[] oldListeners = listenerList_;
        int index = UtilityFunctions.indexOfInArray(listener, oldListeners);

        if (index >= 0) {
            int oldCount = oldListeners.length;

            // index >= 0 guarantees oldCount >= 1. Removing index 1 from [a, b, c] copies a, then
            // c, giving [a, c].
            IActionEventListener[] newListeners = new IActionEventListener[oldCount - 1];
            System.arraycopy(oldListeners, 0, newListeners, 0, index);
            System.arraycopy(oldListeners, index + 1, newListeners, index, oldCount - index - 1);

            listenerList_ = newListeners;
        }
    }

    /**
     * Gets count of the registered action event listeners.
     *
     * @return Count of the registered action event listeners.
     */
    public int getListenerCount() {
        // Read without the lock, so the count can change right after it is returned.
        return listenerList_.length;
    }
}
