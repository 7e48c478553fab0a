/*
 * Table element spec that adds an array of stable field ids to the targeted table spec; clones and
 * equality both take that array into account.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.table.targetedtable.RPTTargetedTableElementSpec;
import com.zalrizo.util.UtilityFunctions;

/**
 * Spec of the client table element, with a set of stable fields.
 */
public class RPTClientTableElementSpec extends RPTTargetedTableElementSpec {
    /**
     * Kept as the given array reference; the getter returns that same array.
     */
    private Object[] stableFields_;

    public RPTClientTableElementSpec(Object[] fieldIds,
                                     Object[] stableFieldIds, Object metaDataId) {
        // No parameters container is given to the base spec.
        super(fieldIds, metaDataId, null);
        stableFields_ = stableFieldIds;
    }

    public RPTClientTableElementSpec(Object[] fieldIds,
                                     Object[] stableFieldIds, Object metaDataId, int maxRowCount) {
        super(fieldIds, metaDataId, null, maxRowCount);
        stableFields_ = stableFieldIds;
    }


    /**
     * The copy shares the original's stable-field array rather than copying its elements.
     */
    public RPTClientTableElementSpec(RPTClientTableElementSpec original) {
        this(original.getFieldIdentifiers(), original.getStableFieldIds(),
             original.getTableMetaDataIdentifier(), original.getMaxRowCount());
    }

    public Object[] getStableFieldIds() {
        return stableFields_;
    }

    @Override
    public Object clone() {
        return new RPTClientTableElementSpec(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RPTClientTableElementSpec)) {
            return false;
        }
        RPTClientTableElementSpec spec = (RPTClientTableElementSpec) obj;
        // Two specs are equal only if the base spec properties match and propertiesEqual holds for
        // the stable field arrays.
        return super.equals(spec)
                && UtilityFunctions.propertiesEqual(stableFields_, spec.stableFields_);
    }

}
