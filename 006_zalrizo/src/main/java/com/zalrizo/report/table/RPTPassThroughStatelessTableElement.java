/*
 * Builds a stateless table element whose rows are pass-through records, so each forwarded table
 * record reads its field values from the input record it wraps. The static creator is made on
 * first request and reused. It maps this element class to its spec class and builds elements from
 * a spec. Record handling is inherited, and only the wrapping step is overridden here.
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
 * RPTPassThroughStatelessTableElement is an implementation of {@link RPTStatelessTableElement} which uses
 * {@link RPTPassThroughTableRecord} to wrap the input records.
 */
public class RPTPassThroughStatelessTableElement extends RPTStatelessTableElement
{

    /**
     * Constructs a new RPTPassThroughStatelessTableElement from the given spec.
     */
    public RPTPassThroughStatelessTableElement(RPTPassThroughStatelessTableElementSpec spec) throws RPTElementStructureException
    {
        super(spec);
    }

    /**
     * Null until the first call to getDefaultElementCreator, which fills it; later calls return
     * that same creator.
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
                    return RPTPassThroughStatelessTableElement.class;
                }

                public Class getElementSpecClass()
                {
                    return RPTPassThroughStatelessTableElementSpec.class;
                }

                public IRPTElement createReportElement(IRPTElementSpec elementSpec) throws RPTReportCreationException
                {
                    try
                    {
                        // A spec that is not a RPTPassThroughStatelessTableElementSpec fails this
                        // cast with a ClassCastException, which is not caught below.
                        return new RPTPassThroughStatelessTableElement((RPTPassThroughStatelessTableElementSpec) elementSpec);
                    } catch (RPTElementStructureException ex)
                    {
                        // A spec the element constructor rejects is reported as a report creation
                        // failure that wraps the structure exception.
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
        // The cause event is ignored. The wrapper holds a reference to the record rather than its
        // values, so reads always reflect the record's current state.
        return new RPTPassThroughTableRecord(wrappedRecord);
    }
    
    private Object eventSource_;
}
