/*
 * Keeps one lazily created registry of pluggable workspace components. The registry is built once
 * from implementation class names listed in a configuration file. Each component that can be
 * instantiated is stored under its component name, in insertion order. It also receives a provider
 * that loads objects of its component class from a schema through RPTWorkspaceLoader. The load,
 * prepare and save methods then walk the registered components in that order, moving data between
 * each component and the workspace loader by identifier.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is responsible for loading, saving and initializing different pluggable workspace components. New workspace
 * components should be registered in PluggableComponentRegistry.xml file.
 */
public class RPTPluggableWorkspaceComponentRegistry {
    
    private final static String pluggableComponentConfigFile = "PluggableComponentRegistry.xml";
    private final static String componentElementName = "Component";
    private final static String implClassAttributeName = "implClass";
    
    /**
     * Created by the first getInstance call, so the configuration is read and the components are
     * built at that moment.
     */
    private static RPTPluggableWorkspaceComponentRegistry instance = null;
    
    /**
     * Keyed by getComponentName, so a second component reporting the same name replaces the first,
     * and the LinkedHashMap keeps the first one's position in iteration order.
     */
    private Map<String, IPluggableWorkspaceComponent> componentsByName;

    private RPTPluggableWorkspaceComponentRegistry() {
        initializeComponents();
    }

    public static RPTPluggableWorkspaceComponentRegistry getInstance() {
        if (instance == null) {
            instance = new RPTPluggableWorkspaceComponentRegistry();
        }
        return instance;
    }
    
    /**
     * Loads all components from directory 'schema'.
     */
    <ComponentClass, Identifier> void loadPluggableComponents(IDirectoryResourceSchema schema) {
        for (String componentName : componentsByName.keySet()) {
            IPluggableWorkspaceComponent component = componentsByName.get(componentName);
            Collection identifiersToLoadOnStart = component.getIdentifiersToLoadOnStart();
            // A null identifier list means load everything: every resource of the component's
            // class in the schema is listed and its resource name is used as the identifier, so
            // two resources "a" and "b" lead to two handleLoadedComponent calls.
            if (identifiersToLoadOnStart == null) {
                Collection resourceInfoList = RPTWorkspaceLoader.getInstance().listResources(schema, component.getComponentClass());
                identifiersToLoadOnStart = new ArrayList(resourceInfoList.size());
                for (Object resourceInfo : resourceInfoList) {
                    identifiersToLoadOnStart.add(((IResourceInfo)resourceInfo).getResourceName());
                }
            }
            for (Object identifier : identifiersToLoadOnStart) {
                // loadWorkspace is called once per identifier, and the first element of its result
                // is handed to the component together with that identifier.
                component.handleLoadedComponent(identifier, RPTWorkspaceLoader.getInstance().loadWorkspace(schema, component.getComponentClass(), identifier).getFirst());
            }
        }
    }
    
    /**
     * Call prepareForSaving method for all pluggable components.
     */
    <ComponentClass, Identifier> void preparePluggableComponentsForSaving() {
        for (String componentName : componentsByName.keySet()) {
            IPluggableWorkspaceComponent component = componentsByName.get(componentName);
            component.prepareForSaving();
        }
    }
    
    /**
     * Saves all components to directory 'schema'.
     */
    <ComponentClass, Identifier> void savePluggableComponents(IDirectoryResourceSchema schema) {
        for (String componentName : componentsByName.keySet()) {
            IPluggableWorkspaceComponent component = componentsByName.get(componentName);
            // The component decides what is written: each identifier it reports is saved with the
            // object it returns for that identifier.
            for (Object identifier : component.getIdentifiersToSave()) {
                RPTWorkspaceLoader.getInstance().saveWorkspace(schema, identifier, component.getComponentToSave(identifier));
            }
        }
    }

    private void initializeComponents() {
        // The capacity of 3 is only a sizing hint; any number of components can be registered.
        componentsByName = new LinkedHashMap(3);
        String[] componentClassNames = getComponentImplClassNames();
        for (String componentClassName : componentClassNames) {
            // A null result from instantiateObject is skipped, so that class name registers
            // nothing and the other names are still processed.
            IPluggableWorkspaceComponent component = (IPluggableWorkspaceComponent) UtilityFunctions.instantiateObject(componentClassName);
            if (component != null) {
                registerPluggableWorkspaceComponent(component);
            }
        }
    }

    protected final void registerPluggableWorkspaceComponent(IPluggableWorkspaceComponent component) {
        componentsByName.put(component.getComponentName(), component);
        // The provider is bound to this component's class, so the component can later load further
        // objects by schema and identifier without knowing the loader.
        component.initialize(new ComponentFromWorkspaceProvider(component.getComponentClass()));
    }

    private static String[] getComponentImplClassNames() {
        // Collects the implClass attribute values of the Component elements in
        // PluggableComponentRegistry.xml.
        return RPTWorkspaceLoaderRegistry.getAdditionalImplClassesFromConfig(pluggableComponentConfigFile, componentElementName, implClassAttributeName);
    }

    private static class ComponentFromWorkspaceProvider implements StringUtilityFunctions.BiFunction<IDirectoryResourceSchema, Object, Object> {
        
        private Class<?> componentClass;
        
        ComponentFromWorkspaceProvider(Class<?> componentClass) {
            this.componentClass = componentClass;
        }

        @Override
        public Object apply(IDirectoryResourceSchema schema, Object identifier) {
            // Returns only the loaded object, the first element of the result, and drops the
            // second.
            return RPTWorkspaceLoader.getInstance().loadWorkspace(schema, componentClass, identifier).getFirst();
        }
    }
}
