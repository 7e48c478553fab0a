/*
 * Filter field metadata that adds a weight field. Its presentation names the weight field and,
 * when one is set, the filter field.
 */
package com.zalrizo.view.record.tablesummary.metadata;

public class SummaryWeightedAverageFieldMetaData extends SummaryFilterFieldMetaData {

    protected String weightField_;

    public String getWeightField() {
        return weightField_;
    }

    public void setWeightField(String fieldName) {
        weightField_ = fieldName;
    }


    @Override
    public String getPresentation() {
        // An unset filter field adds nothing; for example, weight field qty with no filter gives
        // "Weight field: qty".
        return "Weight field: " + weightField_ +
                (filterFieldName_ != null ? " Filter field: " + filterFieldName_ : "");
    }
}
