package com.zalrizo.report.table;

import com.zalrizo.report.table.targetedtable.RPTTargetedTableElementSpec;
import com.zalrizo.util.IParametersContainer;

/**
 * Spec of base table element implementation for tables where
 * almost all the information is just copied directly from selected record fields.
 */
public class RPTCopyingTableElementSpec extends RPTTargetedTableElementSpec {

    public RPTCopyingTableElementSpec(Object[] fieldIds,
                                      Object tableMetaDataIdentifier, IParametersContainer parameters,
                                      int maxRowCount) {
        super(fieldIds, tableMetaDataIdentifier, parameters, maxRowCount);
    }

    /**
     * Used by clone, so a clone keeps this spec type.
     */
    public RPTCopyingTableElementSpec(RPTCopyingTableElementSpec spec) {
        super(spec);
    }

    @Override
    public Object clone() {
        return new RPTCopyingTableElementSpec(this);
    }

}
