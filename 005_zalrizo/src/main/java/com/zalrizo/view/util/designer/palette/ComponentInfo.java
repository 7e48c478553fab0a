/*
 * Holds one designer component's state: its id, the palette component it is an instance of, and an
 * ordered map from property name to value. Instances are built from palette defaults, from an
 * explicit value map, or by copying another IComponentInfo. In the defaulting and copying paths
 * the "Container Model" property gets its own ComponentModel, so a nested model is not shared
 * between instances. setPropertyValue reports whether the stored value changed, and callers use
 * that to decide which components were affected.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.IMutableComponentInfo;
import com.zalrizo.view.util.designer.PropertyRegistry;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ComponentInfo implements IMutableComponentInfo {
    private String componentId;
    private IVPaletteComponent component;
    private OrderedMap<String, Object> propertyValues;


    /**
     * Starts with an empty map and adds one entry per property the palette component declares, so
     * every declared name is present as a key even when its default is null.
     */
    public ComponentInfo(IVPaletteComponent component, String componentId) {
        this.componentId = componentId;
        this.component = component;
        propertyValues = new OrderedMap<String, Object>();
        initDefaultPropertyValues();
    }

    /**
     * Keeps only the given entries; palette and registry defaults are not filled in.
     */
    public ComponentInfo(IVPaletteComponent component, String componentId, Map<String, Object> propertyValues) {
        this.componentId = componentId;
        this.component = component;
        this.propertyValues = new OrderedMap<String, Object>(propertyValues);
    }

    /**
     * The "Container Model" value is wrapped in a new ComponentModel, which copies its own
     * children in turn, so the nested tree is duplicated while every other value is stored as the
     * same reference.
     */
    public ComponentInfo(IComponentInfo info) {
        this.componentId = info.getId();
        this.component = info.getComponent();
        propertyValues = new OrderedMap<String, Object>();
        for (String propertyName : info.getAllPropertyNames()) {
            if (propertyName.equals("Container Model")) {
                IComponentModel model = (IComponentModel)info.getPropertyValue(propertyName);
                propertyValues.put(propertyName, model != null ? new ComponentModel(model) : null);
            } else {
                propertyValues.put(propertyName, info.getPropertyValue(propertyName));
            }
        }
    }

    @Override
    public String getId() {
        return componentId;
    }

    @Override
    public IVPaletteComponent getComponent() {
        return component;
    }

    @Override
    public Set<String> getAllPropertyNames() {
        return propertyValues.keySet();
    }

    @Override
    public Object getPropertyValue(String propertyName) {
        return propertyValues.get(propertyName);
    }

    /**
     * Two infos are equal when their ids match, their palette components have the same name and
     * their property maps are equal.
     */
    @Override
    public boolean equals(Object info) {
        if (info instanceof ComponentInfo) {
            return UtilityFunctions.propertiesEqual(this.componentId, ((ComponentInfo)info).getId()) &&
                    (this.component.getName().equals(((ComponentInfo)info).getComponent().getName())) &&
                    UtilityFunctions.propertiesEqual(this.propertyValues, ((ComponentInfo)info).propertyValues);
        }
        return false;
    }

    @Override
    public boolean setPropertyValue(@Nonnull String propertyName, @Nullable Object propertyValue) {
        // Stores and returns true whenever the current value is null or differs by equals; for
        // example null then null gives true, while "a" then "a" gives false and leaves the map
        // unchanged.
        if (propertyValues.get(propertyName) == null || !propertyValues.get(propertyName).equals(propertyValue)) {
            propertyValues.put(propertyName, propertyValue);
            return true;
        }
        return false;
    }

    private void initDefaultPropertyValues() {
        for (String propertyName : this.component.getPropertyNames()) {
            Object defaultPropertyValue = this.component.getDefaultPropertyValue(propertyName);
            if (defaultPropertyValue == null) {
                // Falls back to the registry default when the palette gives none for this name.
                defaultPropertyValue = PropertyRegistry.getDefaultPropertyValue(propertyName);
            }
            if (defaultPropertyValue != null && propertyName.equals("Container Model")) {
                defaultPropertyValue = new ComponentModel((IComponentModel) defaultPropertyValue);
            }
            this.setPropertyValue(propertyName, defaultPropertyValue);
        }
    }

    /********************************************************************************************************************
     *
     *                 Package services
     *
     ********************************************************************************************************************/

    boolean containsPropertyValue(String propertyName) {
        return propertyValues.containsKey(propertyName);
    }

    void removePropertyValue(String propertyName) {
        this.propertyValues.remove(propertyName);
    }

    /**
     * Returns a new map built from the current entries rather than the field itself.
     */
    OrderedMap<String, Object> getPropValues() {
        return new OrderedMap<String, Object>(this.propertyValues);
    }

    @Override
    public int hashCode() {
        int result = this.componentId != null ? this.componentId.hashCode() : 0;
        result = 31 * result + (this.component != null ? this.component.hashCode() : 0);
        result = 31 * result + (this.propertyValues != null ? this.propertyValues.hashCode() : 0);
        return result;
    }
}
