package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.GlobalSystem;

/**
 * ELTrader-specific implementation of <code>IELTMessageRetriever</code> interface.
 */
public class ELTEngineMessageRetriever implements IELTMessageRetriever {
    /**
     * Holds the one shared retriever; stays null until initialize(...) is called with a non-null
     * value.
     */
    private static ELTEngineMessageRetriever instance = null;

    private ELTEngineMessageRetriever() {
        // Called from the constructor, so an override runs before any subclass field initializers
        // have run.
        prepare();
    }

    /**
     * Derived classes can override method to initialize themselves
     * 
     */
    protected void prepare() {
    }

    /**
     * Returns singleton instance of message retriever
     * 
     * @see #initialize()
     */
    public static IELTMessageRetriever getMessageRetriver() {
        // Fails fast instead of handing out null before initialize() has been called.
        if (!isInitialized()) {
            throw new IllegalStateException(ELTEngineMessageRetriever.class.getName() + " was not initialized!");
        }
        return instance;
    }

    /**
     * Initializes message retriever by specific implementation for ELT Engine.
     * 
     * @param retriever
     *            Specific implementation of message retriever
     */
    public static void initialize(ELTEngineMessageRetriever retriever) {
        // Only the first successful call takes effect. Passing null leaves the class
        // uninitialized, so initialize may be called again.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        instance = retriever;
    }

    /**
     * Shortcut for <code>initialize(new ELTEngineMessageRetriever())</code>
     * 
     * @see #initialize(ELTEngineMessageRetriever)
     */
    public static void initialize() {
        initialize(new ELTEngineMessageRetriever());
    }

    /**
     * Checks is this static utility class initialized
     * 
     * @return True if static <code>ELTEngineMessageRetriever</code>class instance
     *         was initialized, else false
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    public ELTMessage[] retrieveMessages(ELTConnectionName name, int startSeqNum, ELTMessageBoolExpr andExpr,
            ELTMessageBoolExpr orExpr) throws ELTRetrieveException {
        try {
            return ELTEngineProxy.getInstance().retrieveMessages(GlobalSystem.getUserTicket(), name, startSeqNum,
                    andExpr, orExpr, false);
        } catch (UnsupportedOperationException e) {
            throw new ELTRetrieveException("Unsupported operation.");
        } catch (Exception e) {
            throw new ELTRetrieveException(e);
        }
    }

    public ELTMessage[] retrieveMessageChain(ELTConnectionName name, int[] fieldTags, String[] values, String rootField)
            throws ELTRetrieveException {
        try {
            return ELTEngineProxy.getInstance().retrieveMessageChain(GlobalSystem.getUserTicket(), name, fieldTags,
                    values, rootField, false);
        } catch (UnsupportedOperationException e) {
            throw new ELTRetrieveException("Unsupported operation.");
        } catch (Exception e) {
            throw new ELTRetrieveException(e);
        }
    }

    public static void prepareMessage(ELTMessage m) {
        // field 43: defaults to false when not set
        ELTValue val = m.getFieldValue(43);
        // getFieldValue must return a non-null holder here. Fields that already have a value are
        // left as they are.
        if (val.isNull()) {
            val.setValue(false);
            // Writing the value back keeps the change whether or not getFieldValue returned the
            // stored instance.
            m.setFieldValue(43, val);
        }
    }
}
