package com.zalrizo.view;

/*
 * Public interface to register a property specification to be reused.
 * Implements specification registry, manipulates it and checks uniqueness. 
 */
public interface IPropertySpecRegistry
{
	void registerPropertySpec(IPropertySpec property);
	/**
	 * A spec can be removed either by its identifier or by the spec object itself.
	 */
	void unregisterPropertySpec(Object propertyIdentifier);
	void unregisterPropertySpec(IPropertySpec property);
	boolean isPropertySpecRegistered(IPropertySpec property);
	IPropertySpec getPropertySpec(Object propertyIdentifier);
	Object[] getPropertySpecIdentifiers();
	int getRegisteredPropertySpecCount();
}
