/*
 * Table element spec that adds no state to its base and only overrides clone so copies keep this
 * type.
 */
package com.zalrizo.report.table.persisting;

import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.IParametersContainer;

/**
 * Spec of a table element whose rows are persisted. It has no settings of
 * its own beyond those of a table element, so its spec editor is the empty one.
 */
public class RPTPersistingTableElementSpec extends RPTTableElementSpec {

    /**
     * All arguments go to the base spec unchanged.
     */
    public RPTPersistingTableElementSpec(Object[] fieldIds,
                                         Object tableMetaDataIdentifier, IParametersContainer parameters,
                                         int maxRowCount) {
        super(fieldIds, tableMetaDataIdentifier, parameters, maxRowCount);
    }

    /**
     * Used by clone, so a clone keeps this spec type.
     */
    public RPTPersistingTableElementSpec(RPTPersistingTableElementSpec spec) {
        super(spec);
    }

    @Override
    public Object clone() {
        // Uses the copy constructor rather than Object.clone, so the copy is made by the base
        // spec's copy constructor.
        return new RPTPersistingTableElementSpec(this);
    }

}
