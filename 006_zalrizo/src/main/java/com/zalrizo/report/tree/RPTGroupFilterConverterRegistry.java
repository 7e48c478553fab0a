/*
 * Maps group filter type names to filter classes in one lazily created shared registry. The
 * registry starts with the value set type, and further types can be registered later. All access
 * to it is synchronized.
 */
package com.zalrizo.report.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows the group filter class of each group filter type that grouper meta data names
 * (IRPTGrouperMetaData.getGroupFilterType()).
 */
public class RPTGroupFilterConverterRegistry
{
    /**
     * The type of RPTValueSetGroupFilter.
     */
    public static final String VALUE_SET_TYPE = "valueSet";

    /**
     * Created on the first getInstance call.
     */
    private static RPTGroupFilterConverterRegistry Instance_;

    public static synchronized RPTGroupFilterConverterRegistry getInstance()
    {
        if (Instance_ == null)
        {
            Instance_ = new RPTGroupFilterConverterRegistry();
        }
        return Instance_;
    }

    private final Map<String, Class<? extends IRPTGroupFilter>> filterClasses_ =
        new HashMap<String, Class<? extends IRPTGroupFilter>>();

    protected RPTGroupFilterConverterRegistry()
    {
        registerGroupFilterClass(VALUE_SET_TYPE, RPTValueSetGroupFilter.class);
    }

    public synchronized void registerGroupFilterClass(String type, Class<? extends IRPTGroupFilter> filterClass)
    {
        // A second registration of the same type replaces the first.
        filterClasses_.put(type, filterClass);
    }

    /**
     * @return the group filter class of the type, null for an unknown type or null
     */
    public synchronized Class<? extends IRPTGroupFilter> getGroupFilterClass(String type)
    {
        return type != null ? filterClasses_.get(type) : null;
    }
}
