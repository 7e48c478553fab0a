/*
 * Holds the defaulters an editor uses: one for when editing starts, one for when it finishes, and
 * one per field id for when that field changes. Each getter and setter synchronizes on the
 * instance, so a single call sees the fields and map in one consistent state. Equality treats a
 * missing start or finish defaulter the same as one with no rules. Per-field entries, however,
 * must match exactly.
 */
package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.defaulting.IDefaulter;

import java.util.HashMap;
import java.util.Set;

public class EditorHandlerConfiguration implements IEditorHandlerConfiguration {
    private IDefaulter onEditingStartedDefaulter_;
    private IDefaulter onEditingFinishedDefaulter_;
    /**
     * Keyed by field id, and setting a defaulter for an id that is already present replaces the
     * old one.
     */
    private HashMap<Object, IDefaulter> onFieldChangedDefaulters_ = new HashMap<>();

    public EditorHandlerConfiguration() {
    }

    public synchronized IDefaulter getOnEditingStartedDefaulter() {
        return onEditingStartedDefaulter_;
    }

    public synchronized void setOnEditingStartedDefaulter(IDefaulter defaulter) {
        onEditingStartedDefaulter_ = defaulter;
    }

    public synchronized IDefaulter getOnFieldChangedDefaulter(Object fieldId) {
        return onFieldChangedDefaulters_.get(fieldId);
    }

    public synchronized void setOnFieldChangedDefaulter(Object fieldId, IDefaulter defaulter) {
        onFieldChangedDefaulters_.put(fieldId, defaulter);
    }

    public synchronized IDefaulter getOnEditingFinishedDefaulter() {
        return onEditingFinishedDefaulter_;
    }

    public synchronized void setOnEditingFinishedDefaulter(IDefaulter defaulter) {
        onEditingFinishedDefaulter_ = defaulter;
    }

    /**
     * Returns a snapshot array, so callers can iterate over it while the map changes.
     */
    public synchronized Object[] getOnFieldChangedIds() {
        return onFieldChangedDefaulters_.keySet().toArray();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof EditorHandlerConfiguration) {
            EditorHandlerConfiguration config = (EditorHandlerConfiguration) obj;
            // Per-field defaulters are compared with map equality, so an id mapped to an empty
            // defaulter differs from an id that has no entry.
            return compareDefaulters(onEditingStartedDefaulter_, config.onEditingStartedDefaulter_) &&
                    compareDefaulters(onEditingFinishedDefaulter_, config.onEditingFinishedDefaulter_) &&
                    onFieldChangedDefaulters_.equals(config.onFieldChangedDefaulters_);
        }

        return false;
    }

    /**
     * Returns the map's live key set view, not a copy. Removing a key from it removes that field's
     * defaulter, and later changes to the map show through it.
     */
    public synchronized Set<Object> getOnFieldChangedKeys() {
        return onFieldChangedDefaulters_.keySet();
    }

    public synchronized int getOnFieldChangedCount() {
        return onFieldChangedDefaulters_.size();
    }

    public synchronized boolean hasFieldDefaulter(Object fieldId) {
        return onFieldChangedDefaulters_.containsKey(fieldId);
    }

    public synchronized void removeFieldDefaulter(Object fieldId) {
        onFieldChangedDefaulters_.remove(fieldId);
    }

    /**
     * Removes only the per-field defaulters; the start and finish defaulters stay in place.
     */
    public synchronized void clear() {
        onFieldChangedDefaulters_.clear();
    }

    /**
     * A defaulter counts as empty when it is null or its rules container has no rules. Two empties
     * match; otherwise d1 must be non-null and equal to d2, so null against a defaulter with one
     * rule gives false.
     */
    private boolean compareDefaulters(IDefaulter d1, IDefaulter d2) {
        boolean isEmpty1 = d1 == null || d1.getDefaulterRules().getRuleCount() == 0;
        boolean isEmpty2 = d2 == null || d2.getDefaulterRules().getRuleCount() == 0;
        return (isEmpty1 && isEmpty2) || (d1 != null && d1.equals(d2));
    }

    @Override
    public String toString() {
        // Defaulters are printed through string concatenation, so a missing one shows as "null";
        // the per-field entries come from a snapshot of the ids.
        StringBuilder sb = new StringBuilder("[" + getClass().getName() + "\n");
        sb.append("OnEditingStartedDefaulter:\n");
        sb.append(getOnEditingStartedDefaulter() + "\n");
        sb.append("OnEditingFinishedDefaulter:\n");
        sb.append(getOnEditingFinishedDefaulter() + "\n");
        Object[] fileds = getOnFieldChangedIds();
        for (Object fieldId : fileds) {
            sb.append(fieldId + " - when changed\n");
            sb.append(getOnFieldChangedDefaulter(fieldId) + "\n");
        }
        sb.append("]");
        return sb.toString();
    }
}
