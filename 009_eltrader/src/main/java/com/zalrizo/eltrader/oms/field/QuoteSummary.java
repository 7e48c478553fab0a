/*
 * Builds a one-line, column-aligned quote summary from a market-data record. It holds an optional
 * restricted prefix, the last price with its direction, the change against field 1007, and bid and
 * ask around a dash. Two sizes joined by 'x' and a grouped count from field 1000 follow. Prices
 * print as decimals when the record has decimalization info, otherwise as whole and fractional
 * parts through Fraction. Missing fields count as zero, and the string is stored in value_ and
 * returned.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.Fraction;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.text.NumberFormat;

public class QuoteSummary  extends QuoteFieldBase {
    public QuoteSummary(){
        super(OMS.BF_QUOTE);
        // The NumberFormat is static, so it is created once under a lock on the class and then
        // shared by every instance.
        synchronized (getClass()){
            if (AcumSizeFormat_ == null){
                AcumSizeFormat_ = NumberFormat.getInstance();
                AcumSizeFormat_.setGroupingUsed(true);
            }
        }
    }
    public void visitBusinessFieldTradeEntityOnMarketUpdate(TradeEntity te, IRDRecord record) {
        ELTValue value = te.getValueIfPresent(tag());
        if(value == null)
            value_.clear();
        else
            value_ = value;
        // Unless the proxy reports whole-record propagation, the update record is replaced by the
        // cached record of the same name, so all fields are read from the cached copy.
        if (!OMSUtilityFunctions.getRecordFacilityProxy().isPropagateWholeRecord()){
            record = OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(record.getName());
        }
        te.setActualValue(tag_, getValueFromQuote(record));
    }
    protected final ELTValue getValueFromQuote(IRDRecord record) {
        double doubleValue;
        int intValue;
        StringBuffer buffer = new StringBuffer(80);

        //add a prefix if the record is restricted
        if (OMSUtilityFunctions.getRestrictedRecInfo(record).length() > 0){
            buffer.append("RESTRICTED ");
        }

        //determine if the current value is decimalized
        boolean isDecimalized = (OMSUtilityFunctions.getDecimalizationRecInfo(record).length() > 0);

        //set up some temp variables that will reused over and over again
        Fraction fraction = new Fraction();
        StringBuffer tmpBuf = new StringBuffer(11);

        //calculate the last price
        double lastPrice;
        // An unset field 1009 gives a last price of 0, which also makes the change below equal to
        // minus the field 1007 value.
        if (record.isFieldValueSet(1009)) {
            lastPrice = record.getDoubleFieldValue(1009);
        }else{
            lastPrice = 0.0;
        }

        //add the direction of price change
        if (record.isFieldValueSet(1016))
            tmpBuf.append(record.getIntFieldValue(1016) == 1 ? '+' : '-');
        else {
            tmpBuf.append(' ');
        }

        //add the price depending on how it is quoted
        if (isDecimalized){
            StringConvertUtilityFunctions.appendDouble(tmpBuf,lastPrice);
            UtilityFunctions.alignString(buffer, tmpBuf.toString(), 11, UtilityFunctions.CENTER_ALIGN);
            buffer.append(' ');
         }else{
             // Whole and fractional parts come from Fraction.setValue with 64. A zero whole part
             // prints four spaces after the sign so the five-column right-aligned cell keeps its
             // width.
             fraction.setValue(lastPrice,64);
             intValue = fraction.getWholeIntValue();
             if (intValue == 0){
                 tmpBuf.append("    ");
             }else{
                 tmpBuf.append(intValue);
             }
             UtilityFunctions.alignString(buffer, tmpBuf.toString(), 5, UtilityFunctions.RIGHT_ALIGN);
             buffer.append(' ');

             intValue = fraction.getFractionIntValue();
             // A zero fraction becomes six spaces, the width of the five-column fraction cell plus
             // its trailing space, so later columns stay in place.
             if (intValue == 0){
                 buffer.append("      ");
             }else{
                 tmpBuf = new StringBuffer(20);
                 tmpBuf.append(intValue).append('/').append(fraction.getDividerIntValue());
                 UtilityFunctions.alignString(buffer, tmpBuf.toString(), 5, UtilityFunctions.LEFT_ALIGN);
                 buffer.append(' ');
             }
        }

        //calculate the difference between the last price the closing price
        tmpBuf = new StringBuffer(9);
        // With field 1007 set, the change is last minus that value, e.g. 10.5 - 10.25 = 0.25;
        // without it, the change is the last price itself.
        if (record.isFieldValueSet(1007)){
            doubleValue = lastPrice - record.getDoubleFieldValue(1007);
        }else{
            doubleValue = lastPrice;
        }

        //write this value to the buffer
        if (isDecimalized){
            // Only a positive change gets an explicit '+' here.
            if (doubleValue > 0)
                tmpBuf.append('+');
            StringConvertUtilityFunctions.appendDouble(tmpBuf,doubleValue);
            UtilityFunctions.alignString(buffer, tmpBuf.toString(), 9, UtilityFunctions.CENTER_ALIGN);
            buffer.append(' ');
        }else{
             fraction.setValue(doubleValue, 64, true);
             intValue = fraction.getWholeIntValue();
             // With no whole part, the sign from Fraction is printed instead, in four characters
             // to match the three-column whole cell plus its space.
             if (intValue == 0){
                 int sgn = fraction.getSign();
                 if (sgn > 0)
                    buffer.append("  + ");
                 else if (sgn < 0)
                    buffer.append("  - ");
                 else
                    buffer.append("    ");
             }else{
                 UtilityFunctions.alignString(buffer, String.valueOf(intValue), 3, UtilityFunctions.RIGHT_ALIGN);
                 buffer.append(' ');
             }
             intValue = fraction.getFractionIntValue();
             if (intValue == 0){
                 buffer.append("      ");
             }else{
                 // tmpBuf is still empty here, because this fractional branch never wrote to the
                 // buffer created for the change.
                 tmpBuf.append(intValue).append('/').append(fraction.getDividerIntValue());
                 UtilityFunctions.alignString(buffer, tmpBuf.toString(), 5, UtilityFunctions.LEFT_ALIGN);
                 buffer.append(' ');
             }
        }

        //write the bid price to the buffer
        tmpBuf = new StringBuffer(10);
        // Bid and ask each get ten columns, bid right-aligned and ask left-aligned, so the two
        // prices meet at the '-' separator.
        if (record.isFieldValueSet(1004)){
            doubleValue = record.getDoubleFieldValue(1004);
        }else{
            doubleValue = 0;
        }
        if (isDecimalized){
            StringConvertUtilityFunctions.appendDouble(tmpBuf,doubleValue);
            UtilityFunctions.alignString(buffer, tmpBuf.toString(), 10, UtilityFunctions.RIGHT_ALIGN);
        }else{
            fraction.setValue(doubleValue,64,false);
            intValue = fraction.getWholeIntValue();
            // Zero whole or fractional parts are omitted, so a zero price leaves an empty string
            // for alignString to fill.
            if (intValue != 0)
                tmpBuf.append(intValue);
            intValue = fraction.getFractionIntValue();
            if (intValue != 0){
                tmpBuf.append(' ').append(intValue).append('/').append(fraction.getDividerIntValue());
            }
            UtilityFunctions.alignString(buffer, tmpBuf.toString(), 10, UtilityFunctions.RIGHT_ALIGN);
        }
        //write the ask price to the buffer
        buffer.append('-');

        tmpBuf = new StringBuffer(10);
        if (record.isFieldValueSet(1001)){
            doubleValue = record.getDoubleFieldValue(1001);
        }else{
            doubleValue = 0;
        }
        if (isDecimalized){
            StringConvertUtilityFunctions.appendDouble(tmpBuf,doubleValue);
            UtilityFunctions.alignString(buffer, tmpBuf.toString(), 10, UtilityFunctions.LEFT_ALIGN);
        }else{
            fraction.setValue(doubleValue,64);
            intValue = fraction.getWholeIntValue();
            if (intValue != 0)
                tmpBuf.append(intValue);
            intValue = fraction.getFractionIntValue();
            if (intValue != 0){
                tmpBuf.append(' ').append(intValue).append('/').append(fraction.getDividerIntValue());
            }
            UtilityFunctions.alignString(buffer, tmpBuf.toString(), 10, UtilityFunctions.LEFT_ALIGN);
        }
        buffer.append(' ');
        // The two sizes sit in four-column cells on either side of 'x', right- and left-aligned so
        // they meet at the 'x'.
        if (record.isFieldValueSet(1005)){
            intValue = record.getIntFieldValue(1005);
        }
        else
            intValue = 0;
        UtilityFunctions.alignString(buffer, String.valueOf(intValue), 4, UtilityFunctions.RIGHT_ALIGN);
        buffer.append('x');
        if (record.isFieldValueSet(1002)){
            intValue = record.getIntFieldValue(1002);
        }
        else
            intValue = 0;
        UtilityFunctions.alignString(buffer, String.valueOf(intValue), 4, UtilityFunctions.LEFT_ALIGN);

        buffer.append(' ');
        if (record.isFieldValueSet(1000))
            intValue = record.getIntFieldValue(1000);
        else
            intValue = 0;
        // The shared formatter adds grouping separators, e.g. 1234567 becomes 1,234,567 under an
        // English default locale, right-aligned in eleven columns.
        UtilityFunctions.alignString(buffer, AcumSizeFormat_.format(intValue), 11, UtilityFunctions.RIGHT_ALIGN);
        ((Value)value_).setValue(buffer.toString());
        return value_;
    }
    private static NumberFormat AcumSizeFormat_;
}
