/*
 * Maps component ids to ComponentInfo objects in insertion order. Any info whose "Container Model"
 * property holds another model acts as a container, so the ids form a tree that the recursive
 * lookups walk depth-first. The copying constructors duplicate every info through the
 * ComponentInfo copy constructor, which in turn copies nested models. The package-level add and
 * remove calls compare the id set before and after the change and notify the registered listeners
 * only when the set actually changed; constructors and clearComponentIds notify no one.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.IMutableComponentInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentModel implements IComponentModel {
    /**
     * LinkedHashMap keeps insertion order, which sets the order of getAllComponentIds, toString
     * and the recursive searches.
     */
    private Map<String, ComponentInfo> components;

    /**
     * fireChangeEvent calls these listeners synchronously, in registration order; no constructor
     * copies them.
     */
    private List<IComponentModelChangeListener> modelChangeListeners = new ArrayList<IComponentModelChangeListener>();

    /*************************************************************
     *                 Initialization/Uninitialization
     ************************************************************/

    public ComponentModel(Map<String, IComponentInfo> pComponents) {
        // Each entry is copied with the ComponentInfo copy constructor, so this constructor does
        // not keep the caller's info objects.
        this.components = new LinkedHashMap<String, ComponentInfo>();
        for (String componentId : pComponents.keySet()) {
            components.put(componentId, new ComponentInfo(pComponents.get(componentId)));
        }
    }

    public ComponentModel() {
        this(new LinkedHashMap<String, IComponentInfo>());
    }

    public ComponentModel(IComponentModel model) {
        this.components = new LinkedHashMap<String, ComponentInfo>();
        for (String componentId : model.getAllComponentIds()) {
            components.put(componentId, new ComponentInfo(model.getComponent(componentId)));
        }
    }

    /*************************************************************
     *                 Public interface
     ************************************************************/

    public void uninitialize() {
        // Drops the listeners only; the component entries stay.
        modelChangeListeners.clear();
    }

    public void clearComponentIds() {
        // Removes every entry without firing a change event, unlike removeComponent.
        this.components.clear();
    }


    @Override
    public boolean equals(Object model) {
        if (model instanceof ComponentModel) {
            // Only the component maps are compared; listeners take no part.
            return UtilityFunctions.propertiesEqual(this.components, ((ComponentModel)model).components);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.components.hashCode();
    }



    /*************************************************************
     *                 IComponentModel interface  
     ************************************************************/

    @Override
    public IComponentInfo getComponent(String componentId) {
        return components.get(componentId);
    }

    @Override
    public Set<String> getAllComponentIds() {
        return components.keySet();
    }

    @Override
    public Set<String> getAllComponentIdsRecursively() {
        // Returns an unordered HashSet holding the direct ids plus, for each child that carries a
        // "Container Model", that model's ids gathered the same way.
        Set<String> componentIds = getAllComponentIds();
        Set<String> allComponentIds = new HashSet<String>(componentIds);
        for (String componentId : componentIds) {
            IComponentInfo componentInfo = getComponent(componentId);
            IComponentModel componentModel = (IComponentModel) componentInfo.getPropertyValue("Container Model");
            if (componentModel != null) {
                allComponentIds.addAll(componentModel.getAllComponentIdsRecursively());
            }
        }
        return allComponentIds;
    }

    @Override
    public IComponentInfo getComponentRecursively(String componentId) {
        // Searches this level first, and only on a miss descends into each container child in
        // insertion order; it returns the first match, or null when no level has the id.
        IComponentInfo result = this.getComponent(componentId);
        if (result == null) {
            for (String compId : this.getAllComponentIds()) {
                IComponentInfo componentInfo = this.getComponent(compId);
                IComponentModel componentModel = (IComponentModel) componentInfo.getPropertyValue("Container Model");
                if (componentModel != null) {
                    result = componentModel.getComponentRecursively(componentId);
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static IMutableComponentInfo createComponentInfo(String componentId, String paletteComponentName, Map<String, Object> propertyValues) {
        // Resolves the palette component by name and throws IllegalArgumentException if it is
        // unknown; the info is built from the given values only, without palette defaults.
        IVPaletteComponent paletteComponent = PaletteComponentRegistry.getInstance().getComponent(paletteComponentName);
        if (paletteComponent == null) {
            throw new IllegalArgumentException("Unknown palette component: " + paletteComponentName);
        }
        return new ComponentInfo(paletteComponent, componentId, propertyValues);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String componentId : getAllComponentIds()) {
            IComponentInfo componentInfo = getComponent(componentId);
            // Each component is written as its palette name on a tab-indented line, followed by
            // its properties on double-tab lines as name: value.
            builder.append("\n\t").append(componentInfo.getComponent().getName());
            for (String propertyName : componentInfo.getAllPropertyNames()) {
                Object propertyValue = componentInfo.getPropertyValue(propertyName);
                builder.append("\n\t\t").append(propertyName);
                // Multi-line values are re-indented one tab deeper so they stay nested under their
                // property line.
                String presentation = propertyValue != null ?
                        propertyValue.toString().replaceAll("\n", "\n\t") :
                        "";
                // nested models get one more level of indentation
                if ("Container Model".equals(propertyName) && presentation != null) {
                    presentation = presentation.replaceAll("\n", "\n\t");
                }
                builder.append(": ").append(presentation);
            }
        }
        return builder.toString();
    }

    /********************************************************************************************************************
     *
     *                                                     Package services
     *
     *******************************************************************************************************************/

    void addModelChangeListener(IComponentModelChangeListener modelChangeListener) {
        modelChangeListeners.add(modelChangeListener);
    }

    void removeModelChangeListener(IComponentModelChangeListener modelChangeListener) {
        modelChangeListeners.remove(modelChangeListener);
    }

    /**
     * Returns the map's live values view, in insertion order.
     */
    public Collection<ComponentInfo> getAllComponents() {
        return this.components.values();
    }

    void addComponent(final String componentId, final ComponentInfo componentInfo) {
        // Snapshot of the ids before the put. Replacing an existing id leaves the id set equal, so
        // only a new id fires ComponentsAdded.
        Set<String> oldCompIds = new LinkedHashSet<String>(this.components.keySet());
        this.components.put(componentId, componentInfo);
        if (!(this.components.keySet().equals(oldCompIds))) {
            fireChangeEvent(ComponentModelChangeEvent.Type.ComponentsAdded, componentId);
        }
    }

    void removeComponent(final String componentId) {
        // Fires ComponentsRemoved only if the id was present at this level; removing an unknown id
        // changes nothing and notifies no one.
        Set<String> oldCompIds = new LinkedHashSet<String>(this.components.keySet());
        this.components.remove(componentId);
        if (!(this.components.keySet().equals(oldCompIds))) {
            fireChangeEvent(ComponentModelChangeEvent.Type.ComponentsRemoved, componentId);
        }
    }

    void removeComponentRecursively(final String componentId) {
        // Finds the model that directly holds the id, searching nested containers, and removes the
        // id there, so that model's own listeners receive the event.
        applyToComponent(componentId, new StringUtilityFunctions.BiFunction<ComponentModel, IComponentInfo, Object>() {
            @Override
            public Object apply(ComponentModel componentModel, IComponentInfo componentInfo) {
                componentModel.removeComponent(componentId);
                return null;
            }
        });
    }


    ComponentInfo getComponentInternal(String componentId) {
        return this.components.get(componentId);
    }

    /*************************************************************
     *                 Private helpers
     ************************************************************/

    private void fireChangeEvent(ComponentModelChangeEvent.Type type, String componentId) {
        // Each event carries a one-element id set and this model as its source.
        Set<String> componentIds = new HashSet<String>();
        componentIds.add(componentId);
        ComponentModelChangeEvent componentModelChangeEvent = new ComponentModelChangeEvent(this, componentIds, type);
        for (IComponentModelChangeListener componentModelChangeListener : modelChangeListeners) {
            componentModelChangeListener.modelChanged(componentModelChangeEvent);
        }
    }

    private <R> R applyToComponent(final String componentId, StringUtilityFunctions.BiFunction<ComponentModel, IComponentInfo, R> func) {
        // When the id is not at this level, the first container child whose subtree holds it
        // receives the call recursively, so func runs on the model that directly owns the
        // component. func is then still applied to this model with the found info; for removal,
        // that outer call finds no such id here and fires nothing. If no level holds the id, func
        // receives null.
        IComponentInfo component = this.getComponent(componentId);
        if (component == null) {
            for (String compId : this.getAllComponentIds()) {
                Object componentModel = this.getComponent(compId).getPropertyValue("Container Model");
                if (componentModel != null) {
                    // The child must be a ComponentModel, because the recursive call uses this
                    // class's own applyToComponent.
                    assert componentModel instanceof ComponentModel;
                    ComponentModel childModel = (ComponentModel) componentModel;
                    component = childModel.getComponentRecursively(componentId);
                    if (component != null) {
                        childModel.applyToComponent(componentId, func);
                        break;
                    }
                }
            }
        }
        return func.apply(this, component);
    }

}
