package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.Fraction;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.text.NumberFormat;

/**
 * A field for displaying Summary data (a mix of data from multiple fields).
 */
public class MDRecordSummary extends MDRecordFieldBase {
    /**
     * Shared by every instance and built lazily by the first constructor call.
     */
    private static NumberFormat AcumSizeFormat_;

    public MDRecordSummary() {
        super(OMS.BF_MDRECORD_QUOTE);

        // The class lock stops two constructors running at once from both creating the format.
        synchronized (getClass()) {
            if (null == AcumSizeFormat_) {
                AcumSizeFormat_ = NumberFormat.getInstance();
                AcumSizeFormat_.setGroupingUsed(true);
            }
        }
    }

    /**
     * Builds one text line: last price, net change in percent, bid-ask prices, then bid x ask
     * sizes. An unset record field reads as 0, and the tick as 1. The text is written into value_,
     * which is returned and overwritten by the next call.
     */
    protected final ELTValue getValueFromRecord(TradeEntity te, IRDRecord record) {
        StringBuffer buffer = new StringBuffer(80);

        Fraction fraction = new Fraction();
        StringBuffer tmpBuf = new StringBuffer(20);

        // Tick calculation.
        int tick;
        if (record.isFieldValueSet(1016)) {
            tick = record.getIntFieldValue(1016);
        } else {
            tick = 1;
        }

        // Last price.
        double doubleValue;
        if (record.isFieldValueSet(1009)) {
            doubleValue = record.getDoubleFieldValue(1009);
        } else {
            doubleValue = 0.0;
        }
        // The printed divider comes from getDividerIntValue(), so it need not be 64.
        fraction.setValue(doubleValue, 64);

        // If whole number of last price is zero...
        int value = fraction.getWholeIntValue();
        if (0 == value) {
            // A zero whole part prints as blanks rather than "0".
            tmpBuf.append("    ");
        }
        // else - append it.
        else {
            tmpBuf.append(value);
        }
        // Align it to the right (5 characters).
        UtilityFunctions.alignString(buffer, tmpBuf.toString(), 5, UtilityFunctions.RIGHT_ALIGN);

        buffer.append(' ');

        // If fraction number of last price is zero...
        value = fraction.getFractionIntValue();
        if (0 == value) {
            // Six blanks take the place of the five-wide fraction column and its trailing space,
            // so the later columns keep their positions whether or not a fraction is printed.
            buffer.append("      ");
        } else {
            tmpBuf = new StringBuffer(20);
            tmpBuf.append(value).append('/').append(fraction.getDividerIntValue());

            // Align it to the left (5 characters)
            UtilityFunctions.alignString(buffer, tmpBuf.toString(), 5, UtilityFunctions.LEFT_ALIGN);
            buffer.append(' ');
        }

        tmpBuf = new StringBuffer(20);

        // Net change (in percent).
        if (record.isFieldValueSet(1014)) {
            doubleValue = record.getDoubleFieldValue(1014);
        } else {
            doubleValue = 0.0;
        }

        // The sign is printed separately, so both parts come from the absolute value. Hundredths
        // are cut off, not rounded. For example, -1.5 gives wholePart 1 and percPart 50, printed
        // as "   - 1.50%".
        int wholePart = Math.abs((int) doubleValue);
        int percPart = (int) ((Math.abs(doubleValue) - wholePart) * 100.0);

        if (doubleValue < 0.0) {
            buffer.append("   - ").append(wholePart).append(".");
            // Pads a single digit, so percPart 5 prints as ".05".
            if (percPart < 10) {
                buffer.append('0');
            }
            buffer.append(percPart);
        } else if (doubleValue > 0.0) {
            buffer.append("   + ").append(wholePart).append(".");
            if (percPart < 10) {
                buffer.append('0');
            }
            buffer.append(percPart);
        } else {
            // Exactly zero, including an unset field, prints unsigned.
            buffer.append("     0.0");
        }

        buffer.append("%  ");

        tmpBuf = new StringBuffer(20);

        // Bid price.
        if (record.isFieldValueSet(1004)) {
            doubleValue = record.getDoubleFieldValue(1004);
        } else {
            doubleValue = 0.0;
        }
        fraction.setValue(doubleValue, 64, false);

        // Unlike the last price, a zero whole or fraction part is left out rather than
        // blank-padded, so a zero bid gives an all-padding column.
        value = fraction.getWholeIntValue();

        // If whole number of bid price is non-zero...
        if (0 != value) {
            // Append it.
            tmpBuf.append(value);
        }
        value = fraction.getFractionIntValue();

        // If fraction number of bid price is non-zero...
        if (0 != value) {
            tmpBuf.append(' ').append(value).append('/').append(fraction.getDividerIntValue());
        }

        // Align it to the right (10 characters)
        UtilityFunctions.alignString(buffer, tmpBuf.toString(), 10, UtilityFunctions.RIGHT_ALIGN);

        // The dash sits between the right-aligned bid and the left-aligned ask, so the two prices
        // meet at it.
        buffer.append('-');

        tmpBuf = new StringBuffer(20);

        // Ask price.
        if (record.isFieldValueSet(1001)) {
            doubleValue = record.getDoubleFieldValue(1001);
        } else {
            doubleValue = 0.0;
        }
        fraction.setValue(doubleValue, 64);

        value = fraction.getWholeIntValue();

        // If whole number of ask price is non-zero...
        if (0 != value) {
            // Append it.
            tmpBuf.append(value);
        }
        value = fraction.getFractionIntValue();
        // If fraction number of ask price is non-zero...
        if (0 != value) {
            tmpBuf.append(' ').append(value).append('/').append(fraction.getDividerIntValue());
        }

        // Align it to the left (10 characters)
        UtilityFunctions.alignString(buffer, tmpBuf.toString(), 10, UtilityFunctions.LEFT_ALIGN);
        buffer.append(' ');

        // Bid size.
        // Ask size.
        double acumSize = 0.0;
        double bidSize;
        if (record.isFieldValueSet(1005)) {
            bidSize = record.getDoubleFieldValue(1005);
        } else {
            bidSize = 0.0;
        }
        double askSize;
        if (record.isFieldValueSet(1002)) {
            askSize = record.getDoubleFieldValue(1002);
        } else {
            askSize = 0.0;
        }

        // Sizes are doubles printed by String.valueOf, so 300 prints as "300.0".
        UtilityFunctions.alignString(buffer, String.valueOf(bidSize), 4, UtilityFunctions.RIGHT_ALIGN);
        buffer.append('x');
        UtilityFunctions.alignString(buffer, String.valueOf(askSize), 4, UtilityFunctions.LEFT_ALIGN);

        ((Value) value_).setValue(buffer.toString());

        return value_;
    }
}
