/*
 * Summary field metadata that names four source fields (instrument, side, price and quantity),
 * each stored as a field name string. It adds no presentation of its own, so the inherited one
 * applies: the field instance's type string plus the target field name.
 */
package com.zalrizo.view.record.tablesummary.metadata;

public class SummaryFieldAvgPxMetaData extends SummaryFieldMetaData {

    private String instrumentField;

    private String sideField;

    private String priceField;

    private String qtyField;


    /**
     * The accessors are final, so subclasses cannot redefine how these names are stored or read.
     */
    public final String getPriceField() {
        return priceField;
    }

    public final void setPriceField(String priceField) {
        this.priceField = priceField;
    }

    public final String getQtyField() {
        return qtyField;
    }

    public final void setQtyField(String qtyField) {
        this.qtyField = qtyField;
    }

    public final String getInstrumentField() {
        return instrumentField;
    }

    public final void setInstrumentField(String instrument) {
        this.instrumentField = instrument;
    }

    public final String getSideField() {
        return sideField;
    }

    public final void setSideField(String side) {
        this.sideField = side;
    }

}
