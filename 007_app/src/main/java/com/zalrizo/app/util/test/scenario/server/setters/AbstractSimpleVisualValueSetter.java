/*
 * Adapter for editors backed by a single AWT component. setValueImpl ignores the field metadata
 * and the active parts and passes only the wrapped AWT component and the value to the subclass's
 * emulateSettingValue. It runs after the base class has checked that the value type matches the
 * field type.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.editorpanel.IBinding.IActivePart;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.SimpleEditorComponent;

import java.awt.Component;

public abstract class AbstractSimpleVisualValueSetter<E extends SimpleEditorComponent<C>, C extends Component> extends AbstractVisualValueSetter<E, IEditorComponentMetaData> {

    @Override
    @SuppressWarnings("unchecked")
    void setValueImpl(E component, IFieldMetaData fieldMetaData, IActivePart[] activeParts, Value valueToSet) throws RemoteGUIClientException {
        emulateSettingValue(component.getAWTComponent(), valueToSet);
    }

    abstract void emulateSettingValue(C component, Value valueToSet)
        throws RemoteGUIClientException;
}
