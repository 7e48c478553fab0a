package com.zalrizo.eventsrvc;

/**
 * A base implementation for <code>IESBinAssigner</code> that initializes an
 * <code>ESDefaultAdminEventListener</code> instance.
 *
 */
public abstract class ESBinAssignerBase implements IESBinAssigner {
    /**
     * The admin event listener.
     */
    protected ESDefaultAdminEventListener adminEventListener_;

    /**
     * Constructor
     */
    public ESBinAssignerBase() {
        // This calls the overridable initialize(). An override runs before the subclass's own
        // field initializers.
        initialize();
    }

    /**
     * Initialize the bin assigner.
     * 
     * @param eventBroker The parent event broker
     * @param subscriberName The name of the admin event subscriber
     */
    public void initialize(ESEventBroker eventBroker, String subscriberName) {
        // Requires adminEventListener_ to have been created by initialize().
        adminEventListener_.initialize(eventBroker, subscriberName);
    }

    /**
     * Release resources used by the bin assigner. Resources closed:
     * <ul>
     * <li>adminEventListener_: remove existing ES admin event subscriber.</li>
     * </ul>
     * 
     */
    public void close() {
        // A null listener is tolerated, for example when an overriding initialize() created none.
        if (null != adminEventListener_) {
            adminEventListener_.close();
        }
        return;
    }

    /**
     * Initializes the instance. This method is called by the classes constructors.
     */
    protected void initialize() {
        adminEventListener_ = new ESDefaultAdminEventListener(this);
        return;
    }
}
