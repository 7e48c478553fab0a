package com.zalrizo.view.util.designer.editorpanel;

/**
 * Field editor part - corresponds to one component within the layout.
 *
 * @see com.zalrizo.view.util.designer.editorpanel.GroupEditorPart
 *
 */
public class FieldEditorPart implements IFieldEditorPart
{
    private String componentId;

    /**
     * Initialize part
     * @param componentId component id
     */
    public FieldEditorPart(String componentId)
    {
        this.componentId = componentId;
    }

    /**
     * Get editor component id to reference by
     *
     * @return string with component id
     */
    public String getComponentId()
    {
        return componentId;
    }

    /**
     * Two parts are equal when their component ids match, whatever their subclass.
     */
    public boolean equals(Object o)
    {
        if( o instanceof FieldEditorPart )
            return getComponentId().equals(((FieldEditorPart)o).getComponentId());
        return false;
    }
}
