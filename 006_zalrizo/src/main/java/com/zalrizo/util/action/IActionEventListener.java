/*
 * Callbacks through which an action manager reports the errors, progress, completion, alerts and
 * other events of its actions, each naming the action by id and description.
 */
package com.zalrizo.util.action;

/**
 * Told what happens to the actions of an action manager.
 */
public interface IActionEventListener
{
    public void onErrorOccurred(long actionId, String actionDescription, Throwable exception, Object extraInfo);

    /**
     * Progress is given as a current step out of a total step count.
     */
    public void onProgressReport(long actionId, String actionDescription, String statusMessage,
        int currentStep, int totalSteps, Object extraInfo);

    public void onFinished(long actionId, String actionDescription, Object extraInfo);

    public void onAlert(long actionId, String actionDescription, String message, Object extraInfo, boolean isUrgent);

    public void onEvent(long actionId, String actionDescription, Object event);
}
