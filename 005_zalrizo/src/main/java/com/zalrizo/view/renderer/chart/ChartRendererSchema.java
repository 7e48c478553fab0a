/*
 * Maps string ids to chart format rule specs and supports lookup, replacement, removal and deep
 * cloning. Equality and hash code both come from the map contents, and a clone holds a clone of
 * every spec, so editing a copy never changes the original.
 */
package com.zalrizo.view.renderer.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;

import java.util.HashMap;
import java.util.Iterator;

/** Holds all format rules  for chart
 */
public class ChartRendererSchema implements Cloneable {

    /** contains the format rules  */
    private HashMap formatRuleSpecs = new HashMap();

    /**
     * Return format spec by id
     */
    public IChartFormatRuleSpec getFormatRuleSpec(String id) {
        // Returns null when no spec is stored under the id.
        return (IChartFormatRuleSpec)this.formatRuleSpecs.get(id);
    }

    /**
     * Stores format spec
     */
    public void setFormatRuleSpec(String id, IChartFormatRuleSpec formatSpec) {
        // A spec stored under an existing id replaces the previous one.
        this.formatRuleSpecs.put(id, formatSpec);
    }

    /**
     * Try to reset rule by id
     */
    public void reset(String id) {
        // Removing an id that is not present does nothing.
        this.formatRuleSpecs.remove(id);
    }

    public void resetAll() {
        this.formatRuleSpecs.clear();
    }

    /**
     * Returns all rules
     */
    public IChartFormatRuleSpec[] getChartFormatRuleSpecs() {
        // The array follows HashMap iteration order, which is not the order of insertion.
        IChartFormatRuleSpec[] rules = new IChartFormatRuleSpec[formatRuleSpecs.size()];
        formatRuleSpecs.values().toArray(rules);
        return rules;
    }

    public boolean isEmpty() {
        return this.formatRuleSpecs.size() == 0;
    }

    public Object clone() {
        try {
            ChartRendererSchema clone = (ChartRendererSchema)super.clone();

            // A new map is built because super.clone() would leave the clone sharing this map.
            // Each spec is cloned so that the two schemas are fully independent.
            HashMap clonedFormatRuleSpecs = new HashMap();

            Iterator i = this.formatRuleSpecs.keySet().iterator();

            for (; i.hasNext();) {
                Object key = i.next();

                clonedFormatRuleSpecs.put(key, ((IChartFormatRuleSpec)formatRuleSpecs.get(key)).clone());
            }

            clone.formatRuleSpecs = clonedFormatRuleSpecs;

            return clone;

        }
        catch (CloneNotSupportedException e) {
            // is not possible
            throw new InternalError();
        }
    }

    public int hashCode() {
        return this.formatRuleSpecs.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChartRendererSchema)) {
            return false;
        }

        ChartRendererSchema that = (ChartRendererSchema)obj;

        return UtilityFunctions.eq(this.formatRuleSpecs, that.formatRuleSpecs);
    }

    public String toString() {
        return this.formatRuleSpecs.toString();
    }

}
