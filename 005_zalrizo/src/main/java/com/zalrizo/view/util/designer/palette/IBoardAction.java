/*
 * One board edit operation, of one of four kinds, run through the executors of a provider. It can
 * build its inverse from previously recorded property states and exposes the affected component
 * IDs, their palette components, properties and metadata.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;

import java.util.Map;

interface IBoardAction {

    static public enum ActionType {
        ComponentsAdded,
        ComponentsRemoved,
        PropertiesChanged,
        CompoundAction;
    }

    public ActionType getActionType();
    public void execute(IBoardActionExecutorProvider executorProvider);
    public IBoardAction createOppositeAction(
            Map<String, Map<String, Object>> previousPropertyStates);

    public String[] getComponentIds();
    public IVPaletteComponent getComponent(String componentId);
    public Map<String, Object> getComponentProperties(String componentId);
    public Map<String, IEditorComponentMetaData> getMetaDataProperties();

}
