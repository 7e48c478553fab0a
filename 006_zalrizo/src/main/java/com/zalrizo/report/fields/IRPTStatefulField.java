package com.zalrizo.report.fields;

/**
 * <code>IRPTStatefulField</code> represents a field that needs to
 * collect some state during report mask passing.
 */
public interface IRPTStatefulField extends IRPTField, IRPTDataSharingCalculatable
{
}
