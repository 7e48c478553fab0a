/*
 * Process-wide singleton that maps action spec class names to converters. initialize must be
 * called once before getInstance returns an object; until then getInstance returns null, and a
 * second call throws IllegalStateException.
 */
package com.zalrizo.view.action;

import java.util.HashMap;

public class ActionSpecConverterRegistry
implements IActionSpecConverterRegistry
{
    private ActionSpecConverterRegistry()
    {
        converters = new HashMap();
    }

    public static void initialize()
    {
        if(instance != null)
        {
            throw new IllegalStateException("Already initialized");
        } else
        {
            instance = new ActionSpecConverterRegistry();
            return;
        }
    }

    public static boolean isInitialized()
    {
        return instance != null;
    }

    public static ActionSpecConverterRegistry getInstance()
    {
        return instance;
    }

    public void registerConverter(IActionSpecConverter converter)
    {
        // Keyed by the spec class's fully qualified name, so a later converter for the same class
        // replaces the earlier one.
        converters.put(converter.getSpecClass().getName(), converter);
    }

    public IActionSpecConverter getConverter(String actionSpecClassName)
    {
        return (IActionSpecConverter)converters.get(actionSpecClassName);
    }

    public IActionSpecConverter[] getAllRegisteredConverters()
    {
        return (IActionSpecConverter[])converters.values().toArray(new IActionSpecConverter[0]);
    }

    private static ActionSpecConverterRegistry instance;
    private HashMap converters;
}
