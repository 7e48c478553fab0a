/*
 * Exception raised when a chart format rule spec fails its structure check;
 * VChartFormatEditorPanel catches it around checkStructure and shows its message as a warning. All
 * instances share one SimpleMessageProvider for message lookup.
 */
package com.zalrizo.view.chart.format;

import com.zalrizo.util.ExceptionBase;
import com.zalrizo.util.IStringResourceProvider;
import com.zalrizo.util.SimpleMessageProvider;

/**
 * Thrown if chart formatting rule structure is invalid
 */
public class ChartFormatRuleStructureException extends ExceptionBase
{
    private static final long serialVersionUID = 1L;

    private static final IStringResourceProvider messageProvider = new SimpleMessageProvider();

    public ChartFormatRuleStructureException()
    {
        super();
    }

    public ChartFormatRuleStructureException(String message)
    {
        super(message);
    }

    public ChartFormatRuleStructureException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected IStringResourceProvider getMessageProvider()
    {
        return messageProvider;
    }

    /**
     * The code itself serves as the message key, with no prefix or changes.
     */
    protected String generateMessageKey(String code)
    {
        return code;
    }
}
