/*
 * Template for setters that emulate user input on an editor component. setValue reads the
 * binding's active parts and the field metadata, rejects a value whose type differs from the
 * field's type, and only then delegates to setValueImpl, which the group and simple subclasses
 * implement.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.server.IVisualValueSetter;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.editorpanel.AbstractEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.IBinding;
import com.zalrizo.view.util.designer.editorpanel.IBinding.IActivePart;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;

abstract class AbstractVisualValueSetter<E extends AbstractEditorComponent<M>, M extends IEditorComponentMetaData> implements IVisualValueSetter<E> {

    @Override
    public void setValue(E component, Value valueToSet) throws RemoteGUIClientException {
        IBinding binding = component.getBinding();
        // Active parts are read for every component, even though the simple subclasses ignore
        // them.
        IActivePart[] activeParts = binding.getActiveParts();
        IFieldMetaData fieldMetaData = component.getFieldMetaData();
        // The types are compared with != before setValueImpl runs, so a value of the wrong type
        // raises RemoteGUIClientException before any input event is sent.
        if (fieldMetaData.getType() != valueToSet.type()) {
            throw new RemoteGUIClientException("Editor component field and value to set have different types");
        }

        setValueImpl(component, fieldMetaData, activeParts, valueToSet);
    }

    abstract void setValueImpl(E component, IFieldMetaData fieldMetaData, IActivePart[] activeParts, Value valueToSet) throws RemoteGUIClientException;
}
