/*
 * Stateless expression trigger for events from a tree data source. It accepts only events that the
 * shared trigger utilities classify as tree-trigger events, appends the spec's level identifier to
 * the default firing text, and turns each event into entities through an iterator bound to that
 * level. Each Entity wraps one RPTNode record together with its action type and removed flag, and
 * answers value lookups from that node. A single element creator is built lazily and shared by all
 * callers.
 */
package com.zalrizo.report.trigger.stateless.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElement;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.trigger.util.tree.RPTTreeEventIterator;
import com.zalrizo.util.value.Value;

/**
 * Implementation of stateless trigger element for 
 * {@link RPTNode node} data source events.
 */
public class RPTStatelessTreeTriggerElement extends RPTStatelessExprTriggerElement {

    /**
     * Built on the first call to getDefaultElementCreator and returned unchanged on later calls.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;
    
    public RPTStatelessTreeTriggerElement(final RPTStatelessTreeTriggerElementSpec spec)
    throws RPTElementStructureException {
        super(spec);
    }
    
    static public IRPTElementCreator getDefaultElementCreator() {
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new RPTAbstractElementCreator() {
                @Override
                public Class getElementClass() {
                    return RPTStatelessTreeTriggerElement.class;
                }
    
                public Class getElementSpecClass() {
                    return RPTStatelessTreeTriggerElementSpec.class;
                }
    
                public IRPTElement createReportElement(IRPTElementSpec spec)
                        throws RPTReportCreationException {
                    try {
                        // The spec passed in must be a tree trigger spec; the constructor's
                        // structure exception is rethrown as a report creation exception.
                        return new RPTStatelessTreeTriggerElement((RPTStatelessTreeTriggerElementSpec) spec);
                    } catch (RPTElementStructureException ex) {
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return defaultElementCreator_;
    }


    
    @Override
    protected boolean isAppropriateEvent(RPTEvent event) {
        return RPTTriggerUtilities.isEventForTreeTrigger(event);
    }

    @Override
    protected String createDefaultFiringInfo(RPTConditionTriggerElement.EventInfoValueFiller valueFiller) {
        // For example, a base text "T fired" with level identifier "L2" becomes "T fired on level
        // L2"; a null level identifier reads "on level null".
        return super.createDefaultFiringInfo(valueFiller) + " on level " + getTriggerSpec().getLevelIdentifier();
    }

    private RPTStatelessTreeTriggerElementSpec getTriggerSpec() {
        // Casts the inherited spec_ to the tree spec type that the constructor requires.
        return (RPTStatelessTreeTriggerElementSpec) spec_;
    }

    
    @Override
    protected RPTAbstractTriggerEntityIterator createEntityIterator() {
        // A fresh iterator is made on each call, limited to the level named in the spec.
        return new EntityIterator(getTriggerSpec().getLevelIdentifier());
    }
    
    
    /**
     * Utility class which extracts {@link IRPTTriggerEntity} objects from
     * tree {@link RPTEvent event} objects for the given level.
     */
    static protected class EntityIterator extends RPTTreeEventIterator {

        public EntityIterator(Object actualLevelId) {
            super(actualLevelId);
        }

        @Override
        protected IRPTTriggerEntity createEntity() {
            // Supplies the tree-specific entity type; its fields stay unset until initialize is
            // called.
            return new RPTStatelessTreeTriggerElement.Entity();
        }
    }
    
    
    static protected class Entity implements IRPTTriggerEntity {
        /** Node defined for the entity */
        private RPTNode node_;
        /** Action type defined for the node in the entity */
        private int actionType_;
        /** Whether the node of the entity was removed */
        private boolean removed_;

        /**
         * The record must be an RPTNode, otherwise the cast fails with ClassCastException.
         */
        public void initialize(IRPTRecord record, int actionType, boolean removed) {
            actionType_ = actionType;
            node_ = (RPTNode) record;
            removed_ = removed;
        }

        public boolean fillValue(Object key, Value valueContainer) {
            // Value lookups are answered entirely by the wrapped node.
            return node_.fillValue(key, valueContainer);
        }

        public IRPTRecord getSourceRecord() {
            return node_;
        }

        public int getActionType() {
            return actionType_;
        }

        public boolean isRemoved() {
            return removed_;
        }
        
        @Override
        public String toString() {
            return "[Node=" + node_ + "; Action=" + actionType_ + "; removed=" + removed_ + "]";
        }
    }
}
