/*
 * Base for targeted table fields: subclasses supply the targeting dependencies and the data-source
 * calculations, while the ordinary table calculation here yields no value. The table dependencies
 * are derived from the subscription fields of the targeting dependencies.
 */
package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableFieldBase;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;

import java.util.HashSet;

/**
 * Class for the targeted field calculated based on data source record - not on the table record data
 */
public abstract class RPTAbstractTargetedTableField extends RPTTableFieldBase implements IRPTTargetedTableField {
    /**
     * Create the targeted field based on the specified metadata
     * @param metaData the metadata to create the field based on
     */
    public RPTAbstractTargetedTableField(IRPTTableFieldMetaData metaData) {
        super(metaData);
    }

    public abstract RPTTargetingEventSourceDependency[] getTargetingEventSourceDependencies();

    /**
     * The ordinary calculation runs when a subscription field changed: the value from the
     * previous subscription is dropped until the data source sends the new one.
     */
    public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event) {
        return Double.NaN;
    }

    public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event) {
        // null is the string form of no value, as NaN is for numbers.
        return null;
    }

    /**
     * The field depends on the subscription fields of its targeting sources; null when it
     * depends on all targeted sources.
     */
    public Object[] getDependencies(RPTTableElementSpec spec) {
        RPTTargetingEventSourceDependency[] deps = getTargetingEventSourceDependencies();
        // An empty dependency array gives an empty result; only a null array gives null.
        if (deps != null) {
            // The set drops duplicates across dependencies, and the resulting array has no fixed
            // order: subscriptions [a, b] and [b, c] give a, b and c once each, in any order.
            HashSet subscriptions = new HashSet();
            for (int i = 0; i < deps.length; i++) {
                Object[] ids = deps[i].getSubscriptionFieldIdentifiers();
                for (int e = 0; e < ids.length; e++) {
                    subscriptions.add(ids[e]);
                }
            }
            return subscriptions.toArray();
        }
        return null;
    }
}
