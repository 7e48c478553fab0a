package com.zalrizo.report.view.util.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.value.Value;

import org.junit.Test;

/**
 * Custom fields of a view: their copies and the fields they add to a view's own.
 */
public class RPTCustomFieldMetaDataTest
{
    @Test
    public void copyKeepsOwnExtraAttributes()
    {
        RPTCustomFieldMetaData field = new RPTCustomFieldMetaData(new AbstractFieldMetaData(0, "Spread", Value.typeDouble));
        RPTCustomFieldMetaData copy = (RPTCustomFieldMetaData) field.clone();

        copy.setAttribute(RPTCustomFieldMetaData.EXTRA_ATTRIBUTE_GROUPING_ENABLED, Boolean.TRUE);

        assertEquals(Boolean.TRUE, copy.getAttribute(RPTCustomFieldMetaData.EXTRA_ATTRIBUTE_GROUPING_ENABLED));
        assertNull(field.getAttribute(RPTCustomFieldMetaData.EXTRA_ATTRIBUTE_GROUPING_ENABLED));
    }

    @Test
    public void fieldCountMatchesFieldIds()
    {
        FieldsMetaData base = new FieldsMetaData();
        base.addFieldMetaData(new AbstractFieldMetaData(0, "Symbol", Value.typeAlphaNumeric));
        base.addFieldMetaData(new AbstractFieldMetaData(1, "Qty", Value.typeInteger));
        RPTConsolidatedFieldsMetaData fields = new RPTConsolidatedFieldsMetaData(base);
        // a custom Qty takes the place of the view's own
        fields.addFieldMetaData(new AbstractFieldMetaData(1, "Qty", Value.typeInteger));
        fields.addFieldMetaData(new AbstractFieldMetaData(2, "Spread", Value.typeDouble));

        assertEquals(3, fields.getFieldCount());
        assertEquals(fields.getAllFieldIds().length, fields.getFieldCount());
    }
}
