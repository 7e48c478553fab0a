/*
 * Wraps a record context so that it can serve as an event context, and compares and hashes by that
 * wrapped context. When asked for an externalization helper against another record event context,
 * it intersects the two record contexts and pairs the full context with the intersection, so that
 * record fields can be mapped while writing.
 */
package com.zalrizo.report.record;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;

public class RPTRecordEventContext implements IRPTEventContext {

    private IRPTRecordContext context_;

    public RPTRecordEventContext(IRPTRecordContext context) {
        context_ = context;
    }
    
    public IRPTRecordContext getRecordContext() {
        return context_;
    }
    
    /**
     * The limited context holds the intersection of this context and the listener's, as computed
     * by RPTUtilityFunctions.
     */
    private RPTRecordEventContext createLimitedEventContext(RPTRecordEventContext listenerEventContext) {
        IRPTRecordContext newContext = RPTUtilityFunctions.createIntersectionRecordContext(context_, listenerEventContext.getRecordContext());
        return new RPTRecordEventContext(newContext);
    }
    
    /**
     * Returns null unless the query context is a record event context.
     */
    public RPTEventExternalizationHelper createEventExternalizationHelper(IRPTEventContext queryEventContext) {
        RPTEventExternalizationHelper helper = null;
        if (queryEventContext instanceof RPTRecordEventContext) {
            helper = new RPTRecordEventExternalizationHelper(this,
                    createLimitedEventContext((RPTRecordEventContext) queryEventContext));
        }
        return helper;
    }

    /**
     * Delegates to the wrapped context, so a null wrapped context makes this throw
     * NullPointerException.
     */
    public int hashCode() {
        return context_.hashCode();
    }
    
    public boolean equals(Object obj) {
     // If the objects are identical, they must be equal.
        if (obj == this) {
            return true;
        }
        if ((obj == null) || !(obj instanceof RPTRecordEventContext)) {
            return false;
        }
        // Compares the two wrapped record contexts with UtilityFunctions.propertiesEqual rather
        // than by identity.
        return UtilityFunctions.propertiesEqual(context_, 
                ((RPTRecordEventContext) obj).context_);
    }

    public String toString() {
        return super.toString() + ":\n" + context_.toString();
    }
}
