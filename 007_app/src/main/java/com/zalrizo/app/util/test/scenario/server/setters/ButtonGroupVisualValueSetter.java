/*
 * Selects buttons in a button group by clicking them. The value is converted to a collection of
 * ids, and each active part whose own value's string form is in that collection gets one left
 * mouse click dispatched to its AWT component. Parts not in the collection get no event, so this
 * code sends nothing to deselect them.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.AWTEventGenerationUtils;
import com.zalrizo.view.util.designer.editorpanel.AbstractButtonGroupEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.GroupEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.IBinding.IActivePart;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class ButtonGroupVisualValueSetter extends AbstractGroupVisualValueSetter<AbstractButtonGroupEditorComponent, GroupEditorComponentMetaData> {

    @Override
    protected void emulateSettingValue(AbstractButtonGroupEditorComponent component, Map<IActivePart, Component> activePartComponents, Value valueToSet) throws RemoteGUIClientException {
        Collection<String> idsToSelect = AbstractButtonGroupEditorComponent.getValues(valueToSet);
        for(Map.Entry<IActivePart, Component> entry : activePartComponents.entrySet()) {
            IActivePart activePart = entry.getKey();
            Component c = entry.getValue();
            // Matching uses toString of the part's own value, so an id must equal that string
            // exactly.
            if (idsToSelect.contains(activePart.getOwnValue().toString())) {
                AWTEventGenerationUtils.dispatchEvents(AWTEventGenerationUtils.generateLeftMouseClickEvents(1), c);
                // In a single-selection group the first match ends the method, and later matching
                // parts are not clicked.
                if (!component.isMultiSelectionAllowed()) {
                    return;
                }
            }

        }
    }
}
