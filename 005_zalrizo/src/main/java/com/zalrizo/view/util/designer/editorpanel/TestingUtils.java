/*
 * Test helpers that find the AWT component ids behind a field in a VEditorPanel. For a simple
 * editor, the id is the single part that is not a Label, and optional editors are unwrapped
 * recursively. Radio groups are handled separately, by mapping each button's own value to its
 * component id.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.palette.VEditorPanel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TestingUtils {

    public static String getSimpleEditorMainComponentId(VEditorPanel editorPanel, String id) {
        IEditorComponent<?> editorComponent = (IEditorComponent<?>) editorPanel.getFieldMap().get(id);
        return getSimpleEditorMainComponent(editorPanel, editorComponent);
    }

    public static String getSimpleEditorMainComponent(VEditorPanel editorPanel, IEditorComponent<?> editorComponent) {
        String mainComponentId;
        Set<String> ids = editorComponent.getAllComponentIds();
        if (editorComponent instanceof SimpleEditorComponent) {
            Set<String> simpleEditorMainIdSet = new HashSet<String>();
            for (String id : ids) {
                // Skips parts whose component is named Label; e.g. ids {lbl, txt} where lbl is a
                // Label leave {txt}.
                if (!editorPanel.getComponentInfo(id).getComponent().getName().equals("Label")) {
                    simpleEditorMainIdSet.add(id);
                }
            }
            // Exactly one non-label part is expected, but this is checked only when assertions are
            // enabled. Otherwise an arbitrary remaining id is taken, and an empty set makes next()
            // throw NoSuchElementException.
            assert (simpleEditorMainIdSet.size() == 1);
            mainComponentId = simpleEditorMainIdSet.iterator().next();
        } else if (editorComponent instanceof OptionalEditorComponent) {
            IEditorComponent<?> nestedEditorComponent = ((OptionalEditorComponent) editorComponent).getNestedEditorComponent();
            // Recurses into the wrapped editor, so nested optional wrappers are unwrapped one
            // level per call.
            mainComponentId = getSimpleEditorMainComponent(editorPanel, nestedEditorComponent);
        } else if (editorComponent instanceof RadioGroupEditorComponent) {
            // A radio group has one id per button, so it has no single main id.
            throw new IllegalArgumentException("Use getRadioButtonGroupComponents method to get radio buttons");
        } else {
            throw new UnsupportedOperationException();
        }
        return mainComponentId;
    }

    public static Map<Value, String> getRadioButtonGroupComponentsIds(
            VEditorPanel editorPanel, String fieldId) {
        IEditorComponent<?> editorComponent = (IEditorComponent<?>) editorPanel.getFieldMap().get(fieldId);
        if (editorComponent instanceof RadioGroupEditorComponent) {
            Map<Value, String> retVal = new HashMap<Value, String>();
            IBinding binding = ((RadioGroupEditorComponent)editorComponent).getBinding();
            for (IBinding.IActivePart activePart : binding.getActiveParts())
            {
                // Keyed by each active part's own value, so two parts with equal values would
                // leave only the last id.
                retVal.put(activePart.getOwnValue(), activePart.getComponentId());
            }
            return retVal;
        }
        // Reached when the field has no editor or is bound to another editor kind; the message
        // names the class found, or null.
        throw new IllegalStateException("Expected " + RadioGroupEditorComponent.class.getSimpleName() + ", but found " +
                (editorComponent != null ? editorComponent.getClass().getSimpleName() : null) +" for field " + fieldId);
    }
}
