package com.zalrizo.report.tree.fields.aon;

/**
 * Metadata of an All-or-None tree field: the field shows its multi value when
 * the values it summarizes differ.
 */
public interface IRPTAoNTreeFieldMetaData
{
    /**
     * @return text of the multi value, or null for the default one
     */
    public String getMultiValue();
}
