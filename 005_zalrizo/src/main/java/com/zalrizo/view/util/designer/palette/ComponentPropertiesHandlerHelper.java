/*
 * Connects a designer's IComponentModel to the AWT components that render it and to the editor
 * components that group them under root ids. Callers name a root and a target: a component id,
 * null for all components under the root, or a fully qualified class name that selects every AWT
 * component of that class. Reads and writes go through consumeComponents to small consumer objects
 * that get, set or parse property values. A write can then push the new value to the AWT component
 * and notify property change listeners before and after. initialize must run first, because it
 * creates the listener list and snapshots the model used for "_Property.Default." lookups.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.IMutableComponentInfo;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.editorpanel.AWTComponentModel;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;
import com.zalrizo.view.util.designer.propconvert.IPropertyConverter;
import com.zalrizo.view.util.designer.propconvert.PropertyConverterRegistry;
import com.zalrizo.view.util.designer.propconvert.PropertyParseException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentPropertiesHandlerHelper implements IDesignerEditorHandlerHelper {

    /****************************************************************************************************************
     *
     *                                   Service data
     *
     ****************************************************************************************************************/

    private IComponentModel componentModel;
    /**
     * Resolves component ids to the live AWT components that show them; used for class matching
     * and for pushing property values.
     */
    private AWTComponentModel awtModel;
    /**
     * Maps a root id to the editor component whose getAllComponentIds bounds each operation on
     * that root.
     */
    private HashMap<String, IEditorComponent<?>> editorComponents;

    /**
     * Copy of the model taken in initialize, kept apart from later edits as the source of startup
     * values.
     */
    private IComponentModel defaultModel;

    /**
     * Registered property change listeners
     */
    private List<IComponentPropertyChangeListener> propertyChangeListeners;

    /****************************************************************************************************************
     *
     *                                   Initialization/Uninitialization
     *
     ****************************************************************************************************************/

    public void initialize(IComponentModel componentModel, AWTComponentModel awtModel, HashMap<String, IEditorComponent<?>> editorComponents) {
        // Calling this again replaces the listener list, dropping listeners added earlier, and
        // retakes the default snapshot.
        this.componentModel = componentModel;
        this.awtModel = awtModel;
        this.editorComponents = editorComponents;
        this.propertyChangeListeners = new ArrayList<IComponentPropertyChangeListener>();
        initDefaultModel();
    }

    /****************************************************************************************************************
     *
     *                                   Public interface (used by handlers)
     *
     ****************************************************************************************************************/

    /*****************************************************************************************
     *                 Property change listeners maintenance
     ****************************************************************************************/

    @Override
    public void addPropertyChangeEventListener(IComponentPropertyChangeListener propertyChangedListener) {
        this.propertyChangeListeners.add(propertyChangedListener);
    }

    @Override
    public void removePropertyChangeEventListener(IComponentPropertyChangeListener propertyChangedListener) {
        this.propertyChangeListeners.remove(propertyChangedListener);
    }

    /*****************************************************************************************
     *                 Property change
     ****************************************************************************************/

    @Override
    public Collection<String> setComponentPropertyString(String rootId, String componentId, String propertyName, String presentedPropertyValue) {
        // The public form always syncs AWT components and fires both the will-change and the
        // change events.
        return setComponentPropertyString(rootId, componentId, propertyName, presentedPropertyValue, true);
    }

    @Override
    public Collection<String>  setComponentPropertyValue(String rootId, String componentId, String propertyName, Object propertyValue) {
        return setComponentPropertyValue(rootId, componentId, propertyName, propertyValue, true);
    }

    @Override
    public Map<String, Object> getFieldEditorProperties(String rootId, String componentId, String propertyName) {
        // Returns a map from each matched component id to its value or default; components missing
        // from the model are left out.
        return consumeComponents(rootId, componentId, propertyName, null, new GetPropertyConsumer());
    }

    @Override
    public void requestFocusToFields(String... fields) {
        // Not supported by this helper; any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*****************************************************************************************
     *                 Component/Panel queries
     ****************************************************************************************/

    @Override
    public Collection<IComponentInfo> getComponentInfos(String rootId) {
        Set<String> allComponentIds;
        IEditorComponent editorComponent = editorComponents.get(rootId);
        // A null or unknown root gives an empty list rather than falling back to all components.
        if (rootId == null || editorComponent == null) {
            return Collections.emptyList();
        }
        allComponentIds = editorComponent.getAllComponentIds();
        List<IComponentInfo> result = new ArrayList<IComponentInfo>(allComponentIds.size());
        for (String componentId : allComponentIds) {
            // Ids are looked up recursively in the whole model, and ids with no info are skipped,
            // so the list can be shorter than the root's id set.
            IComponentInfo componentInfo = componentModel.getComponentRecursively(componentId);
            if (componentInfo != null) {
                result.add(componentInfo);
            }
        }
        return result;
    }

    @Override
    public VCustomizablePanel.ICustomPanelContent getCustomPanelContent(String rootId, String componentId) {
        IEditorComponent editorComponent = rootId != null ? editorComponents.get(rootId) : null;
        if (editorComponent != null) {
            Set<String> allComponentIds = editorComponent.getAllComponentIds();
            // A named component inside the root returns its own content, which is null when it is
            // not a VCustomizablePanel; otherwise the first panel in the root's id order is
            // returned.
            if (componentId != null && allComponentIds.contains(componentId)) {
                return getPanelContent(componentId);
            }
            for (String id : allComponentIds) {
                VCustomizablePanel.ICustomPanelContent customPanelContent = getPanelContent(id);
                if (customPanelContent != null) {
                    return customPanelContent;
                }
            }
        } else if (componentId != null) {
            // Without a known root, the id is looked up directly in the AWT model.
            return getPanelContent(componentId);
        }
        return null;
    }

    @Override
    public Collection<Component> getAWTComponents(final String rootId, final String componentId) {
        // An exact id match returns a singleton even when rootId is null or names an unknown root.
        Component component = componentId != null ? awtModel.getComponent(componentId) : null;
        if (component != null) {
            return Collections.singleton(component);
        }

        Collection<Component> result = null;

        IEditorComponent<?> editorComponent;
        editorComponent = rootId != null ? editorComponents.get(rootId) : null;

        // component
        // id - singleton
        // class - search
        if (editorComponent != null && componentId != null) {
            Set<String> allComponentIds = editorComponent.getAllComponentIds();
            try {
                // Treats componentId as a class name; for example, "java.awt.Label" collects every
                // component under the root whose class is Label or a subclass.
                Class<?> clazz = Class.forName(componentId);
                for (String childComponentId : allComponentIds) {
                    component = awtModel.getComponent(childComponentId);
                    if (clazz.isAssignableFrom(component.getClass())) {
                        if (result == null) {
                            result = new ArrayList<Component>();
                        }
                        result.add(component);
                    }
                }
            } catch (ClassNotFoundException ignored) {}
        }

        // Returns null, not an empty collection, when nothing matched, the root is unknown or the
        // name is not a class.
        return result;
    }

    @Override
    public IEditorComponent<?> getEditorComponent(String rootId) {
        // Returns null for a root id with no entry.
        return editorComponents.get(rootId);
    }

    /****************************************************************************************************************
     *
     *                                   Private helpers
     *
     ****************************************************************************************************************/

    private VCustomizablePanel.ICustomPanelContent getPanelContent(String componentId) {
        Component component;
        component = awtModel.getComponent(componentId);
        if (component != null && component instanceof VCustomizablePanel) {
            return ((VCustomizablePanel)component).getContent();
        }
        return null;
    }

    Collection<String>  setComponentPropertyString(String rootId, String componentId, String propertyName, String presentedPropertyValue, boolean syncProperty) {
        // The registry check runs before any value is touched; the consumer then changes the
        // model.
        PropertyRegistry.getInstance().checkCanModifyProperty(propertyName);
        // Holds null when no component's value actually changed, and each later step skips a null
        // collection.
        Collection<String> affectedComponents = consumeComponents(rootId, componentId, propertyName, presentedPropertyValue, new SetPropertyStringPresentationConsumer());

        if (syncProperty) {
            // The will-change event is sent after the model already holds the new value but before
            // the AWT component is updated; the change event follows in every case, including when
            // syncProperty is false.
            firePropertyWillChangeAll(affectedComponents, propertyName);
            applyAWTProperties(affectedComponents, propertyName);
        }

        firePropertyChangeAll(affectedComponents, propertyName);

        return affectedComponents;
    }

    Collection<String> setComponentPropertyValue(String rootId, String componentId, String propertyName, Object propertyValue, boolean syncProperty) {
        PropertyRegistry.getInstance().checkCanModifyProperty(propertyName);
        // Same order as the string form, but the value is stored as given, without conversion.
        Collection<String> affectedComponents = consumeComponents(rootId, componentId, propertyName, propertyValue, new SetPropertyValueConsumer());

        if (syncProperty) {
            firePropertyWillChangeAll(affectedComponents, propertyName);
            applyAWTProperties(affectedComponents, propertyName);
        }

        firePropertyChangeAll(affectedComponents, propertyName);

        return affectedComponents;
    }

    private void applyAWTProperties(final Collection<String> affectedComponentIds, final String propertyName) {
        if (affectedComponentIds != null) {
            for (String affectedComponentId : affectedComponentIds) {
                // The value is read back from the model, so the AWT component receives what was
                // stored, for example the parsed object rather than its string form.
                IComponentInfo componentInfo = componentModel.getComponentRecursively(affectedComponentId);
                Map<String, Object> affectedProperties = Collections.singletonMap(propertyName, componentInfo.getPropertyValue(propertyName));
                Component affectedAWTComponent = awtModel.getComponent(affectedComponentId);
                // Only the changed property is handed over, as a one-entry map.
                ComponentFactory.applyPropertiesToAWTComponent(affectedAWTComponent, affectedProperties);
            }
        }
    }

    private <R, T> R consumeComponents(String rootId, String componentId, String propertyName, T propertyValue, IComponentConsumer<R, T> consumer) {
        // when no component matches by id, the id is tried as a class name
        boolean componentIsId = componentId == null;
        Set<String> componentIds;
        // Ids come from the root's editor component, from the whole AWT model when rootId is null,
        // or from nothing for an unknown root, which also turns off the class fallback.
        IEditorComponent<?> editorComponent = rootId != null ? editorComponents.get(rootId) : null;
        if (editorComponent != null) {
            componentIds = editorComponent.getAllComponentIds();
        } else if (rootId == null) {
            componentIds = awtModel.getAllComponentIds();
        } else {
            componentIds = Collections.emptySet();
            componentIsId = true;
        }
        for (String childComponentId : componentIds) {
            if (componentId != null && !childComponentId.equals(componentId)) {
                continue;
            }
            componentIsId = true;
            boolean needsBreak = consumer.consume(childComponentId, propertyName, propertyValue);
            // Stops after the named component when the consumer asks to; with a null target, every
            // component is consumed whatever the return value.
            if (needsBreak && componentId != null) {
                break;
            }
        }
        if (!componentIsId) {
            try {
                // For example, componentId "java.awt.Label" with no component of that id applies
                // the consumer to every Label under the root; a name that is not a loadable class
                // is ignored and the consumer's result is returned unchanged.
                Class<? extends Component> componentClass = (Class<? extends Component>) Class.forName(componentId);
                consumeComponentsOfClass(rootId, componentClass, propertyName, propertyValue, consumer);
            } catch (ClassNotFoundException ignored) {}
        }
        return consumer.getResult();
    }

    private <R, T> void consumeComponentsOfClass(String rootId, Class<? extends Component> componentClass, String propertyName, T propertyValue, IComponentConsumer<R, T> consumer) {
        Set<String> componentIds;
        IEditorComponent<?> editorComponent = rootId != null ? editorComponents.get(rootId) : null;
        if (editorComponent != null) {
            componentIds = editorComponent.getAllComponentIds();
        } else {
            // consumeComponents turns off the fallback for unknown roots, so this branch is
            // reached only for a null root.
            componentIds = awtModel.getAllComponentIds();
        }
        for (String childComponentId : componentIds) {
            Component component = awtModel.getComponent(childComponentId);
            // Matches the class and its subclasses; the return value of consume is ignored, so
            // every match is visited.
            if (componentClass.isAssignableFrom(component.getClass())) {
                consumer.consume(childComponentId, propertyName, propertyValue);
            }
        }
    }


    private void initDefaultModel() {
        // The copy constructor duplicates every info and nested model, so later setPropertyValue
        // calls on componentModel do not reach this snapshot.
        defaultModel = new ComponentModel(componentModel);
    }

    /***************************************************************************************
     *                 Change events
     **************************************************************************************/

    private void firePropertyWillChangeAll(Collection<String> componentIds, String propertyName) {
        if (componentIds != null) {
            for (String id : componentIds) {
                firePropertyWillChange(id, propertyName);
            }
        }
    }

    private void firePropertyChangeAll(Collection<String> componentIds, String propertyName) {
        if (componentIds != null) {
            for (String componentId : componentIds) {
                firePropertyChange(componentId, propertyName);
            }
        }
    }

    private void firePropertyWillChange(String componentId, String propertyName) {
        for (IComponentPropertyChangeListener listener : propertyChangeListeners) {
            // A new event is built for each listener; listeners run synchronously, in registration
            // order.
            listener.propertyWillChange(new ComponentPropertyChangeEvent(componentId, propertyName));
        }
    }

    private void firePropertyChange(String componentId, String propertyName) {
        for (IComponentPropertyChangeListener listener : propertyChangeListeners) {
            listener.propertyChange(new ComponentPropertyChangeEvent(componentId, propertyName));
        }
    }

    /****************************************************************************************************************
     *
     *                                   Component consumers
     *
     ****************************************************************************************************************/

    /**
     * Component consumer
     */
    private interface IComponentConsumer<R, T> {
        /**
         * Returns true when iteration over a named target may stop after this component.
         */
        boolean consume(String componentId, String propertyName, T value);
        R getResult();
    }

    /**
     * Component property getter
     */
    private class GetPropertyConsumer implements IComponentConsumer<Map<String, Object>, Object> {
        private Map<String, Object> values = new HashMap<String, Object>();

        GetPropertyConsumer() {
        }

        @Override
        public boolean consume(String componentId, String propertyName, Object value) {
            IComponentInfo componentInfo = componentModel.getComponentRecursively(componentId);
            Object fieldValue = componentInfo != null ? componentInfo.getPropertyValue(propertyName) : null;
            if (fieldValue != null) {
                // A stored non-null value is reported directly.
                values.put(componentId, fieldValue);
            } else if (componentInfo != null &&
                    UtilityFunctions.indexOfInArray(propertyName, componentInfo.getComponent().getPropertyNames()) >= 0) {
                // A null stored value is replaced by the palette default, then the registry
                // default, but only for properties the palette declares, and the entry may still
                // be null; undeclared properties with no value are left out of the map.
                fieldValue = componentInfo.getComponent().getDefaultPropertyValue(propertyName);
                if (fieldValue == null) {
                    fieldValue = PropertyRegistry.getDefaultPropertyValue(propertyName);
                }
                values.put(componentId, fieldValue);
            }
            // Reports whether the component exists in the model, which consumeComponents uses as
            // the stop signal for a named target.
            return componentInfo != null;
        }

        @Override
        public Map<String, Object> getResult() {
            return values;
        }
    }

    /**
     * Setters
     */
    private abstract static class SetPropertyConsumer<T> implements IComponentConsumer<Collection<String> ,T> {
        /**
         * HashSet keeps each affected id once and has no order, so per-component events fire in no
         * set order.
         */
        private Collection<String> affectedComponents = new HashSet<String>();

        SetPropertyConsumer() {
        }

        protected final Collection<String> getAffectedComponents() {
            return affectedComponents;
        }

        @Override
        public Collection<String> getResult() {
            // An empty result becomes null, so callers can skip events and AWT updates with a
            // single null check.
            if (affectedComponents.isEmpty()) {
                affectedComponents = null;
            }
            return affectedComponents;
        }
    }

    private class SetPropertyValueConsumer extends SetPropertyConsumer<Object> {

        @Override
        public boolean consume(String componentId, String propertyName, Object propertyValue) {
            // Only components whose value really changed are recorded; returning true lets a named
            // target stop at once.
            if (setValueProperty(componentId, propertyName, propertyValue)) {
                getAffectedComponents().add(componentId);
            }
            return true;
        }

        private boolean  setValueProperty(String componentId, String propertyName, Object propertyValue) {
            // The cast expects the model to return mutable infos, as ComponentModel does with
            // ComponentInfo.
            IComponentInfo componentInfo = componentModel.getComponentRecursively(componentId);
            if (componentInfo != null) {
                return ((IMutableComponentInfo)componentInfo).setPropertyValue(propertyName, propertyValue);
            }
            return false;
        }
    }

    private class SetPropertyStringPresentationConsumer extends SetPropertyConsumer<String> {

        SetPropertyStringPresentationConsumer() {
        }

        @Override
        public boolean consume(String componentId, String propertyName, String presentedPropertyValue) {
            // Unlike the value setter, an unchanged value does not signal a stop for a named
            // target.
            boolean changed = applyPresentation(componentId, propertyName, presentedPropertyValue);
            if (changed) {
                getAffectedComponents().add(componentId);
            }
            return changed;
        }

        private boolean applyPresentation(String componentId, String propertyName, String presentedPropertyValue) {
            IComponentInfo componentInfo = componentModel.getComponentRecursively(componentId);
            if (componentInfo != null) {
                IVPaletteComponent paletteComponent = componentInfo.getComponent();
                // "_Property.Default.X" copies X's default into propertyName. The default is
                // looked up in the snapshot from initialize, then the palette default, then the
                // registry (only if the palette declares X). For example, "_Property.Default.Text"
                // stores Text's startup value. A component added after initialize skips the
                // snapshot.
                if (presentedPropertyValue.startsWith("_Property.Default.")) {
                    String sourcePropertyName = presentedPropertyValue.substring("_Property.Default.".length());
                    IComponentInfo defaultInfo = defaultModel.getComponentRecursively(componentId);
                    Object propertyObject = defaultInfo != null ? defaultInfo.getPropertyValue(sourcePropertyName) : null;
                    if (propertyObject == null) {
                        propertyObject = paletteComponent.getDefaultPropertyValue(sourcePropertyName);
                        if (propertyObject == null && UtilityFunctions.indexOfInArray(sourcePropertyName, paletteComponent.getPropertyNames()) >= 0) {
                            propertyObject = PropertyRegistry.getDefaultPropertyValue(sourcePropertyName);
                        }
                    }
                    // In this branch the target propertyName is not checked against the palette's
                    // declared names, unlike the conversion branch below.
                    return ((IMutableComponentInfo)componentInfo).setPropertyValue(propertyName, propertyObject);
                } else if (UtilityFunctions.indexOfInArray(propertyName, paletteComponent.getPropertyNames()) >= 0) {
                    // Properties the palette does not declare are ignored and report no change.
                    return setConvertedProperty(componentInfo, propertyName, presentedPropertyValue);
                }
            }
            return false;
        }

        private boolean setConvertedProperty(IComponentInfo componentInfo, String propertyName, String presentedPropertyValue) {
            // Converters are looked up by property name, not by component type.
            IPropertyConverter converter = PropertyConverterRegistry.getInstance().getConverter(propertyName);
            if (converter == null) {
                // The exception escapes consumeComponents, so no events or AWT updates are sent
                // for this call, though components handled earlier keep their new values.
                throw new RuntimeException("No converter for property '" + propertyName + "'");
            } else {
                try {
                    Object propertyValue = converter.propertyStringToValue(propertyName, presentedPropertyValue);
                    return ((IMutableComponentInfo)componentInfo).setPropertyValue(propertyName, propertyValue);
                } catch (PropertyParseException e) {
                    // Parse failures are rethrown unchecked with the name and text, with the same
                    // partial-update effect.
                    throw new RuntimeException("Cannot parse property value. Name='" + propertyName + "', value='" + presentedPropertyValue + "'", e);
                }
            }
        }

    }

}
