/*
 * Level specification for targeted trees. It adds no state of its own and passes every argument to
 * the base level spec, and its createSpec override returns an instance of this subclass instead of
 * the base type.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.tree.RPTLevelSpec;

/**
 * Specifies tree level for targeted trees
 */
public class RPTTargetedTreeLevelSpec extends RPTLevelSpec {

    /**
     * Copy constructor 
     */
    public RPTTargetedTreeLevelSpec(RPTLevelSpec levelspec) {
        super(levelspec);
    }

    public RPTTargetedTreeLevelSpec(Object groupingConditionIdentifier,
                                 Object nodeFilterIdentifier,
                                 Object[] movingFieldIdentifiers,
                                 boolean shareFieldValues) {
        super(groupingConditionIdentifier, nodeFilterIdentifier, movingFieldIdentifiers, shareFieldValues);
    }

    /**
     * Factory hook that builds a new spec from the given ids and flag, keeping the targeted
     * subclass, so a spec created through it is again an RPTTargetedTreeLevelSpec.
     */
    protected RPTLevelSpec createSpec(Object groupingConditionId, Object groupFilterId,
        Object[] moveFields, boolean shareFieldValues) {
        return new RPTTargetedTreeLevelSpec(groupingConditionId, groupFilterId, moveFields, shareFieldValues);
    }
}
