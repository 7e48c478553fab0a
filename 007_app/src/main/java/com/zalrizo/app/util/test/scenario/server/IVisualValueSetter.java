/*
 * Contract for applying a Value to an editor component of type E, reporting problems as a
 * RemoteGUIClientException.
 */
package com.zalrizo.app.util.test.scenario.server;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponent;

public interface IVisualValueSetter<E extends IEditorComponent<?>> {

    void setValue(E component, Value value) throws RemoteGUIClientException;
}
