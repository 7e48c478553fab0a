package com.zalrizo.view.util.designer.palette;

import java.util.Map;

/**
 * Gets properties for a component which has specified component ID.
 */
interface IComponentPropertiesProvider {

    /**
     * Returns the property map of the component with the given ID.
     */
    Map<String, Object> getComponentProperties(String componentID);

}
