/*
 * Summary field metadata that names a filter field and presents only that name, replacing the
 * inherited type-based presentation.
 */
package com.zalrizo.view.record.tablesummary.metadata;

public  class SummaryFilterFieldMetaData extends SummaryFieldMetaData {
    /**
     * This is protected so a subclass presentation can read it directly.
     */
    protected String filterFieldName_;

    public String getFilterField() {
        return filterFieldName_;
    }

    public void setFilterField(String fieldName) {
        filterFieldName_ = fieldName;
    }

    @Override
    public String getPresentation() {
        return "Filter field: " + filterFieldName_;
    }
}
