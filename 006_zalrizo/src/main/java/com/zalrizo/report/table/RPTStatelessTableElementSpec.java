/*
 * Spec for the stateless table element. It holds no fields of its own, its constructors defer to
 * the table element spec, and clone copies through the copy constructor.
 */
package com.zalrizo.report.table;

import com.zalrizo.util.IParametersContainer;

public class RPTStatelessTableElementSpec extends RPTTableElementSpec
{
    static final long serialVersionUID = 1028830033869677391L;

    public RPTStatelessTableElementSpec(RPTStatelessTableElementSpec toCopy)
    {
        super(toCopy);
    }

    public RPTStatelessTableElementSpec(Object[] fieldsColumnValues, Object tableMetaDataIdentifier, IParametersContainer modifiablePropertiesMap)
    {
        super(fieldsColumnValues, tableMetaDataIdentifier, modifiablePropertiesMap);
    }

    public Object clone()
    {
       return new RPTStatelessTableElementSpec(this);
    }
}
