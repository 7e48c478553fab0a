package com.zalrizo.util.action;

/**
 * Performed action. This can be either an operation executed in another thread (asynchronously or
 * synchronously) or an operation executed in the current thread.  Supports progress reporting, if needed.
 *
 */
public abstract class AbstractAction implements IAction {
    //******************************************** Constants ******************************************

    private static final String DEFAULT_ACTION_DESCRIPTION = "Action";

    //******************************************** Variables ******************************************

    /** Last used action sequence number */
    private static long NextActionSequenceNumber_ = 0;

    /** Unique action sequence number */
    private long actionSequenceNumber_ = getNextActionSequenceNumber();

    /** Whether the action had been performed */
    private boolean isPerformed_;

    /** Whether to support progress reporting */
    private boolean supportProgress_;

    /** Optional result */
    private Object result_;

    /** Action description */
    private String actionDescription_;

    //********************************************* Methods *******************************************

    //****************************************** Constructors *****************************************

    /**
     * Creates new action with a default action description.
     */
    public AbstractAction() {
        this(DEFAULT_ACTION_DESCRIPTION);
    }

    /**
     * Creates new action with the given action description.
     * @param actionDescription Action description.
     */
    public AbstractAction(String actionDescription) {
        this(actionDescription, false);
    }

    /**
     * Creates new action with the given action description.
     * @param actionDescription Action description.
     * @param supportProgress Indicates whether this action supports progress reporting.
     */
    public AbstractAction(String actionDescription, boolean supportProgress) {
        actionDescription_ = actionDescription;
        supportProgress_ = supportProgress;
    }

    //**************************************** Public methods *****************************************

    public String getActionDescription() {
        return actionDescription_;
    }

    public long getActionSequenceNumber() {
        return actionSequenceNumber_;
    }

    public void markAsPerformed() {
        // One-way flag: nothing in this class resets it, so one instance reports "performed" for
        // the rest of its life.
        isPerformed_ = true;
    }

    public boolean isPerformed() {
        return isPerformed_;
    }

    /**
     * Returns a result for the operation that was performed.
     * @return Whatever was returned as a result.
     */
    public Object getResult() {
        // Stays null until a subclass calls setResult.
        return result_;
    }

    public boolean supportProgressReporting() {
        return supportProgress_;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("'" + getActionDescription() + "'");
        buf.append("::").append(actionSequenceNumber_);

        addCustomInfo(buf);

        buf.append(", locks: ").append("{");

        boolean hasLocks = false;
        int[] types = getAffectedEntityTypes();
        // A null types array prints as empty braces. A type whose id array is null or empty is
        // left out entirely, so the result shows only types that hold ids, e.g. "{3: 10, 11; 7:
        // x}".
        for (int i = 0; types != null && i < types.length; i++) {
            Object[] entities = getAffectedEntityIds(types[i]);

            if (entities != null && entities.length > 0) {
                // The separator goes only before the second and later non-empty groups.
                if (hasLocks) buf.append("; ");
                hasLocks = true;

                buf.append(getAffectedEntityTypeDescription(types[i])).append(": ");

                for (int j = 0; j < entities.length; j++) {
                    buf.append(entities[j]);

                    if (j != entities.length - 1) buf.append(", ");
                }
            }
        }
        buf.append("}").append("]");
        return buf.toString();
    }

    //************************************** Protected methods ****************************************

    protected void setResult(Object result) {
        result_ = result;
    }

    /**
     * Changes action sequence number.
     *
     * @param actionSequenceNumber New action sequence number.
     */
    protected void setActionSequenceNumber(long actionSequenceNumber) {
        // The new value does not move the shared counter, so keeping numbers distinct is up to the
        // caller.
        actionSequenceNumber_ = actionSequenceNumber;
    }

    /**
     * Gets description of the affected entity type. <i>(This method is used during action's {@link #toString()} method call
     * and can be overridden by subclasses to provide custom entity type names.)</i>
     *
     * @param type Entity type.
     * @return Entity type description.
     */
    protected String getAffectedEntityTypeDescription(int type) {
        return String.valueOf(type);
    }

    /**
     * Adds more action-specific info to the standard one <i>(used by provided {@link #toString()} method)</i>.
     *
     * @param buffer Buffer to append the info to.
     */
    protected void addCustomInfo(StringBuffer buffer) {
        // Do nothing by default
    }

    //*************************************** Private methods *****************************************

    private static final synchronized long getNextActionSequenceNumber() {
        // Post-increment, so the first action gets 0 and the next 1. The method is static and
        // synchronized, so actions built concurrently on different threads still get distinct
        // numbers. The field initializer calls it before any constructor body runs, so every
        // constructor path gets a number.
        return NextActionSequenceNumber_++;
    }
}
