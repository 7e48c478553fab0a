/*
 * Builds a table element whose rows are pass-through records, each reading its field values from
 * the input record it wraps. A static creator is made on the first request and reused. It maps
 * this class to its spec class and turns a structure exception from the constructor into a report
 * creation exception. Only record wrapping is overridden; all other behaviour comes from
 * RPTTableElement.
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

/**
 * RPTPassThroughTableElement is an implementation of {@link RPTTableElement} which uses {@link RPTPassThroughTableRecord} to wrap
 * the input records.
 */
public class RPTPassThroughTableElement extends RPTTableElement
{

    /**
     * Constructs a new RPTPassThroughTableElement from the given spec.
     */
    public RPTPassThroughTableElement(RPTPassThroughTableElementSpec spec) throws RPTElementStructureException
    {
        super(spec);
    }

    /**
     * Stays null until getDefaultElementCreator first runs, and is shared by every later call.
     */
    private static IRPTElementCreator DefaultElementCreator_ = null;

    public static IRPTElementCreator getDefaultElementCreator()
    {
        if (DefaultElementCreator_ == null)
        {
            DefaultElementCreator_ = new RPTAbstractElementCreator()
            {

                public Class getElementClass()
                {
                    return RPTPassThroughTableElement.class;
                }

                public Class getElementSpecClass()
                {
                    return RPTPassThroughTableElementSpec.class;
                }

                public IRPTElement createReportElement(IRPTElementSpec elementSpec) throws RPTReportCreationException
                {
                    try
                    {
                        // The cast requires a RPTPassThroughTableElementSpec; any other spec type
                        // throws ClassCastException here.
                        return new RPTPassThroughTableElement((RPTPassThroughTableElementSpec) elementSpec);
                    } catch (RPTElementStructureException ex)
                    {
                        throw new RPTReportCreationException(ex);
                    }
                }
            };
        }
        return DefaultElementCreator_;
    }

    /**
     * Wraps the given record in a {@link RPTPassThroughTableRecord}.
     */
    protected IRPTTableRecord createTableRecord(IRPTRecord wrappedRecord, RPTEvent causeEvent)
    {
        // The cause event plays no part. The wrapper keeps only a reference to the record, so its
        // fields follow later changes to that record.
        return new RPTPassThroughTableRecord(wrappedRecord);
    }
}
