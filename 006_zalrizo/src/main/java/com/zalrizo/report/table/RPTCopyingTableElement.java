/*
 * Table element whose records copy values straight from source records. It pairs
 * RPTCopyingTableData with RPTCopyingTableRecord so that only fields missing from the source are
 * calculated. A lazily built creator lets a factory build it from a RPTCopyingTableElementSpec.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableElement;

/**
 * Base table element implementation for tables where almost all the
 * information is just copied directly from selected record fields.
 */
public class RPTCopyingTableElement extends RPTTargetedTableElement {
    private static IRPTElementCreator defaultElementCreator_;

    public RPTCopyingTableElement(RPTCopyingTableElementSpec spec)
            throws RPTElementStructureException {
        super(spec);
    }

    public static IRPTElementCreator getDefaultElementCreator() {
        // Built on the first call and returned on every later call.
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new RPTAbstractElementCreator() {
                @Override
                public Class getElementClass() {
                    return RPTCopyingTableElement.class;
                }

                public Class getElementSpecClass() {
                    return RPTCopyingTableElementSpec.class;
                }

                public IRPTElement createReportElement(IRPTElementSpec spec)
                        throws RPTReportCreationException {
                    try {
                        // The cast expects a RPTCopyingTableElementSpec, matching
                        // getElementSpecClass.
                        return new RPTCopyingTableElement((RPTCopyingTableElementSpec) spec);
                    }
                    catch (RPTElementStructureException ex) {
                        // Structure errors from the constructor are rethrown wrapped as report
                        // creation errors.
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return defaultElementCreator_;
    }

    @Override
    protected RPTTableData createTableData() {
        return new RPTCopyingTableData(getTableSpec());
    }

    @Override
    protected IRPTTableRecord createTableRecord(
            IRPTRecord record, RPTEvent event) {
        IRPTTableRecord tableRecord = new RPTCopyingTableRecord(
                (RPTCopyingTableData) getTableData(), record);
        // By this point the record constructor has copied the source values, so this calculation
        // fills only the fields the copying table data marks as absent from the source.
        tableRecord.calculateFieldValues(this, event, RPTCalculationReason.REGULAR);
        tableRecord.setSourceRecord(null);
        return tableRecord;
    }



}
