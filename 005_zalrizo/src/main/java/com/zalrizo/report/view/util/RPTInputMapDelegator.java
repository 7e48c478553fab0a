package com.zalrizo.report.view.util;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Input map that looks up bindings in the nested input map first and then in
 * the parent map. Keys are taken from the nested map, while modifications and
 * size are delegated to the parent map.
 */
public class RPTInputMapDelegator
        extends InputMap
{

    private static final long serialVersionUID = 1L;

    private InputMap nestedMap;

    /**
     * Lookups try nestedMap first, then the parent. put, remove, clear and size go to the parent
     * only.
     */
    public RPTInputMapDelegator(InputMap nestedMap, InputMap parentMap)
    {
        if (nestedMap == null)
        {
            throw new IllegalArgumentException("Nested input map cannot be null");
        }
        this.nestedMap = nestedMap;
        // put, remove, clear and size need a non-null parent. get and keys work without one.
        setParent(parentMap);
    }

    @Override
    public Object get(KeyStroke keyStroke)
    {
        Object result = nestedMap.get(keyStroke);
        if (result == null && getParent() != null)
        {
            result = getParent().get(keyStroke);
        }
        return result;
    }

    @Override
    public KeyStroke[] keys()
    {
        // Keys come from the nested map and its own parents, while size() counts the parent, so
        // the two may differ.
        return nestedMap.allKeys();
    }

    @Override
    public void put(KeyStroke key, Object actionMapKey)
    {
        getParent().put(key, actionMapKey);
    }

    @Override
    public void remove(KeyStroke key)
    {
        getParent().remove(key);
    }

    @Override
    public void clear()
    {
        getParent().clear();
    }

    @Override
    public int size()
    {
        return getParent().size();
    }

}
