/*
 * Spec for the pass-through table element. It adds no state, and each constructor passes its
 * arguments unchanged to the table element spec.
 */
package com.zalrizo.report.table;

import com.zalrizo.util.IParametersContainer;

public class RPTPassThroughTableElementSpec extends RPTTableElementSpec
{
    static final long serialVersionUID = -9092558139712068539L;

    public RPTPassThroughTableElementSpec(RPTPassThroughTableElementSpec toCopy)
    {
        super(toCopy);
    }

    public RPTPassThroughTableElementSpec(Object[] fieldsColumnValues, Object tableMetaDataIdentifier, IParametersContainer modifiablePropertiesMap)
    {
        super(fieldsColumnValues, tableMetaDataIdentifier, modifiablePropertiesMap);
    }

    /**
     * Same as the three-argument form, except that maxRowCount is also passed on to the
     * superclass.
     */
    public RPTPassThroughTableElementSpec(Object[] fieldsColumnValues, Object tableMetaDataIdentifier, IParametersContainer modifiablePropertiesMap, int maxRowCount)
    {
        super(fieldsColumnValues, tableMetaDataIdentifier, modifiablePropertiesMap, maxRowCount);
    }

    public Object clone()
    {
        // Copies through the copy constructor, so the clone keeps this subclass type.
        return new RPTPassThroughTableElementSpec(this);
    }
}
