/*
 * Builds an editor component from its metadata, the field metadata and the AWT component model;
 * creation may fail with any of the listed reflection exceptions.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;

import java.lang.reflect.InvocationTargetException;

public interface IEditorComponentFactory {
    IEditorComponent<?> createEditorComponent(IEditorComponentMetaData metaData, IFieldMetaData fieldMetaData, IAWTComponentModel model) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException;
}
