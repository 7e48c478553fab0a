/*
 * Specification for a grouping tree element whose levels may use groupers that put one record into
 * several groups. It adds no settings of its own: it only supplies constructors and overrides
 * deriveSpec, so that every spec derived from this one is still of this class. All settings are
 * held and checked in RPTGroupingTreeElementSpec.
 */
package com.zalrizo.report.tree;

import com.zalrizo.util.IParametersContainer;

/**
 * Spec of RPTMultiGroupingTreeElement: a grouping tree whose levels may be grouped by groupers
 * that put a record into several groups (IRPTMultiGrouper).
 */
public class RPTMultiGroupingTreeElementSpec extends RPTGroupingTreeElementSpec
{
   /**
    * Fixed serialization id, so specs already serialized under this id can still be read after the
    * class is recompiled; changing it makes them unreadable.
    */
   static final long serialVersionUID = -3320915418473376412L;

   public RPTMultiGroupingTreeElementSpec(RPTLevelSpec[] groupingLevelSpecs, IParametersContainer params, int purgingLevel,
         int reusingLevel, boolean bufferedEventSendingAllowed, Object[] movingFieldIdentifiers, Object treeMetaDataIdentifier,
         Class interceptorClass, Class treeBuilderClass, Class nodeFactoryClass, int targetingBufferingThreshold) {
      super(groupingLevelSpecs, params, purgingLevel, reusingLevel, bufferedEventSendingAllowed, movingFieldIdentifiers,
            treeMetaDataIdentifier, interceptorClass, treeBuilderClass, nodeFactoryClass, targetingBufferingThreshold);
   }

   public RPTMultiGroupingTreeElementSpec(RPTTreeElementSpec baseSpec) {
      super(baseSpec);
   }

   /**
    * Derived specs (clones, corrected specs) stay multi grouping specs.
    */
   protected RPTGroupingTreeElementSpec deriveSpec(RPTLevelSpec[] levelSpecs) {
      // Copies every setting of this spec except the level specs, which come from the argument, so
      // the derived spec differs from this one only in its levels.
      return new RPTMultiGroupingTreeElementSpec(levelSpecs, getParameters(), getPurgingLevel(), getReusingLevel(),
            isBufferedEventSendingAllowed(), getMovingFieldIdentifiers(), getTreeMetaDataIdentifier(),
            getInterceptorClass(), getTreeBuilderClass(), getNodeFactoryClass(), getTargetingBufferingThreshold());
   }
}
