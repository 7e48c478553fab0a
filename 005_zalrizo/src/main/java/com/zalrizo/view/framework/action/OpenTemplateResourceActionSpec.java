package com.zalrizo.view.framework.action;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * 
 * Specification for Open Template Resource action. Extends action specification adding the name
 * of the template resource and the name of the template parameter.
 *
 */
public class OpenTemplateResourceActionSpec extends AbstractActionSpec {
    private String templateResourceName;
    private String templateName;
    
    /**
     * Creates action resource specification from the resource name and
     * template key value to be used when template is expanded.
     * @param resourceName URI for resource.
     * @param templateName name of the template parameter(variable) to be used in template expansion.
     */
    public OpenTemplateResourceActionSpec(String resourceName, String templateName) {
        this.templateResourceName = resourceName;
        this.templateName = templateName;
    }

    public String getTemplateResourceName() {
        return templateResourceName;
    }

    /**
     * Returns name of the template parameter(variable) to be used for replacement with value.
     * 
     * @return Returns name of the template parameter(variable) to be used for replacement with value
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Specification is equal to another when it has equal action properties 
     * type and all specification "significant" properties are equal.
     * 
     * @param spec specification to be checked for equality.
     * 
     * @return true if super-equality check is successful 
     * and resource and template names are equal. Otherwise return false.
     */
    @Override
    public boolean equalsTo(IActionSpec spec) {
        // The cast is reached only after super.equalsTo returns true.
        if (!super.equalsTo(spec))
            return false;
        OpenTemplateResourceActionSpec orSpec = (OpenTemplateResourceActionSpec) spec;
        // Both names must be non-null and equal. A spec with either name null never equals
        // anything, including itself.
        return templateResourceName != null && templateResourceName.equals(orSpec.templateResourceName) &&
        	   templateName != null && templateName.equals(orSpec.templateName) ;
    }
    @Override
    public String toString() {
        // Fields are separated by a tab, e.g. "[resource = a.txt\ttemplate = id]".
        return "Open template action specification: [" 
            + "resource = " + templateResourceName + "\t"
            + "template = " + templateName  + "]";
    }
}
