/*
 * Field metadata editor for expression fields, registered under whichever metadata class its
 * constructor receives. Loading and reading metadata, and the list of sibling fields passed
 * through setFieldsMetaData, all go to one VExpressionFieldMetaDataEditorPanel it owns.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.editors.IDependentFieldMetaDataEditor;

import java.awt.Component;

public class ExpressionFieldMetaDataEditor implements IDependentFieldMetaDataEditor {
    protected VExpressionFieldMetaDataEditorPanel editorComponent_;
    protected Class metaDataClass_;

    /**
     * One editor class serves several metadata types: FieldMetaDataEditorRegistry creates a
     * separate instance for each expression metadata class.
     */
    public ExpressionFieldMetaDataEditor(Class fieldClass) {
        super();
        metaDataClass_ = fieldClass;
        editorComponent_ = new VExpressionFieldMetaDataEditorPanel();
    }

    public IFieldMetaData getFieldMetaData() {
        return editorComponent_.getFieldMetaData();
    }

    public Component getEditorComponent(IFieldMetaData metaData) {
        editorComponent_.setFieldMetaData(metaData);
        return editorComponent_;
    }

    public Class getFieldMetaDataClass() {
        return metaDataClass_;
    }


    public void setFieldsMetaData(IFieldsMetaData fields) {
        editorComponent_.setFieldsMetaData(fields);
    }

}
