/*
 * Grouping tree element whose levels may be grouped by multi groupers. It builds its tree with
 * level data of type RPTMultiTreeLevelData, accepts only multi grouping builders, and keeps the
 * builder's record-to-leaves map in step with its own state.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTree;

/**
 * Grouping tree element for trees whose levels may be grouped by multi groupers
 * (IRPTMultiGrouper); its tree is built by RPTMultiGroupingTreeBuilder and holds
 * RPTMultiTreeLevelData.
 */
public class RPTMultiGroupingTreeElement extends RPTGroupingTreeElement
{
    public RPTMultiGroupingTreeElement(RPTTreeElementSpec treeSpec) throws RPTElementStructureException
    {
        // A spec that is not an RPTGroupingTreeElementSpec fails here with ClassCastException.
        super((RPTGroupingTreeElementSpec) treeSpec);
    }

    protected RPTTree createTree(RPTTreeElementSpec treeSpec, RPTNode rootNode)
    {
        return new RPTTargetedTree(treeSpec, rootNode)
        {
            protected RPTTreeLevelData createLevelData(RPTTreeElementSpec spec, int levelIndex)
            {
                // Each level's data is linked to the data of the level below it, and the last
                // level gets null.
                return new RPTMultiTreeLevelData(spec, levelIndex,
                    levelIndex < spec.getLevelCount() - 1 ? getLevelDataAt(levelIndex + 1) : null);
            }
        };
    }

    protected IRPTTreeBuilder createDefaultTreeBuilder()
    {
        return new RPTMultiGroupingTreeBuilder();
    }

    /**
     * The builder class of the spec is taken only when it is a multi grouping builder.
     */
    protected IRPTTreeBuilder createTreeBuilder(RPTTreeElementSpec treeSpec)
    {
        Class builderClass = treeSpec.getTreeBuilderClass();
        // Any other builder class in the spec, such as a plain grouping builder, is replaced by an
        // RPTMultiGroupingTreeBuilder.
        return (builderClass != null && RPTMultiGroupingTreeBuilder.class.isAssignableFrom(builderClass))
            ? super.createTreeBuilder(treeSpec) : createDefaultTreeBuilder();
    }

    /**
     * A builder replaced by applying a new spec is uninitialized.
     */
    protected void applySpec(IRPTElementSpec spec)
    {
        // Read before the spec is applied, because applying it may replace the builder.
        IRPTTreeBuilder oldBuilder = super.getTreeBuilder();
        super.applySpec(spec);
        if (oldBuilder != null && oldBuilder != super.getTreeBuilder())
        {
            uninitializeTreeBuilder(oldBuilder);
        }
    }

    protected RPTMultiGroupingTreeBuilder getTreeBuilder()
    {
        // The cast relies on createTreeBuilder yielding only multi grouping builders.
        return (RPTMultiGroupingTreeBuilder) super.getTreeBuilder();
    }

    /**
     * The records leave their leaves with the tree.
     */
    protected void clearState()
    {
        super.clearState();
        // The builder's record leaves refer to nodes of the cleared tree, so they are dropped as
        // well.
        getTreeBuilder().clearRecordLeaves();
    }

    /**
     * Called when the element leaves its builder; the builder is not used afterwards.
     */
    protected void uninitializeTreeBuilder(IRPTTreeBuilder treeBuilder)
    {
    }
}
