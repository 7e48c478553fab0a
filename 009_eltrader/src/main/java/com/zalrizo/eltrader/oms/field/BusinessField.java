/*
 * Base class for OMS business fields. Each instance carries a tag, a type looked up in
 * OMSBusinessFieldsMetaData, and one reusable value_ that the getters fill and return. The visit
 * methods compute a value through the getValueFor methods, which by default all route to
 * getValueForTradeEntity, and store it as the entity's actual value for the tag. Subclasses
 * override the getters or the visit hooks. Here the hooks that take a child or a market record
 * either do nothing or fall back to the single-entity visit.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldMetaData;

import java.util.Hashtable;

public class BusinessField {
    /**
     * Leaves value_ null; getValueForTradeEntity creates it on first use.
     */
    public BusinessField() {
        parameterized_ = false;
    }

    public BusinessField(int tagValue) {
        parameterized_ = false;
        tag_ = tagValue;
        final AbstractFieldMetaData metadata = OMSBusinessFieldsMetaData.getFieldMetaData(tagValue);
        // With no metadata for the tag, the type falls back to 0, and value_ is built with that
        // type.
        type_ = null == metadata ? 0 : ((BaseFieldMetaData)metadata).getType();
        value_ = new ELTValue(type_);
    }

    /**
     * Updates the tag and type and resets the reference count to 0, but leaves value_ as it was.
     */
    public void setTag(int tagValue)
    {
        tag_ = tagValue;
        final AbstractFieldMetaData metadata = OMSBusinessFieldsMetaData.getFieldMetaData(tagValue);
        type_ = null == metadata ? 0 : ((BaseFieldMetaData)metadata).getType();
        refCount_ = 0;
    }

    /**
     * Equality rests on the tag and the parameterized flag, and on the report id only when
     * parameterized; refCount_ and params_ play no part.
     */
    public boolean equals(Object o)
    {
        if(null == o)
            return false;

        BusinessField field = (BusinessField)o;

        if (tag_ != field.tag())
            return false;
        else
        if (isParameterized() != field.isParameterized())
            return false;
        else
        if (isParameterized() && !reportId().equals(field.reportId()))
            return false;

        return true;
    }

    /**
     * Returns the count after incrementing; setTag resets it to 0.
     */
    public int increaseCount() {
        return ++refCount_;
    }

    public int decreaseCount() {
        return --refCount_;
    }

    public void setParameters(Object params) {
        try {
            // A null argument stays null, and any non-Hashtable object also ends up as null
            // through the caught cast failure.
            params_ = (Hashtable)params;
        } catch(ClassCastException ex) {
            params_ = null;
        }
    }

    public void setReportId(String reportId) {
        reportId_ = reportId;
    }

    public boolean isParameterized() {
        return parameterized_;
    }

    public int count() {
        return refCount_;
    }

    public String reportId() {
        return reportId_;
    }

    public int tag() {
        return tag_;
    }

    public String toString()
    {
        return ((AbstractFieldMetaData)OMSBusinessFieldsMetaData.getFieldMetaData(tag_)).getName();
    }

    protected boolean parameterized_ = false;

    protected int refCount_ = 0;
    protected Hashtable params_ = null;
    protected String reportId_;

    protected int tag_;
    protected int type_;
    protected ELTValue value_ = null;

    public void visitExecution(TradeEntity aExec) {
        aExec.setActualValue(tag_, getValueForExecution(aExec));
    }

    public void visitTrade(TradeEntity aTrade) {
        aTrade.setActualValue(tag_, getValueForTrade(aTrade));
    }

    public void visitTransaction(TradeEntity aTransaction) {
        aTransaction.setActualValue(tag_, getValueForTransaction((ITransactionNode) aTransaction));
    }

    /**
     * The previous value is cleared after the actual value is stored, so a newly added entity has
     * no previous value for this tag.
     */
    public void visitExecution(TradeEntity aExec, boolean aNew) {
        visitExecution(aExec);
        if(aNew) {
             aExec.getPreviousValue(tag_).clear();
        }
    }

    public void visitTrade(TradeEntity aTrade, boolean aNew) {
        visitTrade(aTrade);
        if(aNew) {
             aTrade.getPreviousValue(tag_).clear();
        }
    }

    public void visitTransaction(TradeEntity aTransaction, boolean aNew) {
        visitTransaction(aTransaction);
        if(aNew) {
             aTransaction.getPreviousValue(tag_).clear();
        }
    }

    /**
     * Updates the value of the given trade entity. Does nothing here.
     * @param aTrade
     */
    public void visitBusinessFieldTradeEntity(TradeEntity aTrade) {
    }

    public void visitBusinessFieldTradeEntityOnMarketUpdate(TradeEntity trade, IRDRecord record) {
    }

    /**
     * This method "visits" the trade entity to be sure that
     * related value is up to date.
     *
     * @param te
     */
    public void visitBusinessFieldTradeEntityWithChildren(TradeEntity te, int visitFor) {
        // By default this ignores visitFor and the children and just revisits te; AggregatedField
        // overrides it to walk the children.
        visitBusinessFieldTradeEntity(te);
    }
    /**
     * This method "visits" the trade entity's parent to update value
     * of the parent.
     *
     * @param parent
     */
    public void visitBusinessFieldTradeEntity(TradeEntity parent, TradeEntity child, int visitFor) {
        // By default this recomputes the parent alone; child and visitFor are unused.
        visitBusinessFieldTradeEntity(parent);
    }


    public void visitBusinessFieldTradeEntityOnMarketUpdate(TradeEntity parent, TradeEntity child, int visitFor, IRDRecord updateRecord) {
    }


    public void visitTradeCollection(TradeEntity tradeCollection) {
    }

    public ELTValue getValueForBusinessFieldTradeEntity( TradeEntity tradeCollection ) {
        return getValueForTradeEntity(tradeCollection);
    }

    public ELTValue getValueForTrade( TradeEntity tradeCollection ) {
        return getValueForTradeEntity(tradeCollection);
    }

    public ELTValue getValueForExecution( TradeEntity tradeCollection ) {
        return getValueForTradeEntity(tradeCollection);
    }

    public ELTValue getValueForTransaction( ITransactionNode aTransaction ) {
        return getValueForTradeEntity((TradeEntity)aTransaction);
    }

    /**
     * Override this method on reducers.
     * @param tradeCollection
     */
    public ELTValue getValueForTradeEntity(TradeEntity tradeCollection) {
        // value_ is created here when the no-arg constructor left it null, and cleared otherwise;
        // either way the one shared object is returned.
        if(value_ == null) {
            value_ = new ELTValue(type_);
        } else {
            value_.clear();
        }

        return value_;
    }

    // 9014 = execution, 9013 = trade
    public void visitAny(TradeEntity te) {
        // Any level other than execution or trade goes to visitBusinessFieldTradeEntity, which
        // does nothing unless a subclass overrides it.
        if ( te.levelId() == OMS.KIND_EXECUTION ) {
            visitExecution( te );
        } else if ( te.levelId() == OMS.KIND_TRADE ) {
            visitTrade( te );
        } else {
            visitBusinessFieldTradeEntity( te );
        }
    }

}
