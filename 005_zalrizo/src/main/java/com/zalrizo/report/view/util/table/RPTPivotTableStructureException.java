/*
 * Signals that a pivot table's structure cannot be used: it is missing, invalid or has too many
 * column groupings. The error code is fixed by the chosen factory method. Only the wrong-structure
 * case carries a detail text, which getValueProvider exposes under the key "error".
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.util.IValueProvider;

public class RPTPivotTableStructureException extends RPTViewStructureException
{
    private static final long serialVersionUID = 1L;
    protected static final String UNDEFINED_PIVOT_STRUCTURE = "UndefinedPivotStucture";
    protected static final String WRONG_PIVOT_STRUCTURE = "WrongPivotStucture";
    protected static final String TOO_MANY_PIVOT_COLUMNS = "TooManyPivotColumns";
    private String detail;

    public RPTPivotTableStructureException(String errorCode)
    {
        // The code is stored through the inherited setErrorCode; detail stays null unless
        // createWrongPivotStucture sets it.
        setErrorCode(errorCode);
    }

    public static RPTPivotTableStructureException createUndefinedPivotStructure()
    {
        return new RPTPivotTableStructureException("UndefinedPivotStucture");
    }

    /**
     * The detail is the message collected by PivotStructure.isValid in
     * RPTPivotTableViewSettings.checkStructure.
     */
    public static RPTPivotTableStructureException createWrongPivotStucture(String detail)
    {
        RPTPivotTableStructureException exc = new RPTPivotTableStructureException("WrongPivotStucture");
        exc.detail = detail;
        return exc;
    }

    public static RPTPivotTableStructureException createTooManyPivotColumns()
    {
        return new RPTPivotTableStructureException("TooManyPivotColumns");
    }

    public IValueProvider getValueProvider()
    {
        return new IValueProvider()
        {
            public Object getValue(Object key)
            {
                // Calls equals on the key, so a null key throws NullPointerException. Any other
                // key, or a missing detail, yields null.
                if (key.equals("error"))
                {
                    return RPTPivotTableStructureException.this.detail;
                }
                return null;
            }
        };
    }
}
