package com.zalrizo.view.framework.action;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * 
 * Specification for Open Resource action. Extends action specification adding the name
 * of the resource (file) to be opened.
 *
 */
public class OpenResourceActionSpec extends AbstractActionSpec {
    private String resourceName;
    /**
     * Creates action resource specification from the resource name.
     * @param resourceName URI for resource.
     */
    public OpenResourceActionSpec(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    /**
     * Specification is equal to another when it has equal action properties 
     * type and all specification "significant" properties are equal.
     * 
     * @param spec specification to be checked for equality.
     * 
     * @return true if super-equality check is successful 
     * and resource names are equal. Otherwise return false.
     */
    @Override
    public boolean equalsTo(IActionSpec spec) {
        // The cast is reached only after super.equalsTo returns true.
        if (!super.equalsTo(spec))
            return false;
        OpenResourceActionSpec orSpec = (OpenResourceActionSpec) spec;
        // A null resource name never matches, not even another null name or this spec itself.
        return resourceName != null && resourceName.equals(orSpec.resourceName);
    }
    
    @Override
    public String toString() {
        return "Open resource action specification: [resource = " + resourceName + "]";
    }
}
