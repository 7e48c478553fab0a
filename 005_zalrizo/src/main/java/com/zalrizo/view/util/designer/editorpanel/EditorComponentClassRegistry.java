/*
 * Keeps a name-to-class map of editor components in a single lazily created instance and creates
 * editor components by name through reflection. Every lookup goes through getInstance, which fills
 * the map with the built-in editors the first time it is called.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Editor component class registry - central registry for all current available editor component classes.
 */
public class EditorComponentClassRegistry
{
    private static EditorComponentClassRegistry instance;
    /**
     * Static, but assigned only in the private constructor, so it exists only after getInstance
     * has run once.
     */
    private static HashMap<String, Class<? extends IEditorComponent<?>>> componentClasses;

    /**
     * Several keys reuse the classes' NAME constants, so they match what those components return
     * from getEditorComponentName.
     */
    private EditorComponentClassRegistry()
    {
        componentClasses = new HashMap<String, Class<? extends IEditorComponent<?>>>();
        registerEditorComponent("Abstract Button", AbstractButtonEditorComponent.class);
        registerEditorComponent("CheckBox Group", CheckBoxGroupEditorComponent.class);
        registerEditorComponent("Combo Box", ComboBoxEditorComponent.class);
        registerEditorComponent(DateTimeFieldEditorComponent.NAME, DateTimeFieldEditorComponent.class);
        registerEditorComponent(DoubleSpinnerEditorComponent.NAME, DoubleSpinnerEditorComponent.class);
        registerEditorComponent(FieldValueRendererEditorComponent.NAME, FieldValueRendererEditorComponent.class);
        registerEditorComponent("Label", LabelEditorComponent.class);
        registerEditorComponent("Layout Panel", LayoutPanelEditorComponent.class);
        registerEditorComponent("Lockable Editor Wrapper", LockableEditorComponent.class);
        registerEditorComponent("Multi-Selection List", MultipleSelectionListEditorComponent.class);
        registerEditorComponent("Multiple Value String", MultipleValueStringEditorComponent.class);
        registerEditorComponent("Multiple Value Combo Panel Editor", MultipleValueComboPanelEditorComponent.class);
        registerEditorComponent("NumEdit Combo Box", NumEditComboBoxEditorComponent.class);
        registerEditorComponent("NumEdit Field", NumEditFieldEditorComponent.class);
        registerEditorComponent("Optional Editor Wrapper", OptionalEditorComponent.class);
        registerEditorComponent("Radio Group", RadioGroupEditorComponent.class);
        registerEditorComponent("Single Selection List", SingleSelectionListEditorComponent.class);
        registerEditorComponent("Slider", SliderEditorComponent.class);
        registerEditorComponent("Spinner", SpinnerEditorComponent.class);
        registerEditorComponent("Table", TableEditorComponent.class);
        registerEditorComponent("Text Area", TextAreaEditorComponent.class);
        registerEditorComponent("Text Field", TextFieldEditorComponent.class);
        registerEditorComponent("Tree Combo Box", TreeComboBoxEditorComponent.class);
    }

    /**
     * The instance is created on the first call, and later calls return the same one.
     */
    public static EditorComponentClassRegistry getInstance()
    {
        if (instance == null)
            instance = new EditorComponentClassRegistry();
        return instance;
    }

    /**
     * An unknown name throws IllegalStateException; otherwise the class is instantiated with empty
     * parameter types, so a no-argument constructor is required and reflective failures propagate.
     */
    public IEditorComponent<?> createEditorComponent(String editorComponentName)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException
    {
        final Class<? extends IEditorComponent<?>> cls = componentClasses.get(editorComponentName);
        if( cls == null )
            throw new IllegalStateException("No editor component class registered for '"+editorComponentName+"' editor");
        return (IEditorComponent<?>)UtilityFunctions.createInstance(cls, new Class[0], EmptyArrays.OBJECT_ARRAY);
    }

    /**
     * Register a new editor component class
     * @param editorComponentName name to reference by
     * @param cls class
     */
    public void registerEditorComponent(String editorComponentName, Class<? extends IEditorComponent> cls)
    {
        componentClasses.put(editorComponentName, (Class) cls);
    }
}
