package com.zalrizo.view.util.designer.editorpanel;

import java.util.Collection;
import java.util.Set;

/**
 * Description: Field presentation type information implementation
 */
public class FieldPresentationTypeInfo implements IFieldPresentationTypeInfo
{
    private String presentationTypeName;
    private Set<String> attributes;

    /**
     * Initialization constructor
     * @param presentationTypeName presentation type name
     * @param attributes presentation type attributes
     */
    public FieldPresentationTypeInfo(String presentationTypeName, Set<String> attributes)
    {
        this.presentationTypeName = presentationTypeName;
        // The set is stored by reference, so later changes to the caller's set show up in
        // getAttributes and hasAttribute.
        this.attributes = attributes;
    }

    public String getPresentationTypeName()
    {
        return presentationTypeName;
    }

    public Collection<String> getAttributes()
    {
        return attributes;
    }

    public boolean hasAttribute(String name)
    {
        return attributes.contains(name);
    }
}
