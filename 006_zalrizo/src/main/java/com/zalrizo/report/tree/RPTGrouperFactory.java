/*
 * A named set of grouper prototypes keyed by grouper identifier. getGrouper hands the tree spec to
 * a spec-driven prototype and then returns a clone of it, so each caller gets its own grouper.
 * registerDefaultGrouper accepts either a grouper or a field and wraps a field into a default
 * field grouper. Failures during lookup or cloning leave getGrouper unchanged, without wrapping,
 * through sneakyThrow.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.tree.grouping.IRPTSpecDrivenGrouper;
import com.zalrizo.report.tree.grouping.RPTDefaultFieldGrouper;

import java.util.HashMap;

/**
 * Factory that produces IRPTGrouper objects.
 *
 **/
public class RPTGrouperFactory
{


    private Object identifier_;
    private HashMap groupers_ = new HashMap();

    public RPTGrouperFactory(Object identifier)
    {
        // The registry keys factories by this identifier, so it must exist. prepare runs
        // afterwards so subclasses can register groupers there; the map is already built by its
        // field initializer.
        if (identifier == null) {
            throw new IllegalArgumentException("Identifier cannot be null");
        }

        identifier_ = identifier;
        prepare();
    }

    protected void prepare()
    {
    }

    public Object getIdentifier()
    {
        return identifier_;
    }

    public String toString()
    {
        return getClass().getName() + groupers_;
    }

    public IRPTGrouper[] getGroupers(Object[] grouperIds, RPTGroupingTreeElementSpec spec)
    {
        int count = grouperIds.length;
        IRPTGrouper[] groupers = new IRPTGrouper[count];
        for (int i = 0; i < count; i++) {
            groupers[i] = getGrouper(grouperIds[i], spec);
        }
        return groupers;
    }

    public boolean isGrouperRegistered(Object grouperId)
    {
        // registerGrouper never stores a null value, so this matches containsKey.
        return groupers_.get(grouperId) != null;
    }

    public IRPTGrouper getGrouper(Object grouperId, RPTGroupingTreeElementSpec spec)
    {
        try {
            IRPTGrouper grouper = (IRPTGrouper)groupers_.get(grouperId);
            if (grouper == null) {
                throw new IllegalArgumentException("Grouper with identifier " + grouperId + " is not registered");
            }
            // The spec is set on the registered prototype itself, before the clone is taken.
            if (grouper instanceof IRPTSpecDrivenGrouper) {
                ((IRPTSpecDrivenGrouper)grouper).initialize(spec);
            }
            return (IRPTGrouper)grouper.clone();
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Tells whether the grouper may group a level of a tree of the spec class: a multi grouper
     * only in multi grouping trees, any other grouper in every tree.
     */
    public boolean isApplicableGrouper(Object grouperId, Class<? extends RPTTreeElementSpec> treeSpecClass)
    {
        // An unregistered identifier is not a multi grouper, so it counts as applicable.
        return !(groupers_.get(grouperId) instanceof IRPTMultiGrouper)
            || RPTMultiGroupingTreeElementSpec.class.isAssignableFrom(treeSpecClass);
    }

    public void removeGrouper(Object grouperId)
    {
        groupers_.remove(grouperId);
    }

    public void registerGrouper(IRPTGrouper grouper)
    {
        groupers_.put(grouper.getIdentifier(), grouper);
    }

    public void registerDefaultGrouper(Object field)
    {
        // A tree field contributes its identifier; any other object serves as the identifier
        // itself. A field that is also a grouper is registered as it is.
        Object fieldId = field instanceof IRPTTreeField ? ((IRPTTreeField)field).getIdentifier() : field;
        if (field instanceof IRPTGrouper) {
            registerGrouper((IRPTGrouper)field);
        }
        else {
            registerGrouper(new RPTDefaultFieldGrouper(fieldId));
        }
    }

    public Object[] getRegisteredGrouperIdentifiers() {
        return groupers_.keySet().toArray();
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call, so the unchecked cast lets checked
        // throwables pass with no throws clause; the method never returns normally.
        throw (T) thrown;
    }

}
