package com.zalrizo.view.util.designer;

import java.util.Set;

/**
 * A component model is a ky-value set like description for a set of components that are grouped in another component.
 * <br>
 * Supposed as region-independent.
 * 
 */
public interface IComponentModel {
    /**
     * @param componentId a component identifier for a {@link IComponentInfo} that should be returned
     * @return {@link IComponentInfo} for a first occurrence a component with the specified id. This method <b>not</b> inspecting
     * sub-models.
     */
    IComponentInfo getComponent(String componentId);

    /**
     * @return all component identifiers of direct children of this model. The names of subcomponents of subcomponents are not
     * included.
     */
    Set<String> getAllComponentIds();

    /**
     * @return all component identifiers of direct children of this model. Sub-model children are included to the result.
     */
    Set<String> getAllComponentIdsRecursively();

    /**
     * Searches for a component with the specified identifier inside this model. If this model contains sub-model item, then
     * search for the pattern is performed inside them as well. <br>
     * See also {@linkplain IComponentModel#getComponent(String)}.
     * 
     * @param componentId pattern to look for
     * @return {@link IComponentInfo} of the first occurrence of a component with the specified id
     */
    IComponentInfo getComponentRecursively(String componentId);

}
