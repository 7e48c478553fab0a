/*
 * Records one change to a design board: its action type, the palette components involved, a
 * property map per component id, the id of the containing component and optional editor metadata.
 * execute hands the action to every executor registered for that container. createOppositeAction
 * builds the counterpart used for undo.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;

import java.util.HashMap;
import java.util.Map;

class BoardAction implements IBoardAction {

    private ActionType actionType;
    private Map<String, IVPaletteComponent> paletteComponentMap;
    private Map<String, Map<String, Object>> idToPropertiesMap;
    private Map<String, IEditorComponentMetaData> metaDataProperties;
    private String containerComponentId;

    /**
     * The two outer maps are copied shallowly, so later additions or removals in the caller's maps
     * do not change this action's id sets. The inner property maps and the component objects are
     * still shared. The metadata field stays null with this constructor.
     */
    BoardAction(ActionType actionType, Map<String, IVPaletteComponent> paletteComponentMap,
            Map<String, Map<String, Object>> idToPropertiesMap, String containerComponentId) {
        this.containerComponentId = containerComponentId;
        this.actionType = actionType;
        this.paletteComponentMap = new HashMap<String, IVPaletteComponent>(paletteComponentMap);
        this.idToPropertiesMap = new HashMap<String, Map<String, Object>>(idToPropertiesMap);
    }

    BoardAction(ActionType actionType, Map<String, IVPaletteComponent> paletteComponentMap,
            Map<String, Map<String, Object>> idToPropertiesMap, String containerComponentId,
            Map<String, IEditorComponentMetaData> metaDataProperties) {
        this(actionType, paletteComponentMap, idToPropertiesMap, containerComponentId);
        // The metadata map is kept as given, without a copy.
        this.metaDataProperties = metaDataProperties;
    }

    @Override
    public String[] getComponentIds() {
        // Ids come from the property map's keys, not from the component map.
        return idToPropertiesMap.keySet().toArray(new String[idToPropertiesMap.size()]);
    }

    @Override
    public Map<String, Object> getComponentProperties(String id) {
        // Returns null for an id the action does not cover.
        return idToPropertiesMap.get(id);
    }

    @Override
    public ActionType getActionType() {
        return actionType;
    }

    @Override
    public Map<String, IEditorComponentMetaData> getMetaDataProperties() {
        return metaDataProperties;
    }

    @Override
    public IVPaletteComponent getComponent(String id) {
        return paletteComponentMap.get(id);
    }

    @Override
    public void execute(IBoardActionExecutorProvider boardActionExecutorsProvider) {
        // Executors are looked up by container id each time the action runs.
        IBoardActionExecutor[] boardActionExecutors = boardActionExecutorsProvider
                .getBoardActionExecutors(containerComponentId);
        for (IBoardActionExecutor boardActionExecutor : boardActionExecutors) {
            boardActionExecutor.executeAction(this);
        }
    }

    @Override
    public IBoardAction createOppositeAction(Map<String, Map<String, Object>> newBoardState) {
        // Add and remove swap into each other, reusing the same components, properties and
        // metadata. A PropertiesChanged action is inverted by carrying the supplied state, without
        // metadata. For example, a resize passes the bounds captured before the drag.
        if (getActionType() == ActionType.ComponentsAdded) {
            return new BoardAction(ActionType.ComponentsRemoved, getPaletteComponentMap(), getIdToPropertiesMap(),
                    containerComponentId, getMetaDataProperties());
        } else if (getActionType() == ActionType.ComponentsRemoved) {
            return new BoardAction(ActionType.ComponentsAdded, getPaletteComponentMap(), getIdToPropertiesMap(),
                    containerComponentId, getMetaDataProperties());
        } else if (getActionType() == ActionType.PropertiesChanged) {
            // The id sets must match exactly. An action over ids {a, b} given a state for {a}
            // alone throws.
            if (getIdToPropertiesMap().keySet().equals(newBoardState.keySet())) {
                return new BoardAction(ActionType.PropertiesChanged, getPaletteComponentMap(), newBoardState,
                        containerComponentId);
            } else {
                throw new IllegalStateException("Wrong property set");
            }
        } else {
            // Any other action type cannot be inverted.
            throw new IllegalStateException("Unknown action type");
        }
    }

    Map<String, IVPaletteComponent> getPaletteComponentMap() {
        return paletteComponentMap;
    }

    Map<String, Map<String, Object>> getIdToPropertiesMap() {
        return idToPropertiesMap;
    }

}
