package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMSGroupingClause;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * Field whose tag is also a level id in a trade tree's grouping clause; values are strings passed
 * through the two convert hooks below.
 */
public class GroupingField extends ConstantField
{
	protected GroupingField(int tag)
	{
		super(tag);
	}


    /**
    * For a grouping field, the concept of "field id" is the same as a
    * "level id" in a trade tree.
    */

    public int getLevelId()
    {
         return tag_;
    }

    /**
     * Any node that is not an OMSTrade gives null.
     */
    public final String getGroupingValueOld(ITransactionNode trans)
    {
        if(trans instanceof OMSTrade)
            return getGroupingValue((OMSTrade)trans);
        else
            return null;
    }
    public final String getGroupingValue(ITransactionNode trans)
    {
    	return convertFieldValueToGroupingValue(getValueForTransaction(trans).stringValue());
    }

    /**
     * Trades read their own value. Other nodes fall back to their original message, which this
     * class answers with null.
     */
    public ELTValue getValueForTransaction(ITransactionNode trans)
    {
    	if(trans instanceof OMSTrade) {
    		return getValueForTrade((OMSTrade)trans);
    	} else {
    		return getValueForMessage(trans.getOriginalMessage());
    	}
    }

    public final String getGroupingValue(OMSTrade trade)
    {
    	return convertFieldValueToGroupingValue(getValueForTrade(trade).stringValue());
    }

    /**
     * Overrides should keep these two hooks inverse to each other, because entity names are turned
     * back into field values below.
     */
    protected String convertFieldValueToGroupingValue(String value)
    {
        return value;
    }

    protected String convertGroupingValueToFieldValue(String value)
    {
        return value;
    }

    public ELTValue getValueForBusinessFieldTradeEntity(TradeEntity te)
    {
        // Starts from the shared value_, which is changed in place and returned, so the next call
        // overwrites what a caller holds.
        ELTValue value = value_;
        OMSGroupingClause gc = te.tradeTree().groupingClause();
        // A negative index means this field's level is not in the grouping clause.
        int thisFieldPosition = gc.getIndexOfElement(getLevelId());
        if(thisFieldPosition < 0) {
            // This field doesn't participate in the grouping clause,
            // so its value is the constant value.
            value = getConstantValue(te);
        }
        else {
            // A larger clause index is a lower level. Example: for clause [A, B], field B on an
            // entity at A is below it and is cleared.
            int givenTePosition = gc.getIndexOfElement(te.levelId());
            // The field is lower level than the given trade entity, so
            // value in the field must be aggregated and so should
            // be reset.
            if(thisFieldPosition > givenTePosition) {
                value.clear();
            }

            // Field level Id is the same as the level id of the trade entity.
            // The field value simply equals the trade entity's name.
            else{
                if(thisFieldPosition == givenTePosition){
                    ((Value)value).setValue(convertGroupingValueToFieldValue(te.name()));
                }
                else {
                    // Field level is higher than the given trade entity so use
                    // the name of the trade entity's ancestor on that level.
                    Node thisFieldTe = te.getAncestorOfLevelId(tag_);
                    if(thisFieldTe == null) {
                        // No ancestor on this level: handled like a field
                        // outside the grouping clause.
                        value = getConstantValue(te);
                    }
                    else {
                        ((Value)value).setValue(convertGroupingValueToFieldValue(
                                                    thisFieldTe.name()));
                    }
                }
            }
        }
        return value;
    }  // end of getValueForBusinessFieldTradeEntity()

    /**
     * The base class has no message mapping, so non-trade nodes get null unless a subclass
     * overrides this.
     */
    public ELTValue getValueForMessage(ELTAppMessage m)
    {
    	return null;
    }
}
