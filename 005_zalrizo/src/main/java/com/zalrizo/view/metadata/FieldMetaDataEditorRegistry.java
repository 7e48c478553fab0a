/*
 * Lazily created singleton that maps field metadata classes to their editors. It is prefilled with
 * the base editor under IFieldMetaData.class and with expression editors for the table and tree
 * expression metadata classes. A lookup walks up the superclass chain until it finds a registered
 * class, and ends at the default editor once Object is reached. Registering an editor for a class
 * that already has one replaces the earlier entry.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.report.table.fields.RPTTableExprFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeExprFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.editors.IFieldMetaDataEditor;

import java.util.HashMap;

public class FieldMetaDataEditorRegistry implements IFieldMetaDataEditorRegistry {
    // HashMap - <fieldMetaDataClass, IFieldMetaDataEditor>
    private HashMap editors = new HashMap();

    // singleton pattern
    private FieldMetaDataEditorRegistry() {
        registerEditor(new BaseFieldMetaDataEditor());
        registerEditor(new ExpressionFieldMetaDataEditor(RPTTableExprFieldMetaData.class));
        registerEditor(new ExpressionFieldMetaDataEditor(RPTTreeExprFieldMetaData.class));
    }

    private static IFieldMetaDataEditorRegistry instance;

    /**
     * returns instance of this registry
     * @return registry
     */
    public static IFieldMetaDataEditorRegistry getInstance() {
        if (instance == null) {
            instance = new FieldMetaDataEditorRegistry();
        }
        return instance;
    }

    public IFieldMetaDataEditor getEditor(Class dataClass) {
        // Reaching Object ends the walk; for example, a subclass of RPTTableExprFieldMetaData with
        // no editor of its own misses, recurses to RPTTableExprFieldMetaData and gets the
        // expression editor, while a class with no registered ancestor falls through to the
        // default.
        if (dataClass == Object.class) {
            return getDefaultEditor();
        }
        IFieldMetaDataEditor result = (IFieldMetaDataEditor)editors.get(dataClass);
        if (result == null) {
            result = getEditor(dataClass.getSuperclass());
        }
        return result;
    }

    /**
     * @return default metadata editor
     */
    public IFieldMetaDataEditor getDefaultEditor() {
        return (IFieldMetaDataEditor)editors.get(IFieldMetaData.class);
    }

    public IFieldMetaDataEditor[] getRegisteredEditors() {
        // The order follows HashMap iteration and is therefore unspecified.
        return (IFieldMetaDataEditor[])editors.values().toArray(new IFieldMetaDataEditor[editors.size()]);
    }

    public void registerEditor(IFieldMetaDataEditor editor) {
        editors.put(editor.getFieldMetaDataClass(), editor);
    }

    public void unregisterEditor(Class fieldMetaDataClass) {
        editors.remove(fieldMetaDataClass);
    }
}
