/*
 * Applies the "Format" property by dispatching on the component's exact runtime class to a
 * per-class handler, held in a map filled by the constructor. The one registered handler maps
 * display texts such as "Value (Description)" to an EditorPresentation and sets it on a
 * multiple-value string editor. A component with no handler instead keeps the selected value as a
 * client property named "Format".
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.editors.VMultipleValueStringComponentEditor.VMultipleValueStringEditor;
import com.zalrizo.view.editors.VMultipleValueStringComponentEditor.VMultipleValueStringEditor.EditorPresentation;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class FormatImplementor implements IComponentSpecificPropertyImplementor<JComponent, SelectedValue> {

    /**
     * Private handler contract, typed per component class so that each handler can call
     * class-specific setters without casting.
     */
    private static interface Implementor<C extends JComponent> {
        void applyProperty(C component, SelectedValue property);
    }
    
    private static class MultipleValueStringEditorFormatImplementor implements Implementor<VMultipleValueStringEditor> {
        
        /**
         * Keys are the selectable display texts. Lookup is exact and case-sensitive.
         */
        private Map<String, EditorPresentation> presentations = new HashMap<String, EditorPresentation>();
        
        public MultipleValueStringEditorFormatImplementor() {
            presentations.put("Description", EditorPresentation.DescriptionOnly);
            presentations.put("Value", EditorPresentation.ValueOnly);
            presentations.put("Value (Description)", EditorPresentation.ValueDescription);
            presentations.put("Description (Value)", EditorPresentation.DescriptionValue);
        }
        
        @Override
        public void applyProperty(VMultipleValueStringEditor component, SelectedValue property) {
            Object value = property.getSelectedValue();
            if(value != null) {
                EditorPresentation presentation = presentations.get(value.toString());
                // Text outside the four keys raises IllegalStateException, while a null selection
                // changes nothing.
                if(presentation == null) {
                    throw new IllegalStateException("Unknown presentation mode: " + value);
                } else {
                    component.setEditorPresentation(presentation);
                }
            }
        }
    }
    
    /**
     * Each entry pairs a component class with a handler for that same class, which is what makes
     * the unchecked cast in applyProperty hold.
     */
    private final Map<Class<?>, Implementor<?>> implementors = new HashMap<Class<?>, FormatImplementor.Implementor<?>>(); 
    
    public FormatImplementor() {
        implementors.put(VMultipleValueStringEditor.class, new MultipleValueStringEditorFormatImplementor());
    }
    
    @Override
    public String getPropertyName() {
        return "Format";
    }

    @Override
    public Class<JComponent> getSupportedComponentClass() {
        return JComponent.class;
    }

    @Override
    public void applyProperty(JComponent component, SelectedValue property) {
        // The lookup uses getClass(), so a subclass of VMultipleValueStringEditor finds no handler
        // and falls to the client-property branch.
        Implementor<?> hImpl = implementors.get(component.getClass());
        if(hImpl != null) {
            @SuppressWarnings("unchecked")
            Implementor<JComponent> impl = (Implementor<JComponent>) hImpl;
            impl.applyProperty(component, property);
        } else {
            // Other code can read the chosen format back with getClientProperty("Format").
            component.putClientProperty(getPropertyName(), property.getSelectedValue());
        }
    }

}
