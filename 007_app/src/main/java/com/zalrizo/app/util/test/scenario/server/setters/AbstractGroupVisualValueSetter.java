/*
 * Turns a group editor's active parts into the AWT components that draw them, then hands those
 * components to a subclass that emulates user input on them. setValueImpl is reached through the
 * base class's setValue once the value's type has been checked. It rejects a binding with no
 * active parts. It then resolves each part's component id through the editor's AWT component model
 * and passes a map from part to component to emulateSettingValue.
 */
package com.zalrizo.app.util.test.scenario.server.setters;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.editorpanel.GroupEditorComponent;
import com.zalrizo.view.util.designer.editorpanel.GroupEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.IAWTComponentModel;
import com.zalrizo.view.util.designer.editorpanel.IBinding.IActivePart;

import java.awt.Component;
import java.util.Map;

public abstract class AbstractGroupVisualValueSetter<E extends GroupEditorComponent<M>, M extends GroupEditorComponentMetaData> extends AbstractVisualValueSetter<E, M> {

    @Override
    void setValueImpl(E component, IFieldMetaData fieldMetaData, IActivePart[] activeParts, Value valueToSet) throws RemoteGUIClientException {
        // A null or empty array fails here with the editor name and the field identifier in the
        // message, because a group with no parts offers nothing to act on.
        if (activeParts == null || activeParts.length == 0) {
            throw new RemoteGUIClientException("No active parts of an editor component \"" + component.getEditorComponentName() + "(" + fieldMetaData.getIdentifier() + ")\" found");
        }
        IAWTComponentModel awtComponentModel = component.getAWTComponentModel();
        Map<IActivePart, Component> activePartComponents = new OrderedMap<IActivePart, Component>();
        for(IActivePart activePart : activeParts) {
            // The AWT model looks up each part by its component id, and whatever it returns is
            // stored against that part unchanged.
            Component activePartComponent = awtComponentModel.getComponent(activePart.getComponentId());
            activePartComponents.put(activePart, activePartComponent);
        }

        emulateSettingValue(component, activePartComponents, valueToSet);
    }

    protected abstract void emulateSettingValue(E component, Map<IActivePart, Component> activePartComponents, Value valueToSet) throws RemoteGUIClientException;
}
