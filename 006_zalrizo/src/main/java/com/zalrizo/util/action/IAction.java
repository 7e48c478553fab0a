package com.zalrizo.util.action;

/**
 * Performed action. This can be either an operation executed in another thread (asynchronously or
 * synchronously) or an operation executed in the current thread.  Supports progress reporting, if needed.
 *
 */
public interface IAction {
    //********************************************* Methods *******************************************

    /**
     * Gets action description.
     *
     * @return Action description.
     */
    String getActionDescription();

    /**
     * Gets action sequence number.
     *
     * @return Action sequence number.
     */
    long getActionSequenceNumber();

    /**
     * The method that is used by action performer and that must implement actual work. <i>Note, that
     * {@link IAction} implementer must not catch exceptions thrown during the action - this is done
     * outside.</i>
     *
     * @throws ActionException Thrown, if exception occurred during execution of the action.
     */
    void performAction() throws ActionException;

    /**
     * Returns a result for the operation that was performed.
     * @return Whatever was returned as a result.
     */
    Object getResult();

    /**
     * Marks the action as one that was performed. <i>(Implementation of this method is simplest,
     * if {@link IAction} implementers directly extend {@link AbstractAction}.)</i>
     */
    void markAsPerformed();

    /**
     * Whether the action had been performed. <i>(Implementation of this method is simplest,
     * if {@link IAction} implementers directly extend {@link AbstractAction}.)</i>
     *
     * @return If <code>true</code>, the action had been performed.
     */
    boolean isPerformed();

    /**
     * Gets array of entity ids, affected by this action. This information is used by multithreaded
     * action manager to lock mentioned entities during the time the action is performed, so no
     * other threads can change entities with these ids.
     *
     * @param type Entity type.
     * @return Array of objects representing entity ids.
     */
    Object[] getAffectedEntityIds(int type);

    /**
     * Gets array of this action's affected entity types. This information is used by multithreaded
     * action manager to lock mentioned entities during the time the action is performed, so no
     * other threads can change entities with these types. <i>Note, that {@link #getAffectedEntityIds(int)}
     * method will be called with each of the affected types.</i>
     *
     * @return Array of entity types.
     */
    int[] getAffectedEntityTypes();

    /**
     * Returns whether this action reports progress to the listeners.
     *
     * @return Whether this action reports progress to the listeners.
     */
    boolean supportProgressReporting();
}
