/*
 * Holds summary fields keyed by identifier, plus a separate set of hidden ids, and notifies
 * ChangeListeners after each mutation. A field whose identifier is already present replaces the
 * earlier one. Hiding and unhiding notify only listeners that are not ISummaryCalculators, while
 * field changes notify every listener.
 */
package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SummaryFieldsContainer {

    private HashMap<Object, ISummaryField> fieldsById = new HashMap(11);
    /**
     * Hidden ids need not be registered; they are kept apart from fieldsById.
     */
    private HashSet<Object> hiddenIds = new HashSet(3);

    private ArrayList<ChangeListener> changeListeners = new ArrayList();

    public void add(ISummaryField field) {
        fieldsById.put(field.getIdentifier(), field);
        fireContainerChanged();
    }

    public void add(ISummaryField[] fields) {
        for (int i = 0; i < fields.length; i++) {
            fieldsById.put(fields[i].getIdentifier(), fields[i]);
        }
        fireContainerChanged();
    }

    /**
     * Replaces all fields but keeps hidden ids; add fires a single change.
     */
    public void set(ISummaryField[] fields) {
        fieldsById.clear();
        add(fields);
    }

    /**
     * True only for an id that is registered and not hidden.
     */
    public boolean isExposed(Object fieldId) {
        return !hiddenIds.contains(fieldId) && fieldsById.containsKey(fieldId);
    }

    public void hideField(Object fieldId) {
        hiddenIds.add(fieldId);
        fireContainerChanged(true);
    }

    public void unhideField(Object fieldId) {
        hiddenIds.remove(fieldId);
        fireContainerChanged(true);
    }

    public void setHiddenFields(Object[] fieldIds) {
        hiddenIds.clear();
        UtilityFunctions.addAll(hiddenIds, fieldIds);
        fireContainerChanged(true);
    }

    /**
     * Copies the other container's fields over this one's. Its hidden ids are merged into the
     * existing set rather than replacing it.
     */
    public void setFromContainer(SummaryFieldsContainer container) {
        fieldsById.clear();
        Object[] fieldIds = container.getRegisteredIds();
        for (int i = 0; i < fieldIds.length; i++) {
            fieldsById.put(fieldIds[i], container.get(fieldIds[i]));
        }
        hiddenIds.addAll(container.hiddenIds);
        fireContainerChanged();
    }

    public void removeAll() {
        // Fires only when something was actually removed.
        if (!fieldsById.isEmpty()) {
            fieldsById.clear();
            fireContainerChanged();
        }
    }

    /**
     * Fires even if none of the ids were registered; hidden ids are left untouched.
     */
    public void remove(Object... ids) {
        for (int i = 0; i < ids.length; i++) {
            fieldsById.remove(ids[i]);
        }
        fireContainerChanged();
    }

    public ISummaryField get(Object id) {
        return fieldsById.get(id);
    }

    public boolean isRegistered(Object id) {
        return fieldsById.containsKey(id);
    }

    /**
     * Order follows the HashMap and is unspecified.
     */
    public Object[] getRegisteredIds() {
        return fieldsById.keySet().toArray();
    }

    public Object[] getSourceFieldIds() {
        // ids of all fields not calculated from sibling fields, plus the hidden ids
        Set<Object> ids = new HashSet();
        for (Map.Entry<Object, ISummaryField> entry : fieldsById.entrySet()) {
            if (!(entry.getValue() instanceof ISiblingDependentSummaryField)) {
                ids.add(entry.getKey());
            }
        }

        // Hidden ids are added even when no field is registered under them.
        ids.addAll(hiddenIds);

        return ids.toArray();
    }

    public int getCount() {
        return fieldsById.size();
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    protected void fireContainerChanged() {
        fireContainerChanged(false);
    }

    protected void fireContainerChanged(boolean changeVisualOrder) {
        // Walking backwards by index lets a listener remove itself during notification without
        // skipping another; each listener gets its own event.
        for (int i = changeListeners.size() - 1; i >= 0; i--) {
            if (changeVisualOrder && changeListeners.get(i) instanceof ISummaryCalculator) continue;
            changeListeners.get(i).stateChanged(new ChangeEvent(this));
        }
    }
}
