package com.zalrizo.util.action;

/**
 * Adapter for listener interested only in particular events.
 *
 */
public class ActionEventAdapter implements IActionEventListener {
    //****************************************** Constructors *****************************************

    /**
     * Creates event adapter to be used in action manager.
     */
    public ActionEventAdapter() {
        // No work needs to be done.
    }

    //************************************ IActionEventListener ***************************************

    public void onErrorOccurred(long actionId, String actionDescription, Throwable exception, Object extraInfo) {
    }

    /**
     * Every callback is a no-op. Subclass this and override only the events of interest. The
     * manager uses an instance as its default, so its listener reference is never null.
     */
    public void onProgressReport(long actionId, String actionDescription, String statusMessage,
                                 int currentStep, int totalSteps, Object extraInfo)
    {
    }

    public void onFinished(long actionId, String actionDescription, Object extraInfo) {
    }

    public void onAlert(long actionId, String actionDescription, String message, Object extraInfo, boolean isUrgent) {
    }

    public void onEvent(long actionId, String actionDescription, Object event) {
    }
}
