/*
 * Holds group filters keyed by each filter's identifier, reached through static methods that
 * delegate to one installed instance. initialize installs that instance and throws if one is
 * already installed, and uninitialize clears it so initialize can run again. Until an instance is
 * installed, the static lookups and registrations fail with NullPointerException. Looking up an
 * unregistered identifier throws IllegalArgumentException instead of returning null. Subclasses
 * can preload filters by overriding prepare, which the constructor calls once the map exists.
 */
package com.zalrizo.report.tree;

import java.util.HashMap;

/**
 * Factory that produces IRPTGroupFilter objects.
 **/
public class RPTGroupFilterFactory
{
    private static RPTGroupFilterFactory Instance_ = null;

    public static void initialize(RPTGroupFilterFactory instance)
    {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }

        Instance_ = instance;
    }

    public static void initialize()
    {
        initialize(new RPTGroupFilterFactory());
    }

    public static boolean isInitialized()
    {
        return getInstance() != null;
    }

    public static RPTGroupFilterFactory getInstance()
    {
        return Instance_;
    }

    public static void uninitialize()
    {
        Instance_ = null;
    }

    public IRPTGroupFilter[] getFilters()
    {
        // The order follows HashMap iteration, not the order of registration.
        Object[] val = filters_.values().toArray();
        IRPTGroupFilter[] retVal = new IRPTGroupFilter[val.length];
        System.arraycopy(val, 0, retVal, 0, retVal.length);
        return retVal;
    }

    protected HashMap filters_;

    public RPTGroupFilterFactory()
    {
        filters_ = new HashMap();

        prepare();
    }

    public RPTGroupFilterFactory(RPTGroupFilterFactory object)
    {
        // this() runs prepare first, so entries copied from the source replace any filters that
        // prepare registered under the same identifiers.
        this();

        filters_.putAll(object.filters_);
    }

    protected void prepare()
    {
    }

    public String toString()
    {
        return getClass().getName() + filters_;
    }

    public static IRPTGroupFilter[] getFilters(Object[] filterIds)
    {
        return getInstance().getFiltersImpl(filterIds);
    }

    protected final IRPTGroupFilter[] getFiltersImpl(Object[] filterIds)
    {
        // The result keeps the order and length of the identifiers, and one unknown identifier
        // aborts the whole call.
        int count = filterIds.length;
        IRPTGroupFilter[] filters = new IRPTGroupFilter[count];
        for (int i = 0; i < count; i++) {
            filters[i] = getFilterImpl(filterIds[i]);
        }
        return filters;
    }

    public static IRPTGroupFilter getFilter(Object filterId)
    {
        return getInstance().getFilterImpl(filterId);
    }

    protected final IRPTGroupFilter getFilterImpl(Object filterId)
    {
        IRPTGroupFilter filter = (IRPTGroupFilter)filters_.get(filterId);
        if (filter == null) {
            throw new IllegalArgumentException("Filter with identifier " + filterId + " is not registered");
        }
        return filter;
    }

    public static void removeFilter(Object filterId)
    {
        getInstance().removeFilterImpl(filterId);
    }

    protected void removeFilterImpl(Object filterId)
    {
        filters_.remove(filterId);
    }

    public static void registerFilter(IRPTGroupFilter filter)
    {
        getInstance().registerFilterImpl(filter);
    }

    protected void registerFilterImpl(IRPTGroupFilter filter)
    {
        // A filter whose identifier is already present replaces the earlier one.
        filters_.put(filter.getIdentifier(), filter);
    }

}
