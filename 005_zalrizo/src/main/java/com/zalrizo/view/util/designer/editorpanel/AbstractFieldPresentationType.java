/*
 * Base for field presentation types that collects attribute names in a set, dropping duplicates.
 * Each getInfo call builds a new FieldPresentationTypeInfo from getOriginalName, which defaults to
 * getName, and those attributes.
 */
package com.zalrizo.view.util.designer.editorpanel;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractFieldPresentationType implements IFieldPresentationType {
	
    private Set<String> attributes = new HashSet<String>();
    
    public String getOriginalName() {
        return getName();
    }
    
    public void addAttribute(String attributeName) {
        this.attributes.add(attributeName);
    }
    
    public IFieldPresentationTypeInfo getInfo() {
        return new FieldPresentationTypeInfo(getOriginalName(), this.attributes);
    }
}
