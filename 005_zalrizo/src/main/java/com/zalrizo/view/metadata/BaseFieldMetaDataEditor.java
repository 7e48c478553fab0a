/*
 * Default field metadata editor that reuses one VBaseFieldMetaDataEditorPanel: getEditorComponent
 * loads the given metadata into the panel and returns it, and getFieldMetaData builds a new object
 * from the panel's current contents.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.editors.IFieldMetaDataEditor;

import java.awt.Component;

public class BaseFieldMetaDataEditor implements IFieldMetaDataEditor {
    protected VBaseFieldMetaDataEditorPanel editorComponent_;

    public BaseFieldMetaDataEditor() {
        editorComponent_ = new VBaseFieldMetaDataEditorPanel();
    }

    public IFieldMetaData getFieldMetaData() {
        return editorComponent_.getFieldMetaData();
    }

    public Component getEditorComponent(IFieldMetaData metaData) {
        editorComponent_.setFieldMetaData(metaData);
        return editorComponent_;
    }

    public Class getFieldMetaDataClass() {
        return IFieldMetaData.class;
    }

}
