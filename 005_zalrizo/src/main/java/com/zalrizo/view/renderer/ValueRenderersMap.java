/*
 * A container that maps keys to value renderers and delegates each operation to one internal map.
 * Cloning copies the instance and then gives the copy its own map filled with clones of every
 * renderer, so a copy and its source never share renderer objects. The key and renderer arrays are
 * sized from the map and filled from its key and value views.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.map.OrderedMap;

import java.util.Map;

public class ValueRenderersMap
    implements IValueRenderersMap, Cloneable {

    protected Map<Object, ValueRenderer> valueRenderersMap_;

    public ValueRenderersMap() {
        this.valueRenderersMap_ = new OrderedMap();
    }

    public boolean isEmpty() {
        return this.valueRenderersMap_.isEmpty();
    }

    public void put(final Object key, final ValueRenderer valueRenderer) {
        this.valueRenderersMap_.put(key, valueRenderer);
    }

    public void remove(final Object key) {
        this.valueRenderersMap_.remove(key);
    }

    public boolean containsKey(final Object key) {
        return this.valueRenderersMap_.containsKey(key);
    }

    /**
     * Asks each stored renderer to drop its unused fields; an empty map does nothing.
     */
    public void removeUnusedFields() {
        for (ValueRenderer vr : this.valueRenderersMap_.values()) {
            vr.removeUnusedFields();
        }
    }

    public ValueRenderersMap clone() {
        try {
            // super.clone() copies only the field reference, so the next line replaces the map
            // before anything is put into it; otherwise the copy would write into the source's
            // map.
            ValueRenderersMap clone = (ValueRenderersMap) super.clone();
            clone.valueRenderersMap_ = new OrderedMap(17, 1f);
            for (Map.Entry<Object, ValueRenderer> entry : this.valueRenderersMap_.entrySet()) {
                clone.valueRenderersMap_.put(entry.getKey(), entry.getValue().clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // won't happen
            throw new InternalError(e.toString());
        }
    }

    public ValueRenderer get(final Object key) {
        return this.valueRenderersMap_.get(key);
    }

    public Object[] getKeys() {
        return this.valueRenderersMap_.keySet().toArray(new Object[this.valueRenderersMap_.size()]);
    }

    public ValueRenderer[] getValueRenderers() {
        return this.valueRenderersMap_.values().toArray(new ValueRenderer[this.valueRenderersMap_.size()]);
    }

    public int size() {
        return this.valueRenderersMap_.size();
    }

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueRenderersMap)) {
            return false;
        }
        // Two instances are equal when their internal maps are equal, which compares the stored
        // renderers with their own equals.
        return this.valueRenderersMap_.equals(((ValueRenderersMap) obj).valueRenderersMap_);
    }

    public String toString() {
        return this.valueRenderersMap_.toString();
    }


}
