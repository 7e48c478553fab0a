/*
 * Keeps property specs in a map keyed by each spec's name, and builds registration, lookup,
 * removal and listing directly on that map.
 */
package com.zalrizo.view;

import com.zalrizo.util.map.OrderedMap;

import java.util.Map;

public class PropertySpecRegistry implements IPropertySpecRegistry {

	private Map<String, IPropertySpec> propertySpecs;

	public PropertySpecRegistry() {
		propertySpecs = createPropertySpecMap(); 
	}

    /**
     * Called from the constructor, so an override runs before subclass fields are set.
     */
    protected Map<String, IPropertySpec> createPropertySpecMap() {
        return new OrderedMap<String, IPropertySpec>();
    }

    public void registerPropertySpec(IPropertySpec propSpec) {
		// A spec whose name is already registered replaces the earlier one.
		propertySpecs.put(propSpec.getName(), propSpec);
	}

	public void unregisterPropertySpec(Object key) {
		propertySpecs.remove(key);
	}

	public void unregisterPropertySpec(IPropertySpec propSpec) {
		propertySpecs.remove(propSpec.getName());
	}

	public boolean isPropertySpecRegistered(IPropertySpec propSpec) {
		// Checks by name only, so a different spec with the same name counts as registered.
		return propertySpecs.containsKey(propSpec.getName());
	}

	public IPropertySpec getPropertySpec(Object key) {
		return propertySpecs.get(key);
	}

	public Object[] getPropertySpecIdentifiers() {
		return propertySpecs.keySet().toArray();
	}

	public int getRegisteredPropertySpecCount() {
		return propertySpecs.size();
	}

}
