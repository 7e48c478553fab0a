/*
 * Types a value into a single-component editor by turning the value's string form into key typing
 * events and dispatching them to the wrapped AWT component. The registry shares one instance
 * between text and numeric editors, and combobox editors use it through a subclass.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.AWTEventGenerationUtils;
import com.zalrizo.view.util.designer.editorpanel.SimpleEditorComponent;

import java.awt.Component;

public class TypingVisualValueSetter extends AbstractSimpleVisualValueSetter<SimpleEditorComponent<Component>, Component> {

    @Override
    void emulateSettingValue(Component c, Value valueToSet) throws RemoteGUIClientException {
        AWTEventGenerationUtils.dispatchEvents(AWTEventGenerationUtils.generateTypeEventsFromString(valueToSet.stringValue()), c);
    }
}
