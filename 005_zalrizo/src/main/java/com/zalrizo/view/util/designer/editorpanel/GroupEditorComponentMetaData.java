/*
 * Holds editor metadata for a field whose editor is built from an array of parts. It exposes the
 * parts as a new list and their component ids as an ordered set. Equality compares only the parts
 * array, through a utility helper, so the field name, editor name and presentation info do not
 * take part.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupEditorComponentMetaData extends AbstractEditorComponentMetaData {
    private IFieldEditorPart [] parts;
    
    public GroupEditorComponentMetaData(String fieldName, String editorComponentName, IFieldPresentationTypeInfo fieldPresentationTypeInfo, IFieldEditorPart [] parts) {
        super(fieldName, editorComponentName, fieldPresentationTypeInfo);
        this.parts = parts; 
        
    }

    @Override
    public Set<String> getAllComponentIds() {
        // LinkedHashSet keeps the parts' order and drops repeated ids; a new set is built on each
        // call, so subclasses can add to it safely.
        Set<String> result = new LinkedHashSet<String>();
        for (IFieldEditorPart part : parts) {
            result.add(part.getComponentId());
        }
        return result;
    }
    
    @Override
    public List<IFieldEditorPart> getAllComponentParts() {
        List<IFieldEditorPart> result = new ArrayList<IFieldEditorPart>();
        // Returns a new list on each call, so callers can change it without touching the stored
        // array.
        Collections.addAll(result, parts);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupEditorComponentMetaData) {
            return UtilityFunctions.propertiesEqual(this.parts, ((GroupEditorComponentMetaData)obj).parts);
        }  
        return false;
    }
}
