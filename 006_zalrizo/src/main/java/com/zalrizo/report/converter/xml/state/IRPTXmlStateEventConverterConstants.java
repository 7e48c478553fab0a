package com.zalrizo.report.converter.xml.state;

/**
 * Shared by the converters between state events and their XML form.
 */
public interface IRPTXmlStateEventConverterConstants
{
}
