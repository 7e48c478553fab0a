package com.zalrizo.util.action;

/**
 * Action manager.
 *
 */
public interface IActionManager {

    /**
     * Queues the action for execution. Method returns immediately (but this does not mean that the
     * requested action has finished. The only difference from {@link #invokeAndWait(IAction)} method
     * is that method returns immediately, before waiting for the action to complete.
     *
     * @param action Action that needs to be performed.
     */
    void invokeLater(IAction action);

    /**
     * Waits for the action to complete.
     *
     * @param action Action that needs to be performed.
     * @return Action result {@see IAction#getResult()}.
     */
    Object invokeAndWait(IAction action);

    /**
     * Changes action event listener. Can be used to rebind event listener.
     *
     * @param listener Listener to use.
     */
    void setActionEventListener(IActionEventListener listener);
}
