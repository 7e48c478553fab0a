/*
 * Derives an entity's request-message state from the messages of its executions. An execution
 * starts from its stored BF_REQUEST_MESSAGE_STATE and may take a newer value from its latest state
 * notification or trade request. A trade uses its last execution, and a merged-execution group
 * picks the highest-id notification among its children. Any other level delegates to its first
 * child.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.value.Value;

public class RequestMessageState extends BusinessField {
    public RequestMessageState(){
       super(OMS.BF_REQUEST_MESSAGE_STATE);
    }
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
       te.setActualValue(tag_, getValueForTradeEntity(te));
    }
    public ELTValue getValueForTradeEntity(TradeEntity te) {
        if (OMS.KIND_EXECUTION == te.levelId()){
            return getValueForExecution(te);
        }else if (OMS.KIND_TRADE == te.levelId()){
            return getValueForTrade(te);
        }else if (OMS.BF_MERGING_EXEC_ID == te.levelId()){
        	boolean firstFlag = true;
			int messageId = -1;
			ELTValue value = null;
			ELTAppMessage m = null;
			OMSExecution ex = null;
            for (Node n = te.firstChild(); n != null; n = n.next()){
            	ex = (OMSExecution)n.firstChild();
            	m = ex.latestStateNotification();
				if(m != null){
					if(firstFlag){
						firstFlag = false;
						messageId = m.messageId();
						value = ((ELTMessage)m).getFieldValue(73);
					}else{
						if(m.messageId()>messageId){
							messageId = m.messageId();
							value = ((ELTMessage)m).getFieldValue(73);
						}
					}
				}
            }
			if(value != null){
				((Value)value_).setValue(value);
			}else{
				// If no child has a state notification, the group falls back to its first child's
				// value.
				return getValueForTradeEntity((TradeEntity)te.firstChild());
			}
			return value_;
        }else{
            // Recursion continues down first children until an execution, trade or merged-group
            // level is reached.
            return getValueForTradeEntity((TradeEntity)te.firstChild());
        }
    }
    public final ELTValue getValueForExecution(TradeEntity exec){
       if (!(exec instanceof OMSExecution)){
           value_.clear();
           return value_;
       }
        OMSExecution ex = (OMSExecution)exec;
        ELTAppMessage m = ex.latestStateNotification();
        // Without a state notification, the latest message is examined instead, which may be a
        // trade request.
        if (m == null)
            m = ex.latestMessage();
        ELTValue value = ex.getValue(OMS.BF_REQUEST_MESSAGE_STATE);
        if (value == null || value.isNull())
            value_.clear();
        else{
            ((Value)value_).setValue(value);
        }
        // The notification's field 73 replaces the state when field 82 is 1, or when field 78
        // equals the current state. The message is then marked with field 16537 set to 1.
        if (OMSUtilityFunctions.isStateNotification(m)){
            int force = ((ELTMessage)m).getFieldValue(82).integerValue();
            // Example: a stored state of 3 with field 78 equal to 3 takes field 73; field 78 of 2
            // with field 82 of 0 keeps 3.
            if (force == 1 || 
            		((ELTMessage)m).getFieldValue(78).integerValue() == value_.integerValue()){
               ((Value)value_).setValue(((ELTMessage)m).getFieldValue(73));
               ((ELTMessage)m).setFieldValue(16537,1);
            }
        }else if (ELTAppMessage.isTradeRequest(m)){
            ELTValue val = ((ELTMessage)m).getFieldValueIfPresent(199);
            if (val != null && !val.isNull()){
                ((Value)value_).setValue(val);
            }
        }
       return value_;
   }
   public final ELTValue getValueForTrade(TradeEntity trade){
       if (!(trade instanceof OMSTrade)){
           value_.clear();
           return value_;
       }
       // Only the trade's last child execution is consulted; a trade with no children gives a
       // cleared value.
       OMSExecution exec = (OMSExecution)(((OMSTrade)trade).lastChild());
       if (exec != null)
           return getValueForExecution(exec);
       else{
           value_.clear();
           return value_;
       }
   }


}
