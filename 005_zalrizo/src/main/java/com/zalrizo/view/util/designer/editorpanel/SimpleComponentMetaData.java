package com.zalrizo.view.util.designer.editorpanel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This class describes editor component metadata
 * for editor components which are represented by
 * a single AWT component.
 */
public class SimpleComponentMetaData extends AbstractEditorComponentMetaData implements IFieldEditorPart {

    /** The editor component identifier. */
    private String componentId;

    /**
     * Constructs a new <code>SimpleComponentMetaData</code>, initializing it with the
     * specified arguments and target field metadata.
     *
     * @param componentId      the editor component identifier.
     * @param fieldId          the field metadata identifier.
     * @param componentName    the name of the editor component metadata.
     * @param presentationTypeInfo the presentation type information of
     *                         the target field metadata.
     */
    SimpleComponentMetaData(String componentId, String fieldId, String componentName,
                                   IFieldPresentationTypeInfo presentationTypeInfo)
    {
        super(fieldId, componentName, presentationTypeInfo);
        this.componentId = componentId;
    }

    /**
     * @see com.zalrizo.view.util.designer.editorpanel.IFieldEditorPart#getComponentId()
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * @see com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData#getAllComponentParts()
     */
    public List<IFieldEditorPart> getAllComponentParts() {
        // A single-component editor is its own only part, so the new list always holds exactly
        // this object.
        List<IFieldEditorPart> componentParts = new ArrayList<IFieldEditorPart>();
        componentParts.add(this);
        return componentParts;
    }

    /**
     * @see com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData#getAllComponentIds()
     */
    public Set<String> getAllComponentIds() {
        // Always holds just this component's id; a new set is built per call, so callers may
        // change it freely.
        Set<String> componentIds = new LinkedHashSet<String>();
        componentIds.add(getComponentId());
        return componentIds;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        // Equality rests only on the component id; field id, component name and presentation info
        // are ignored, and any subclass instance with the same id counts as equal.
        if (object instanceof SimpleComponentMetaData) {
            return getComponentId().equals(((SimpleComponentMetaData) object).getComponentId());
        }
        return false;
    }

}
