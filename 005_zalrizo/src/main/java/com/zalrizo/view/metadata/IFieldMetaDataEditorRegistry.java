package com.zalrizo.view.metadata;

import com.zalrizo.view.editors.IFieldMetaDataEditor;

/**
 * Interface for registes of editors for field metadata
 * 
 */
public interface IFieldMetaDataEditorRegistry {

    /**
     * Return registered field metadata editor for selected field metadata class.
     * Return default resitered editor if there is no editor registered for such
     * metadata.
     * 
     * When no editor is registered for the class itself, the editor registered
     * for its nearest superclass is returned.
     * 
     * @param fieldMetaDataClass the class of field metadata. 
     * @return editor registered under argument class.
     */
    IFieldMetaDataEditor getEditor(Class fieldMetaDataClass);

    /**
     * Get the array of registered editors.
     * 
     * @return the array of registered editors.
     */
    IFieldMetaDataEditor[] getRegisteredEditors();

    /**
     * Register specified editor for certain class of field metadata. The editor
     * is registered for field metadata class that is returned via {@link IFieldMetaDataEditor#getFieldMetaDataClass()}
     * method.
     * 
     * @param editor the editor to be registered.
     */
    void registerEditor(IFieldMetaDataEditor editor);

    /**
     * Unregister editor for specified class of field metadata.
     * 
     * @param fieldMetaDataClass the class of field metadata for which editor
     *        should be unregistered.
     */
    void unregisterEditor(Class fieldMetaDataClass);
}
