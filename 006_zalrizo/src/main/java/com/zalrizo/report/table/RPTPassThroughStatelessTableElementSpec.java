/*
 * Spec for the pass-through stateless table element. It adds no fields and hands every argument to
 * the stateless spec, and clone copies through the copy constructor.
 */
package com.zalrizo.report.table;

import com.zalrizo.util.IParametersContainer;

public class RPTPassThroughStatelessTableElementSpec extends RPTStatelessTableElementSpec
{

    public RPTPassThroughStatelessTableElementSpec(RPTPassThroughStatelessTableElementSpec other)
    {
        super(other);
    }

    public RPTPassThroughStatelessTableElementSpec(Object[] fieldsColumnValues, Object tableMetaDataIdentifier, IParametersContainer modifiablePropertiesMap)
    {
        super(fieldsColumnValues, tableMetaDataIdentifier, modifiablePropertiesMap);
    }

    public Object clone()
    {
        return new RPTPassThroughStatelessTableElementSpec(this);
    }
}
