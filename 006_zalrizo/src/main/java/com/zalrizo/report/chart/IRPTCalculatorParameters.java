/*
 * Parameters are listed by index to get their identifiers, and each value is then looked up by its
 * identifier; implementations are serializable.
 */
package com.zalrizo.report.chart;

/**
 * Parameters of a coordinate or label calculator, by identifier.
 */
public interface IRPTCalculatorParameters extends java.io.Serializable
{
    public int getParameterCount();

    public Object getParameterIdentifierAt(int index);

    public Object getParameterValue(Object parameterId);
}
