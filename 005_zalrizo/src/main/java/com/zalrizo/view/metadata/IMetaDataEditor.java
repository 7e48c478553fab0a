package com.zalrizo.view.metadata;

import com.zalrizo.util.metadata.IMetaData;

import java.awt.Component;

/**
 * Editor for meta data
 * 
 */
public interface IMetaDataEditor {

    /**
     * Get the Class instance representing metadata type for
     * which this editor is applicable.
     * 
     * @return class instance representing metadata type.
     */
    Class getMetaDataClass();

    /**
     * Get the component that is used for rendering value metadata and editing it.
     * 
     * @return component for editing metadata value.
     */
    Component getEditorComponent(IMetaData metaData);
    
    /**
     * Get metadata value.
     * 
     * @return metadata value.
     */
    IMetaData getMetaData();
}
