/*
 * Describes a palette entry for components of type C: its name, component class, property names
 * with defaults, and conversion of a component's settings to and from a name-to-value map.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.IComponentInitializer;

import java.awt.Component;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public interface IVPaletteComponent<C extends Component> extends IComponentInitializer<C>  {

    public String getName();
 
	public Class<C> getComponentClass();
	
	public String[] getPropertyNames();

	public Object getDefaultPropertyValue(String propertyName);

	/**
	 * May return null, and the apply method below accepts a null map.
	 */
	@CheckForNull
	public Map<String, Object> extractComponentSettingsFrom(C component);

	public void applyComponentSettingsTo(C component, @Nullable Map<String, Object> properties);

}
