/*
 * A targeted tree element whose levels are grouped by groupers and filtered by group filters, both
 * named in its grouping tree spec. Groupers come from the spec's grouper factory the first time a
 * level asks and are then cached per level; resetIndicesCachingFields drops that cache. Filters
 * are not cached and are resolved on every call. Trees are built by a grouping tree builder, and a
 * shared element creator builds elements from specs and turns structure errors into report
 * creation exceptions.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeElement;

/**
 * This report element combines the grouping and targeted tree processing.
 *
 **/
public class RPTGroupingTreeElement extends RPTTargetedTreeElement
{
    public static IRPTElementCreator getDefaultElementCreator()
    {
        // Created on the first call and kept in a static field, so later calls return the same
        // creator.
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new RPTAbstractElementCreator()
            {
                public Class getElementClass()
                {
                    return RPTGroupingTreeElement.class;
                }

                public Class getElementSpecClass()
                {
                    return RPTGroupingTreeElementSpec.class;
                }

                public IRPTElement createReportElement(IRPTElementSpec spec)
                    throws RPTReportCreationException
                {
                    try {
                        // A spec of any other class fails this cast with ClassCastException, which
                        // is not wrapped.
                        return new RPTGroupingTreeElement((RPTGroupingTreeElementSpec)spec);
                    }
                    catch (RPTElementStructureException ex) {
                        throw new RPTReportCreationException(ex);
                    }
                }

            };
        }
        return defaultElementCreator_;
    }

    public RPTGroupingTreeElement(RPTGroupingTreeElementSpec spec)
        throws RPTElementStructureException
    {
        super(spec);
    }

    protected void resetIndicesCachingFields()
    {
        super.resetIndicesCachingFields();
        // Clearing the cache makes getGrouperAt size a new array to the current level count and
        // fetch fresh groupers.
        groupers_ = null;
    }

    public RPTGroupingTreeElementSpec getGroupingTreeSpec()
    {
        return (RPTGroupingTreeElementSpec)spec_;
    }

    protected IRPTGrouper getGrouperAt(int level)
    {
        if (groupers_ == null) {
            // The level must lie from zero up to the level count minus one, or the array access
            // throws.
            groupers_ = new IRPTGrouper[getGroupingTreeSpec().getLevelCount()];
        }
        if (groupers_[level] == null) {
            // The factory returns a clone, so this element keeps its own grouper per level.
            groupers_[level] = getGroupingTreeSpec().getGrouperFactory().getGrouper(
                getGroupingTreeSpec().getGroupingConditionIdentifierAt(level), getGroupingTreeSpec());
        }
        return groupers_[level];
    }

    protected IRPTGroupFilter getGroupFilterAt(int level)
    {
        IRPTGroupFilter filter;
        // The level's entry may be a filter object, an identifier to look up, or null for no
        // filter.
        Object filterId = getGroupingTreeSpec().getGroupFilterIdentifierAt(level);
        if (filterId instanceof IRPTGroupFilter) {
            // The level spec holds the filter itself.
            filter = (IRPTGroupFilter) filterId;
        }
        else if (filterId != null) {
            // Needs the global filter factory to be initialized; an unregistered identifier throws
            // IllegalArgumentException.
            filter = RPTGroupFilterFactory.getInstance().getFilter(filterId);
        }
        else {
            filter = null;
        }
        return filter;
    }

    protected IRPTTreeBuilder createDefaultTreeBuilder()
    {
        return new RPTGroupingTreeBuilder();
    }

    private static IRPTElementCreator defaultElementCreator_ = null;

    /**
     * One cached grouper per level, null until getGrouperAt first needs it.
     */
    private IRPTGrouper[] groupers_;

}
