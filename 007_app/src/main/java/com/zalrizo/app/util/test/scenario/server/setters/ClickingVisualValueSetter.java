/*
 * Emulates setting a button-like editor's value by dispatching one left mouse click to its AWT
 * component. The value is never read, so the same single click is sent whatever value is
 * requested.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.AWTEventGenerationUtils;
import com.zalrizo.view.util.designer.editorpanel.SimpleEditorComponent;

import java.awt.Component;

public class ClickingVisualValueSetter extends AbstractSimpleVisualValueSetter<SimpleEditorComponent<Component>, Component> {

    @Override
    void emulateSettingValue(Component component,  Value valueToSet) throws RemoteGUIClientException {
        AWTEventGenerationUtils.dispatchEvents(AWTEventGenerationUtils.generateLeftMouseClickEvents(1), component);
    }
}
