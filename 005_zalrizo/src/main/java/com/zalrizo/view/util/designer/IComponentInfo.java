package com.zalrizo.view.util.designer;

import com.zalrizo.view.util.designer.palette.IVPaletteComponent;

import java.util.Set;

/**
 * Description for a single component in a component model. Can be used to read component properties for a single component.
 * 
 */
public interface IComponentInfo {
    /**
     * @return the identifier of the component that this component info is build for.
     */
    String getId();

    /**
     * @return the {@link IVPaletteComponent} basing on which this model is created.
     */
    IVPaletteComponent getComponent();

    /**
     * @return names of all properties supported by this component.
     */
    Set<String> getAllPropertyNames();

    /**
     * Returns the value of specified property for this component.
     * 
     * @param property the name of a property for which value is requested
     * @return current value of the specified property for this component
     */
    Object getPropertyValue(String property);

}
