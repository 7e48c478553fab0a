/*
 * Bypasses event emulation and sets the value directly through the editor component's own
 * setValue. No type check from the visual setters' base class applies, and no clicks or key events
 * are sent. The registry's setterByClass map holds no instance of this setter.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.server.IVisualValueSetter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;

public class DirectNonVisualValueSetter implements IVisualValueSetter<IEditorComponent<IEditorComponentMetaData>> {

    @Override
    public void setValue(IEditorComponent<IEditorComponentMetaData> component, Value valueToSet) throws RemoteGUIClientException {
        component.setValue(valueToSet);
    }
}
