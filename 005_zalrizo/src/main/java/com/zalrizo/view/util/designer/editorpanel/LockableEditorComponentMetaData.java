/*
 * Holds group editor metadata plus the lock button's component id and the metadata of the wrapped
 * editor that LockableEditorComponent builds. Its set of component ids holds the group's part ids
 * first and then the nested editor's ids, with duplicates dropped.
 */
package com.zalrizo.view.util.designer.editorpanel;

import java.util.Set;

public class LockableEditorComponentMetaData extends GroupEditorComponentMetaData {
    private String lockButtonComponentId;
    private IEditorComponentMetaData nestedEditorComponentMetaData;

    public LockableEditorComponentMetaData(String fieldName, String editorComponentName, IFieldPresentationTypeInfo fieldPresentationTypeInfo, IFieldEditorPart[] parts, 
        String lockButtonComponentId, IEditorComponentMetaData nestedEditorComponentMetaData) {
        super(fieldName, editorComponentName, fieldPresentationTypeInfo, parts);
        this.lockButtonComponentId = lockButtonComponentId;
        this.nestedEditorComponentMetaData = nestedEditorComponentMetaData;        
    }
    
    /**
     * returns componentIds, bound to this presentation type (including those from nested components)
     * if no components - returns empty set
     */
    @Override
    public Set<String> getAllComponentIds() {
        // Adding to the result is safe because the parent builds a new LinkedHashSet on each call;
        // if the nested metadata is null, this throws.
        Set<String> result = super.getAllComponentIds();
        result.addAll(nestedEditorComponentMetaData.getAllComponentIds());
        return result;
    }
    
    /**
     * These package-private accessors are read by LockableEditorComponent.initialize.
     */
    IEditorComponentMetaData getNestedEditorComponentMetaData() {
        return nestedEditorComponentMetaData;
    }
    
    String getLockButtonComponentId() {
        return lockButtonComponentId;
    }

}
