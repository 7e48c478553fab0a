/*
 * Groups trade entities by the expire time in field 126 of the order or original message. It
 * converts between stored date values and the "MMM dd, yyyy" grouping text. A trade-instrument
 * entity with no value of its own takes the value of its leftmost leaf execution instead.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpireTime extends GroupingField {
    public ExpireTime() {
        super(OMS.BF_EXPIRE_TIME);
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        ELTAppMessage orderMsg = ((OMSExecution)te).order();
        // Only the order message is read; the execution's fills are not consulted.
        ELTValue value = orderMsg.getFieldValueIfPresent(126);
        if (value == null) {
            value_.clear();
        } else {
            value_.setValue(value);
        }
        return value_;
    }

    public ELTValue getValueForTransaction(ITransactionNode trn) {
        ELTAppMessage orderMsg = trn.getOriginalMessage();
        ELTValue value = orderMsg.getFieldValueIfPresent(126);
        if (value == null) {
            value_.clear();
        } else {
            value_.setValue(value);
        }
        return value_;
    }

    @Override
    public ELTValue getValueForBusinessFieldTradeEntity(TradeEntity te) {
        ELTValue value = super.getValueForBusinessFieldTradeEntity(te);
        // Only trade-instrument entities fall back to a leaf; entities at other levels with no
        // value end up cleared.
        if(value.isNull()) {
         	if (OMS.KIND_TRADE_INSTR == te.levelId()){
         		// fall back to the first leaf below this entity
         		Node node = te;
         		// Follows the first child at each level, so only the leftmost leaf below the
         		// entity is consulted.
         		while (node.firstChild() != null) {
         			node = node.firstChild();
         		}
         		return getValueForExecution((TradeEntity) node);
         	}
            value_.clear();
        } else {
            value_.setValue(value);
        }
        return value_;
    }

    /**
     * Parses the stored date and formats it to day precision, so two times on the same day give
     * the same grouping text.
     */
    protected String convertFieldValueToGroupingValue(String value) {
        ELTValue v = new ELTValue(value, Value.typeDate);
        // SimpleDateFormat keeps mutable state and Formatter_ is static, so every use holds its
        // lock.
        synchronized (Formatter_) {
            return Formatter_.format(new Date(v.timeValue()));
        }
    }

    protected String convertGroupingValueToFieldValue(String value) {
        Date date;

        synchronized (Formatter_) {
            try {
                // Text that the formatter cannot parse is logged and returned unchanged.
                date = Formatter_.parse(value);
            } catch (ParseException e) {
                OMSystem.getLogFacility().error().write(e);
                // value is unchanged
                return value;
            }
        }

        // The parsed date is midnight of that day in the default time zone, so a round trip
        // through grouping text drops the time of day.
        ELTValue v = new ELTValue(Value.typeDate);
        v.setValue(date.getTime());
        return v.stringValue();
    }

    static SimpleDateFormat Formatter_ = new SimpleDateFormat("MMM dd, yyyy");
}
