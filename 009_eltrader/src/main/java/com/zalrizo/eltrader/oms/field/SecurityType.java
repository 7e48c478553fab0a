/*
 * Supplies the security-type field from field 167 of an execution's order, or of the IOI behind an
 * IOI or IOI sequence. It defaults to ELT.SECURITYTYPE_COMMON_STOCK when an order lacks the field.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSIOI;
import com.zalrizo.eltrader.oms.OMSIOISequence;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class SecurityType extends GroupingField {
	public SecurityType(){
		super(OMS.BF_SECURITY_TYPE);
	}
    public ELTValue getValueForExecution(TradeEntity te){
        // Unlike the other grouping fields, an absent field 167 yields the common-stock default
        // rather than a cleared value.
        ELTValue value = ((ELTMessage)((OMSExecution)te).order()).getFieldValueIfPresent(167);
        if (null == value){
            ((Value)value_).setValue(ELT.SECURITYTYPE_COMMON_STOCK);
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
            ioi = ((OMSIOISequence)trn).getLatestActiveIOI();
            if (ioi == null){
                ioi = (OMSIOI)((OMSIOISequence)trn).lastChild();
            }
        }
        // When no IOI is found, the GroupingField result is copied into value_ explicitly.
        if (ioi == null){
            ((Value)value_).setValue(super.getValueForTransaction(trn));
        }else{
            ((Value)value_).setValue(((ELTMessage)ioi.ioi()).getFieldValue(167));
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

                 // An order entity with no stored type reads its bottom node, which must be an
                 // OMSExecution. Such an order therefore also gets the common-stock default when
                 // its order message lacks field 167.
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
}
