/*
 * Computes the sender-ID field for executions and trades. While the latest message is still the
 * order itself, the order's sender comp ID is used; otherwise it is the latest message's target
 * comp ID.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class SenderID extends CalculatedField {
    public SenderID(){
        tag_ = OMS.BF_SENDER_ID;
        type_ = Value.typeAlphaNumeric;
    }
    public void visitExecution(TradeEntity exec) {
        String value;
        // This compares references, so only the very same order object counts as unchanged.
        if (((OMSExecution)exec).latestMessage() == ((OMSExecution)exec).order()){
            value = ((ELTMessage)((OMSExecution)exec).order()).senderCompID();
        }else{
            value = ((ELTMessage)((OMSExecution)exec).latestMessage()).targetCompID();
        }
        putStringValue(exec,tag_,value);
    }
    public void visitTrade(TradeEntity trade) {
       // A trade reads its latest active execution, or its last child when none is active.
       OMSExecution exec = ((OMSTrade)trade).getLatestActiveExecution();
       if (null == exec){
           exec = (OMSExecution)trade.lastChild();
       }
       String value;
       if (exec.latestMessage() == exec.order()){
           value = ((ELTMessage)exec.order()).senderCompID();
       }else{
           value = ((ELTMessage)exec.latestMessage()).targetCompID();
       }
       putStringValue(trade,tag_,value);
    }
}
