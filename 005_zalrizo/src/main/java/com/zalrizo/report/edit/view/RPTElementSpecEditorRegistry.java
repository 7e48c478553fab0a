package com.zalrizo.report.edit.view;

import com.zalrizo.report.IRPTElementSpec;

import java.util.HashMap;

/**
 * Special registry for element specification editors
 * @see IRPTElementSpecEditor
 */
public class RPTElementSpecEditorRegistry {
    /** Singleton instance */
    private static RPTElementSpecEditorRegistry instance;

    /**
     * Creates the instance
     */
    public static void initialize() {
        initialize(new RPTElementSpecEditorRegistry());
    }

    /**
     * Initializes the instance
     * @param registry instance
     */
    public static void initialize(RPTElementSpecEditorRegistry registry) {
        // Can be initialized only once until uninitialize is called. Passing null leaves the
        // registry uninitialized.
        if(isInitialized())
            throw new IllegalStateException("Already initialized");
        instance = registry;
    }

    /**
     * Returns if the instance is initialized
     * @return if the instance is initialized
     */
    public static boolean isInitialized() {
        return getInstance() != null;
    }
    
    /**
     * Returns singleton instance
     * @return the singleton instance
     */
    public static RPTElementSpecEditorRegistry getInstance() {
        return instance;
    }

    /**
     * Uninitializes the instance
     */
    public static void uninitialize(){
        instance = null;
    }

    /**
     * Special mapping of registered element editors to element spec classes
     */
    private HashMap editorsBySpecClass;

    /**
     * Constructs an empty element editor registry
     */
    public RPTElementSpecEditorRegistry(){
        editorsBySpecClass = new HashMap(11);
    }

    /**
     * Registers given element editor
     * @param editor element editor
     */
    public void registerElementEditor(IRPTElementSpecEditor editor){
        Class elementSpecClass = editor.getElementSpecClass();
        // The spec class must implement IRPTElementSpec. Registering again for the same class
        // replaces the previous editor.
        if(!IRPTElementSpec.class.isAssignableFrom(elementSpecClass))
            throw new IllegalArgumentException("IRPTElementEditor.getElementSpecClass() must return a class of IRPTElementSpec implementer");
        editorsBySpecClass.put(elementSpecClass, editor);
    }

    /**
     * Unregisters element editor, registered for given element spec class
     * @param elementSpecClass element spec class
     */
    public void unregisterElementEditor(Class elementSpecClass){
        // Removes only the exact class, so its subclasses may then resolve to a superclass editor.
        editorsBySpecClass.remove(elementSpecClass);
    }

    /**
     * Returns if any element editor is registered for given element spec class
     * @param elementSpecClass element spec class
     * @return if any element editor is registered for given element spec class
     */
    public boolean isElementEditorRegisteredFor(Class elementSpecClass){
        // Also true when only a superclass of the given class has an editor.
        return getElementEditor(elementSpecClass) != null;
    }

    /**
     * Returns editor registered for the given element spec class or its nearest superclass
     * @param elementSpecClass element spec class
     * @return editor registered for the given element spec class or its nearest superclass,
     *    or <code>null</code> if there is none
     */
    public IRPTElementSpecEditor getElementEditor(Class elementSpecClass){
        IRPTElementSpecEditor elementEditor = null;

        // Walks superclasses only, not interfaces. If an editor is registered for A and B extends
        // A, a lookup of B returns A's editor. A null class returns null.
        while(elementSpecClass != null && elementEditor == null){
            elementEditor = (IRPTElementSpecEditor)editorsBySpecClass.get(elementSpecClass);
            elementSpecClass = elementSpecClass.getSuperclass();
        }
        return elementEditor;
    }
}
