/*
 * Base for palette entries. Each entry holds a display name and a map of default property values,
 * and builds its property list from the shared common names plus a subclass's specific names. By
 * default it does nothing on initialize, extracts no settings and applies none.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.util.designer.FontUtil;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.palette.IVPaletteComponent;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * @param <C> component class
 *
 */
public abstract class VAbstractPaletteComponent<C extends Component> implements IVPaletteComponent<C> {

    private String name;
    /**
     * Filled by subclass constructors through putDefaultValue, and by font defaults on every
     * lookup.
     */
    private Map<String, Object> defaultValues;

    public VAbstractPaletteComponent(String name) {
        this.name = name;
        defaultValues = new HashMap<String, Object>();
    }

    public String getName() {
        return name;
    }

    public Object getDefaultPropertyValue(String propertyName) {
        // Font defaults are merged in on every call. Any key they share with a value from
        // putDefaultValue is overwritten before the lookup, and an unknown name returns null.
        applyFontProperties(FontUtil.getDefaultFontProperties());
        return defaultValues.get(propertyName);
    }

    public void initialize(C component) {
    }

    public String[] getPropertyNames() {
        String[] commonNames = PropertyRegistry.COMMON_PROPERTY_NAMES;
        String[] specificNames = getSpecificPropertyNames();
        // With no specific names, the shared common array itself is returned, not a copy.
        if (specificNames == null || specificNames.length == 0) {
            return commonNames;
        }

        // Common names come first, then specific ones. For example, 3 common and 2 specific give a
        // 5-element array. Duplicates are not removed.
        int l1 = commonNames.length, l2 = specificNames.length;
        String[] result = new String[l1 + l2];
        System.arraycopy(commonNames, 0, result, 0, l1);
        System.arraycopy(specificNames, 0, result, l1, l2);
        return result;
    }

    public Map<String, Object> extractComponentSettingsFrom(C customComponent) {
        // Returns null by default, meaning no custom settings are extracted.
        return null;
    }

    public void applyComponentSettingsTo(C customComponent, @Nonnull Map<String, Object> settings) {
    }

    protected abstract String[] getSpecificPropertyNames();

    protected final void putDefaultValue(String propertyName, Object value) {
        defaultValues.put(propertyName, value);
    }

    protected void applyFontProperties(Map<String, Object> fontProps) {
        defaultValues.putAll(fontProps);
    }
}
