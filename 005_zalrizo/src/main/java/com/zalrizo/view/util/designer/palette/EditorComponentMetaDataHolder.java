package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A class which helps to store information about components' meta data.
 */
public class EditorComponentMetaDataHolder {

    /**
     * A LinkedHashMap keeps registration order for the iterator, getFieldNames and toString;
     * putting an existing ID again keeps its original position.
     */
    private HashMap<String, IEditorComponentMetaData> componentMetaDataMap =
            new LinkedHashMap<String, IEditorComponentMetaData>();


    public EditorComponentMetaDataHolder() {
    }

    /**
     * Copies the entries only; the metadata objects themselves are shared with the source holder.
     */
    public EditorComponentMetaDataHolder(EditorComponentMetaDataHolder holder) {
        this();
        fillWithDataFromHolder(holder);
    }

    /**
     * Adds meta data for a component to this meta data holder.
     * Note that it means that you will need to update this holder to reflect changes in appropriate model, because in cases
     * like deletion of component the holder is not notified of the fact.
     * @param fldId field ID
     * @param metaData meta data for component which is bound to given field ID
     */
    public void registerComponentMetaData(String fldId, IEditorComponentMetaData metaData) {
        // Null field IDs are ignored; a repeated ID replaces the earlier metadata, and null
        // metadata is stored as given.
        if (fldId != null) {
            componentMetaDataMap.put(fldId, metaData);
        }
    }

    /**
     * Returns null both for unknown IDs and for IDs that were registered with null metadata.
     */
    public IEditorComponentMetaData getComponentMetaData(String fieldId) {
        if (containsField(fieldId)) {
            return componentMetaDataMap.get(fieldId);
        }
        return null;
    }

    public boolean containsField(String fieldId) {
        return componentMetaDataMap.containsKey(fieldId);
    }

    public Iterator<Map.Entry<String, IEditorComponentMetaData>> iterator() {
        return componentMetaDataMap.entrySet().iterator();
    }

    /**
     * Returns a copy, so changing it does not affect the holder.
     */
    public Set<String> getFieldNameSet() {
        return new HashSet<String>(componentMetaDataMap.keySet());
    }

    public String[] getFieldNames() {
        Set<String> keySet = componentMetaDataMap.keySet();
        return keySet.toArray(new String[keySet.size()]);
    }

    public void removeField(String fieldID) {
        if (fieldID != null) {
            if (componentMetaDataMap.containsKey(fieldID)) {
                componentMetaDataMap.remove(fieldID);
            }
        }
    }

    /**
     * Linear scan; the first field in registration order whose metadata lists the component wins,
     * or null if none does.
     */
    public String getFieldNameByComponentId(String componentId) {
        for (String fldId : componentMetaDataMap.keySet()) {
            IEditorComponentMetaData meta = getComponentMetaData(fldId);
            if (meta != null) {
                if (meta.getAllComponentIds().contains(componentId)) {
                    return fldId;
                }
            }
        }
        return null;
    }

    /**
     * Removes fields which are not bound to any component from a given board.
     * @param board board to check components against
     */
    public void removeUnboundFields(IComponentModel board) {
        if (board == null) {
            return;
        }

        Set<String> allComponentIds = board.getAllComponentIdsRecursively();

        // An empty board drops every field, including those whose metadata is null.
        if (allComponentIds.size() == 0) {
            clear();
            return;
        }

        Set<String> fldIdsToServe = new HashSet<String>();
        for (String fieldId : componentMetaDataMap.keySet()) {
            IEditorComponentMetaData meta = getComponentMetaData(fieldId);
            if (meta == null) {
                continue;
            }
            // A field is dropped as soon as any one of its component IDs is missing from the
            // board, not only when all are; fields with null metadata are kept.
            for (String componentId : meta.getAllComponentIds()) {

                if (!allComponentIds.contains(componentId)) {
                    fldIdsToServe.add(fieldId);
                    break;
                }
            }
        }

        // IDs are collected first and removed afterwards because removing while iterating the key
        // set would throw ConcurrentModificationException.
        if (!fldIdsToServe.isEmpty()) {
            for (String fieldId : fldIdsToServe) {
                removeField(fieldId);
            }
        }
    }

    public void clear() {
        componentMetaDataMap.clear();
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder("------------------");
        for (Iterator it = iterator(); it.hasNext();) {
            Map.Entry entr = (Map.Entry) it.next();
            res.append("\nField ").append((String) entr.getKey());
            res.append("\nMetadata: ").append(entr.getValue());
        }
        return res.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EditorComponentMetaDataHolder) {
            return UtilityFunctions.propertiesEqual(
                    componentMetaDataMap,
                    ((EditorComponentMetaDataHolder) obj).componentMetaDataMap);
        } else {
            return false;
        }
    }

    public void fillWithDataFromHolder(EditorComponentMetaDataHolder holder) {
        // The map is cleared first, so a null holder leaves this one empty, and passing this
        // holder to itself empties it.
        clear();
        if (holder == null) {
            return;
        }
        componentMetaDataMap.putAll(holder.componentMetaDataMap);
    }

    @Override
    public int hashCode() {
        return componentMetaDataMap.hashCode();
    }
}
