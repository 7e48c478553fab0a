/*
 * Stores the settings of a query type that works on the active records. They are kept as
 * attributes of an XMLData element: a filter expression, a limit on how many active records may be
 * selected, and a limit on how many distinct substituted values are allowed. Each setter removes
 * its attribute when given its default-like value, and each getter returns a fixed default when
 * the attribute is absent. So the stored XML holds only non-default settings. setData must be
 * called before any accessor.
 */
package com.zalrizo.app.report.client.querytype;

import com.zalrizo.report.querytype.view.IRPTReportQuerySpec;
import com.zalrizo.util.xml.XMLData;

/**
 * The spec for the <code>RPTActiveRecordMultiReportQueryType</code> query type.
 * @see RPTActiveRecordMultiReportQueryType
 */
public class RPTActiveRecordMultiReportQuerySpec implements IRPTReportQuerySpec
{

    static final String PARAMETERS_TAG = "Parameters";
    static final String EXPRESSION_ATTR = "expression";
    static final String ACTIVE_RECORDS_LIMIT_ATTR = "activeRecordsLimit";
    static final String UNIQUE_RECORDS_LIMIT_ATTR = "uniqueRecordsLimit";

    private XMLData data;

    /**
     * Called by the query type's initializeSpec hook. It sets nothing up.
     */
    void initialize()
    {

    }

    public XMLData getData()
    {
        return data;
    }

    public void setData(XMLData data)
    {
        this.data = data;
    }

    public boolean editBeforeApplying()
    {
        return false;
    }

    public void setExpression(String expression)
    {
        // A null or whitespace-only expression removes the attribute, and getExpression then
        // returns the empty string.
        if (expression == null || expression.trim().length() <= 0)
            data.removeAttribute(EXPRESSION_ATTR);
        else
            data.setAttributeValue(EXPRESSION_ATTR, expression);
    }

    public String getExpression()
    {
        return data.getAttributeStringValue(EXPRESSION_ATTR, "");
    }

    public void setActiveRecordsLimit(int activeRecordsLimit)
    {
        // A value of 1 is stored as an absent attribute, and the getter's default turns it back
        // into 1. Negative values are also removed and so read back as 1: set(-5) makes get()
        // return 1. Zero is stored as given, and the query type then rejects any selection.
        if (activeRecordsLimit < 0 || activeRecordsLimit == 1)
        {
            data.removeAttribute(ACTIVE_RECORDS_LIMIT_ATTR);
        } else
        {
            data.setAttributeValue(ACTIVE_RECORDS_LIMIT_ATTR, activeRecordsLimit);
        }
    }

    public int getActiveRecordsLimit()
    {
        return data.getAttributeIntegerValue(ACTIVE_RECORDS_LIMIT_ATTR, 1);
    }

    public void setUniqueRecordsLimit(int value)
    {
        // Zero or a negative value removes the attribute and reads back as 0. The copying builder
        // treats 0 as no limit on distinct values.
        if (value <= 0)
        {
            data.removeAttribute(UNIQUE_RECORDS_LIMIT_ATTR);
        } else
        {
            data.setAttributeValue(UNIQUE_RECORDS_LIMIT_ATTR, value);
        }
    }

    public int getUniqueRecordsLimit()
    {
        return data.getAttributeIntegerValue(UNIQUE_RECORDS_LIMIT_ATTR, 0);
    }
}
