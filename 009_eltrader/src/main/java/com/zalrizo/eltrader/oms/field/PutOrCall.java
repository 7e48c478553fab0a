/*
 * Supplies the PutOrCall business field by reading field 201 from an execution's order message, or
 * from the IOI message behind an IOI or IOI sequence. It also converts between raw values and
 * grouping descriptions through the field's metadata. Every getter writes into the inherited
 * value_ and returns that same object, so a caller must use the result before the next call
 * overwrites it.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSIOI;
import com.zalrizo.eltrader.oms.OMSIOISequence;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;

public class PutOrCall extends GroupingField {
	public PutOrCall(){
		super(OMS.BF_PUT_OR_CALL);
	}
    /**
     * Precondition: te must be an OMSExecution with an order message. If the order lacks field
     * 201, the result is cleared rather than keeping an earlier entity's value.
     */
    public ELTValue getValueForExecution(TradeEntity te){
        ELTAppMessage orderMsg = ((OMSExecution)te).order();
        ELTValue value = ((ELTMessage)orderMsg).getFieldValueIfPresent(201);
        if (null == value){
            value_.clear();
        }else{
            ((Value)value_).setValue(value);
        }
        return value_;
    }
    public ELTValue getValueForTransaction(ITransactionNode trn){
        OMSIOI ioi = null;
        if (trn instanceof OMSIOI){
            ioi = (OMSIOI)trn;
        }else if (trn instanceof OMSIOISequence){
            // For a sequence, the latest active IOI is preferred; if none is active, the last
            // child is read instead.
            ioi = ((OMSIOISequence)trn).getLatestActiveIOI();
            if (ioi == null){
                ioi = (OMSIOI)((OMSIOISequence)trn).lastChild();
            }
        }
        if (ioi == null){
            // Non-IOI nodes, and sequences with no IOI child, fall back to GroupingField; its
            // return is ignored and value_ is returned as that call leaves it.
            super.getValueForTransaction(trn);
        }else{
            ((Value)value_).setValue(((ELTMessage)ioi.ioi()).getFieldValue(201));
        }
        return value_;
    }
    public ELTValue getValueForBusinessFieldTradeEntity(TradeEntity te) {
        ELTValue value = super.getValueForBusinessFieldTradeEntity(te);
        if (value.isNull()){
            if (OMS.KIND_TRADE_INSTR == te.levelId()){
                 //if the transaction is an order, follow the first children
                 //down to the bottom node and get the value from that instead
                 Node node;
                 node = te;

                 // The empty loop moves node down the first-child chain until a node has no first
                 // child; that node must be an OMSExecution for the cast in getValueForExecution.
                 for (;node.firstChild() != null; node = node.firstChild()){};
                 return getValueForExecution((TradeEntity)node);
            }else{
                value_.clear();
            }
        }else{
            ((Value)value_).setValue(value);
        }
        return value_;

    }
    protected String convertFieldValueToGroupingValue(String value) {
        return ((AbstractFieldMetaData)OMSBusinessFieldsMetaData.getFieldMetaData(tag_)).getDescriptionForValue(value);
    }
    protected String convertGroupingValueToFieldValue(String value) {
        return ((AbstractFieldMetaData)OMSBusinessFieldsMetaData.getFieldMetaData(tag_)).getValueForDescription(value);
    }
}
