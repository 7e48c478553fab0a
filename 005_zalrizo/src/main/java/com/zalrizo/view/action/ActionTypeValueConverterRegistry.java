/*
 * Maps type keys to action type value converters in a map chosen by an overridable factory.
 * Registering a converter whose type is already present replaces the old one, and both unregister
 * forms remove by type.
 */
package com.zalrizo.view.action;

import java.util.HashMap;
import java.util.Map;

public class ActionTypeValueConverterRegistry
implements IActionTypeValueConverterRegistry
{
    public ActionTypeValueConverterRegistry()
    {
        converters = createActionTypeValueConverterMap();
    }

    protected Map createActionTypeValueConverterMap()
    {
        return new HashMap();
    }

    public void registerActionTypeValueConverter(IActionTypeValueConverter converter)
    {
        converters.put(converter.getType(), converter);
    }

    public void unregisterActionTypeValueConverter(Object type)
    {
        converters.remove(type);
    }

    /**
     * Removes whatever converter is registered under this converter's type, even if it is a
     * different instance.
     */
    public void unregisterActionTypeValueConverter(IActionTypeValueConverter converter)
    {
        converters.remove(converter.getType());
    }

    /**
     * Likewise checks only the type key, not whether this converter instance is the one stored.
     */
    public boolean isActionTypeValueConverterRegistered(IActionTypeValueConverter converter)
    {
        return converters.containsKey(converter.getType());
    }

    public IActionTypeValueConverter getActionTypeValueConverter(Object identifier)
    {
        return (IActionTypeValueConverter)converters.get(identifier);
    }

    public Object[] getActionTypeValueConverterIdentifiers()
    {
        return converters.keySet().toArray();
    }

    public int getRegisteredActionTypeValueConverterCount()
    {
        return converters.size();
    }

    private Map converters;
}
