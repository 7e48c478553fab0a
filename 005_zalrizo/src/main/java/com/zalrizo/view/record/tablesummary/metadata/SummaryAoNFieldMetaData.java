/*
 * Summary field metadata carrying one multi value string, which its presentation text reports.
 */
package com.zalrizo.view.record.tablesummary.metadata;

public class SummaryAoNFieldMetaData extends SummaryFieldMetaData {
    protected String multiValue_;

    public String getMultiValue() {
        return multiValue_;
    }

    public void setMultiValue(String multiValue) {
        multiValue_ = multiValue;
    }

    @Override
    public String getPresentation() {
        // String concatenation turns an unset value into the text null.
        return "Multi value: " + multiValue_;
    }
}
