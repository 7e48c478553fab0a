/*
 * Registers action property sets by identifier in two layers, defaults and customizations, with an
 * optional parent registry as fallback. Lookups try the custom layer first, then the defaults.
 * Each layer falls back to the parent when the local map has no entry, so a chain of registries
 * forms layered inheritance. A parent that is not a customized registry contributes only to
 * default lookups, through its getActionProperties. setParent rejects chains that lead back to
 * this registry, and uninitialize empties both layers and drops the parent.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

public class ActionPropertiesRegistry
implements ICustomizedActionPropertiesRegistry
{
    public ActionPropertiesRegistry()
    {
        defaultProperties = new OrderedMap();
        customProperties = new OrderedMap();
    }

    /**
     * Each identifier's effective properties, with custom entries taking precedence, are
     * registered as defaults here, so the copy starts with an empty custom layer; the parent
     * reference is shared, not copied.
     */
    public ActionPropertiesRegistry(IActionPropertiesRegistry original)
    {
        defaultProperties = new OrderedMap();
        customProperties = new OrderedMap();
        Object identifiers[] = original.getActionPropertiesIdentifiers();
        for(int i = 0; i < identifiers.length; i++)
            registerActionProperties(original.getActionProperties(identifiers[i]));

        setParent(original.getParent());
    }

    /**
     * Keyed by the properties' own identifier, so a set with an equal identifier replaces the
     * earlier entry.
     */
    public void registerActionProperties(IActionProperties actionProperties)
    {
        defaultProperties.put(actionProperties.getIdentifier(), actionProperties);
    }

    public void registerCustomActionProperties(IActionProperties actionProperties)
    {
        customProperties.put(actionProperties.getIdentifier(), actionProperties);
    }

    public boolean isActionPropertiesCustomized(Object identifier)
    {
        return findCustomActionProperties(identifier) != null;
    }

    /**
     * Removes only the local customization; a custom entry inherited from the parent still wins
     * afterwards.
     */
    public void unregisterCustomActionProperties(Object identifier)
    {
        customProperties.remove(identifier);
    }

    /**
     * Clears both local layers for the identifier; entries held by the parent stay visible.
     */
    public void unregisterActionProperties(Object identifier)
    {
        unregisterCustomActionProperties(identifier);
        defaultProperties.remove(identifier);
    }

    /**
     * Also true when only a parent registry holds the identifier.
     */
    public boolean isActionPropertiesRegistered(Object identifier)
    {
        return findCustomActionProperties(identifier) != null || findDefaultActionProperties(identifier) != null;
    }

    /**
     * Custom-first lookup: with a local default and a custom entry in a customized parent, the
     * parent's custom entry is returned.
     */
    public IActionProperties getActionProperties(Object identifier)
    {
        IActionProperties result = findCustomActionProperties(identifier);
        if(result == null)
            result = findDefaultActionProperties(identifier);
        return result;
    }

    public IActionProperties getDefaultActionProperties(Object identifier)
    {
        return findDefaultActionProperties(identifier);
    }

    public IActionProperties getCustomActionProperties(Object identifier)
    {
        return findCustomActionProperties(identifier);
    }

    /**
     * Lists only local identifiers, never the parent's: the defaults first, then the custom
     * identifiers left after excludeFromArray removes the defaults; if none are left, the default
     * array is returned as is.
     */
    public Object[] getActionPropertiesIdentifiers()
    {
        Object defaultIdentifiers[] = defaultProperties.keyArray();
        Object addIdentifiers[] = customProperties.keyArray();
        addIdentifiers = UtilityFunctions.excludeFromArray(addIdentifiers, defaultIdentifiers);
        Object result[];
        if(addIdentifiers.length > 0)
            result = UtilityFunctions.uniteArrays(defaultIdentifiers, addIdentifiers);
        else
            result = defaultIdentifiers;
        return result;
    }

    /**
     * Setting itself as parent is ignored. The loop walks the new parent's ancestors and throws if
     * it reaches this registry; for example, A.setParent(B) fails when B's parent is A. Null
     * clears the parent.
     */
    public void setParent(IActionPropertiesRegistry registry)
    {
        if(this == registry)
            return;
        for (IActionPropertiesRegistry curParent = registry != null ? registry.getParent() : null;
        		curParent != null; curParent = curParent.getParent()) {
            if (curParent == this) {
                throw new IllegalArgumentException("Cyclic dependency encountered.");
            }
        }
        parent = registry;
    }

    public IActionPropertiesRegistry getParent()
    {
        return parent;
    }

    public void uninitialize()
    {
        defaultProperties.clear();
        customProperties.clear();
        parent = null;
    }

    public boolean equals(Object object)
    {
        if(object == this)
            return true;
        if(!(object instanceof ActionPropertiesRegistry))
            return false;
        ActionPropertiesRegistry another = (ActionPropertiesRegistry)object;
        // Parents are compared by reference first and then by equals, so two null parents match.
        if(parent != another.parent && (parent == null || !parent.equals(another.parent)))
            return false;
        if(!defaultProperties.equals(another.defaultProperties))
            return false;
        if(!customProperties.equals(another.customProperties))
            return false;
        return true;
    }

    /**
     * A customized parent is asked only for its defaults, which keeps the two layers apart along
     * the chain; any other parent is asked for its effective properties.
     */
    private IActionProperties findDefaultActionProperties(Object identifier)
    {
        IActionProperties properties = (IActionProperties)defaultProperties.get(identifier);
        if(properties == null && parent != null)
            if(parent instanceof ICustomizedActionPropertiesRegistry)
                properties = ((ICustomizedActionPropertiesRegistry)parent).getDefaultActionProperties(identifier);
            else
                properties = parent.getActionProperties(identifier);
        return properties;
    }

    private IActionProperties findCustomActionProperties(Object identifier)
    {
        IActionProperties properties = (IActionProperties)customProperties.get(identifier);
        // Only customized parents are consulted; a plain parent never supplies custom entries.
        if(properties == null && (parent instanceof ICustomizedActionPropertiesRegistry))
            properties = ((ICustomizedActionPropertiesRegistry)parent).getCustomActionProperties(identifier);
        return properties;
    }

    private OrderedMap defaultProperties;
    private OrderedMap customProperties;
    private IActionPropertiesRegistry parent;
}
