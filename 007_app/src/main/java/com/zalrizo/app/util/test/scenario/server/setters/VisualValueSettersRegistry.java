/*
 * Maps editor component classes to the setter that should drive them. A lazily created single
 * instance fills the map once in its constructor. getSetter first tries an exact class match, then
 * scans the registrations for a superclass or interface of the requested class, and returns null
 * when neither finds one.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.server.IVisualValueSetter;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.designer.editorpanel.AbstractButtonEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.AbstractButtonGroupEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.AbstractComboBoxEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.AbstractNumericEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.AbstractTextEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;

import java.util.Map;

public class VisualValueSettersRegistry {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static VisualValueSettersRegistry instance;
    /**
     * Keys are editor classes, mostly abstract bases, and values are their setters. The map's
     * iteration order decides which entry the fallback scan in getSetter meets first.
     */
    private Map<Class<? extends IEditorComponent>, IVisualValueSetter<? extends IEditorComponent>> setterByClass = new OrderedMap<Class<? extends IEditorComponent>, IVisualValueSetter<? extends IEditorComponent>>();

    public static VisualValueSettersRegistry getInstance() {
        if (instance == null) {
            instance = new VisualValueSettersRegistry();
        }
        return instance;
    }

    private VisualValueSettersRegistry() {
        registerSetters();
    }

    private void registerSetters() {
        ButtonGroupVisualValueSetter buttonGroupVisualValueSetter = new ButtonGroupVisualValueSetter();
        TypingVisualValueSetter typingVisualValueSetter = new TypingVisualValueSetter();
        ClickingVisualValueSetter clickingVisualValueSetter = new ClickingVisualValueSetter();
        ComboboxVisualValueSetter comboboxVisualValueSetter = new ComboboxVisualValueSetter();

        // Text and numeric editors share the same typing setter instance, and none of the setters
        // shown keeps per-call state.
        register(AbstractButtonGroupEditorComponent.class, buttonGroupVisualValueSetter);
        register(AbstractTextEditorComponent.class, typingVisualValueSetter);
        register(AbstractNumericEditorComponent.class, typingVisualValueSetter);
        register(AbstractButtonEditorComponent.class, clickingVisualValueSetter);
        register(AbstractComboBoxEditorComponent.class, comboboxVisualValueSetter);
    }

    private void register(Class<? extends IEditorComponent> componentClass, IVisualValueSetter<? extends IEditorComponent> setter) {
        setterByClass.put(componentClass, setter);
    }

    /**
     * Example: for a concrete subclass of AbstractTextEditorComponent, the exact lookup returns
     * null, the scan finds AbstractTextEditorComponent assignable from it, and the typing setter
     * is returned. A class that matches no key yields null.
     */
    public IVisualValueSetter<? extends IEditorComponent> getSetter(Class<? extends IEditorComponent> componentClass) {
        IVisualValueSetter<? extends IEditorComponent> result = setterByClass.get(componentClass);
        if (result == null) {
            // fall back to the first registered superclass or interface of the component class
            for(Map.Entry<Class<? extends IEditorComponent>, IVisualValueSetter<? extends IEditorComponent>> entry : setterByClass.entrySet()) {
                Class<? extends IEditorComponent> clazz = entry.getKey();
                // isAssignableFrom is called on the registered key, so a key matches when it is
                // the requested class or one of its supertypes. If a class extends two registered
                // types, the one met first in the map wins.
                if (clazz.isAssignableFrom(componentClass)) {
                    return entry.getValue();
                }
            }
        }
        return result;
    }
}
