/*
 * Sets the contract for an editor that ties one field's metadata to AWT components, which it finds
 * through a component model. It pushes values in with setValue and, as a value filler, copies them
 * back out. Initialize sets it up once and may throw reflection exceptions; after that, values,
 * valid values, enabled state and special mode can be applied, and listeners hear about field
 * changes.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public interface IEditorComponent<MetaDataType extends IEditorComponentMetaData> extends IValueFiller {
    String getEditorComponentName();
    void initialize(IFieldMetaData fieldMetaData, IAWTComponentModel awtComponentModel, IBinding binding, 
        MetaDataType editorComponentMetaData) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException;
    void setValue(Value value);
    /**
     * Implementation MUST NOT clear all values bound to this editor properties.  
     */
    void setValidValues(String [] validValues);
    String [] getValidValues();
    /**
     * Implementation MUST NOT disable all components bound to this editor
     */
    void setEnabled(boolean enabled);
    Set<String> getAllComponentIds();
    void addFieldChangedListener(IFieldChangedListener listener);
    void setSpecialMode(SpecialModeInfo specialModeInfo);
    SpecialModeInfo checkForSpecialMode();
    IFieldMetaData getFieldMetaData();
    MetaDataType getEditorComponentMetaData();
}
