/*
 * Turns ComStock ASCII bate codes into ICLField values for one message; each code is a type
 * letter, for 'f' and 'g' a numeric sub-code, and a value. process dispatches on the first
 * character and parses the value with setPriceField, setVolumeField, setDateField, setTimeField or
 * setSource. It records most results in the IFieldProvider and puts them into the update map.
 * finish must run once after all codes of a message: it merges dates with times, drops trades
 * older than the last stored trade time, and derives ask/bid times and the mid price. The provider
 * carries state across calls: prices parse only after DIVISOR_IND is stored, and the stored trade
 * price and time drive the tick trend and the ordering check.
 */
package com.zalrizo.util.comstock.ddf;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.DefaultFieldProvider;
import com.zalrizo.util.comstock.ExchangeMap;
import com.zalrizo.util.comstock.IExchange;
import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IFieldProvider;
import com.zalrizo.util.comstock.icl.ICL;
import com.zalrizo.util.comstock.icl.ICLExchange;
import com.zalrizo.util.comstock.icl.ICLField;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Processes Bate Codes for ComStock ASCII Format.
 * The instance of this class should be used for processing all Bate Codes
 * in the given comstock  message, as some of them are stateful and the state
 * is preserved between processing of each Bate Code.
 * All the updates are put into the <em>update</em> parameter of process
 * methods.
 */

public class BateCodeProcessor {


    /**
     * Parsers shared by setDateField and setTimeField: MMddyy serves only the expiry date sub-code
     * 54, yyyyMMdd all other dates, HHmm three- and four-digit times, and HHmmss five- and
     * six-digit times.
     */
    protected SimpleDateFormat csDateFormat_MMDDYY   = new SimpleDateFormat("MMddyy");
    protected SimpleDateFormat csDateFormat_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
    protected SimpleDateFormat csDateFormat_HHMM     = new SimpleDateFormat("HHmm");
    protected SimpleDateFormat csDateFormat_HHMMSS   = new SimpleDateFormat("HHmmss");


    /**
     * Handles one bate code, chosen by its first character; a first character with no case adds
     * nothing to update. An empty code throws from charAt(0). Each case builds its field through a
     * setter that also stores it in the provider, except trade times, which finish stores.
     */
    public void process(String bateCode, IFieldProvider fieldProvider, IntToObjectHashMap update, IExchange sourceExchange)
        throws ComStockException {

        // Receives the result of processG or processF, which is null for sub-codes those methods
        // do not handle, so the null checks below skip them.
        ICLField      f;

        switch(bateCode.charAt(0)) {

            /*
             * processing unit volume
             */
            case 'e' : {
                // The volume parsed by setVolumeField is stored under the OPNINT tag, with the
                // same multiplier rules as the other volume codes.
                update.put(ICL.OPNINT, setVolumeField(bateCode, ICL.OPNINT, fieldProvider));

                break;
            }

            /*
             * market quotation
             */
            case 'b' : {
                update.put(ICL.BID, setPriceField(bateCode, ICL.BID, fieldProvider));
                // setSource returns null for a one-character code or an exchange it cannot find,
                // and that null is put into update under BIDMKT as it is.
                update.put(ICL.BIDMKT, setSource(bateCode, ICL.BIDMKT, fieldProvider, sourceExchange));

                break;
            }
            case 'a' : {
                // Mirrors the 'b' case for the ask side; finish later uses the stored ASK to
                // compute the mid price.
                update.put(ICL.ASK, setPriceField(bateCode, ICL.ASK, fieldProvider));
                update.put(ICL.ASKMKT, setSource(bateCode, ICL.ASKMKT, fieldProvider, sourceExchange));

                break;
            }
            /** Open */
            case 'c' : {
                update.put(ICL.CURRENT, setPriceField(bateCode, ICL.CURRENT, fieldProvider));

                break;
            }
            /** High */
            case 'n' : {
                update.put(ICL.CHANGE, setPriceField(bateCode, ICL.CHANGE, fieldProvider));

                break;
            }
            /** Low */
            case 'o' : {
                update.put(ICL.OPEN, setPriceField(bateCode, ICL.OPEN, fieldProvider));

                break;
            }
            /** Settle */
            case 'h' : {
                update.put(ICL.HIGH, setPriceField(bateCode, ICL.HIGH, fieldProvider));

                break;
            }
            /** VOL */
            case 'v' : {
                update.put(ICL.CUM_VOL, setVolumeField(bateCode, ICL.CUM_VOL, fieldProvider));

                break;
            }

            case 't' : {
                // The previous trade price must be read before setPriceField, which stores the new
                // price under TRADE_PRICE in the provider. Read afterwards, the price would be
                // compared with itself and the tick trend would never move.
                double prevTradePrice = fieldProvider.getField(ICL.TRADE_PRICE).getValue().doubleValue();
                // setPriceField returns NaN when DIVISOR_IND is above 9; both comparisons below
                // are then false, so the tick trend keeps its old value.
                ICLField tradePriceField = setPriceField(bateCode, ICL.TRADE_PRICE, fieldProvider);
                double currentPrice = tradePriceField.doubleValue();
                update.put(tradePriceField.getTag(), tradePriceField);

                // The market of the trade comes from the second character of the same code, as in
                // the quote cases.
                update.put(ICL.TRADEMKT, setSource(bateCode, ICL.TRADEMKT, fieldProvider, sourceExchange));

                // The provider's own tick trend field is changed in place, so the new value
                // persists for later messages as well as going into update.
                IField tickTrendIndField = fieldProvider.getField(ICL.TICTREND_IND);

                // an unchanged price leaves the tick trend as it was
                if(prevTradePrice > currentPrice){
                    // Example: previous trade 10.50 and new trade 10.25 give -1; previous 10.25
                    // and new 10.50 give 1.
                    tickTrendIndField.getValue().setValue(-1);
                    update.put(tickTrendIndField.getTag(), tickTrendIndField);
                } else if(prevTradePrice < currentPrice){
                    tickTrendIndField.getValue().setValue(1);
                    update.put(tickTrendIndField.getTag(), tickTrendIndField);
                }

                break;
            }

            case 'g' : {
                // Only sub-codes 3 and 4 yield a field here; they set the tick trend directly
                // instead of deriving it from prices as the 't' case does.
                f = processG(bateCode, fieldProvider);

                if (null != f)
                    update.put(f.getTag(), f);

                break;
            }
            /** YIELD */
            case 'y' : {
                update.put(ICL.Y_CLOSE, setPriceField(bateCode, ICL.Y_CLOSE, fieldProvider));

                break;
            }

            case 'm' : {
                IField curField = fieldProvider.getField(ICL.CUR);
                // Everything after the letter is read as two-digit octal pairs by
                // convertOctalString, so "0102" becomes "AB". The provider's CUR field is
                // overwritten in place.
                curField.getValue().setValue(convertOctalString(bateCode.substring(1)));
                update.put(curField.getTag(), curField);

                break;
            }
            // The second character picks the target: 'a' or 'k' gives ASK_TIME, 'b' or 'j' gives
            // BID_TIME, and any other character gives TRADE_TIME. The empty blocks fall through to
            // the next case. A one-character "z" throws from charAt(1).
            case 'z'  : {
                switch(bateCode.charAt(1)) {
                    case 'a' : {}
                    case 'k' : update.put(ICL.ASK_TIME, setTimeField(bateCode, ICL.ASK_TIME, fieldProvider));
                        break;
                    case 'b' : {}
                    case 'j' : update.put(ICL.BID_TIME, setTimeField(bateCode, ICL.BID_TIME, fieldProvider));
                        break;
                    // Trade time gets a null provider, so it is not stored yet; finish stores it
                    // only after checking that it is not older than the last trade.
                    default: update.put(ICL.TRADE_TIME, setTimeField(bateCode, ICL.TRADE_TIME, null));
                }
                break;
            }

            // One code yields two fields: the incremental volume from its digits and the trade
            // market from its second character.
            case 'i' : {
                //
                // trade bucketsize
                //
                update.put(ICL.INC_VOL, setVolumeField(bateCode, ICL.INC_VOL, fieldProvider));
                //
                // trade origin
                //
                update.put(ICL.TRADEMKT, setSource(bateCode, ICL.TRADEMKT, fieldProvider, sourceExchange));
                break;
            }

            case 'j' : {
                // Bid size follows the volume rules, so without a sign it is scaled by
                // VOLUME_MULTIPLIER.
                update.put(ICL.BIDSIZE, setVolumeField(bateCode, ICL.BIDSIZE, fieldProvider));
                update.put(ICL.BIDMKT, setSource(bateCode, ICL.BIDMKT, fieldProvider, sourceExchange));

                break;
            }

            case 'k' : {
                update.put(ICL.ASKSIZE, setVolumeField(bateCode, ICL.ASKSIZE, fieldProvider));
                update.put(ICL.ASKMKT, setSource(bateCode, ICL.ASKMKT, fieldProvider, sourceExchange));

                break;
            }

            case 'l' : {
                // Low prices are scaled by DIVISOR_IND like every other price code.
                update.put(ICL.LOW, setPriceField(bateCode, ICL.LOW, fieldProvider));

                break;
            }

            case 'd' : {
                // setDateField returns null when the digits do not parse, and that null goes into
                // update under DATE.
                update.put(ICL.DATE, setDateField(bateCode, ICL.DATE, fieldProvider, csDateFormat_YYYYMMDD));

                break;
            }

            case 'f' : {
                // Sub-code dispatch; processF covers price format, dates, times, prices, flags and
                // identifiers.
                f = processF(bateCode, fieldProvider);

                if (null != f)
                    update.put(f.getTag(), f);

                break;
            }
        }
    }


    /**
     * Runs after every code of a message has gone through process and works on the fields those
     * calls put into update. It merges trade and quote dates with their times, rejects
     * out-of-order trades, copies the quote time to the sides that changed and recomputes the mid
     * price. Its reads depend on the values process left in the provider.
     */
    public void finish(IFieldProvider fieldProvider, IntToObjectHashMap update, IExchange sourceExchange)
        throws ComStockException {


        // The date and time calendars share GMT, so copying year, month and day between them moves
        // no fields across a zone boundary.
        TimeZone      gmtTimeZone = TimeZone.getTimeZone("GMT");

        /*
         * Trade date/time code
         */
        ICLField date = (ICLField)update.get(ICL.TRADE_DATE);
        // Both fields come from update, that is, from this message only: trade date from sub-code
        // 23 and trade time from sub-code 24 or a 'z' code.
        ICLField time = (ICLField)update.get(ICL.TRADE_TIME);

        if (null != time) {
            /*
             * If we received both date and time field
             * let's merge them
             */
            Calendar  cDate = new GregorianCalendar(gmtTimeZone);

            // Without a trade date in this message, cDate keeps the current time, so the time is
            // placed on today's GMT date.
            if (null != date)
                cDate.setTime(new Date(date.timeValue()));


            Calendar  cTime = new GregorianCalendar(gmtTimeZone);

            // The parsed time holds only a time of day on the formats' base date; the three sets
            // below swap in the date's year, month and day to form a single instant.
            cTime.setTime(new Date(time.timeValue()));

            cTime.set(Calendar.YEAR, cDate.get(Calendar.YEAR));
            cTime.set(Calendar.MONTH, cDate.get(Calendar.MONTH));
            cTime.set(Calendar.DAY_OF_MONTH, cDate.get(Calendar.DAY_OF_MONTH));

            // The field in update is changed in place, so its later removal or storage uses the
            // merged value.
            time.setValue(cTime.getTime().getTime());

            /*
             * If ComStock feed mixes trades in absolutely wrong time sequence
             */
            ICLField      prevTradeTime = (ICLField)fieldProvider.getField(ICL.TRADE_TIME);

            // A merged time earlier than the stored one drops the trade date, time, price and
            // incremental volume from this update. An equal time still counts as in order.
            if (prevTradeTime.longValue() > time.longValue()) {
              /*
               * We should ignore the whole packet
               */
              update.remove(ICL.TRADE_DATE);
              update.remove(ICL.TRADE_TIME);
              update.remove(ICL.TRADE_PRICE);
              update.remove(ICL.INC_VOL);
            } else {
              // Storing both lets the next message's ordering check compare against this trade.
              fieldProvider.setField(date);
              fieldProvider.setField(time);
            }

        }

        /*
         * Quotation date/time code
         */
        date = (ICLField)update.get(ICL.QUOTE_DATE);
        // Quote date and time are merged the same way, but with no ordering check, because
        // setTimeField and setDateField already stored the quote fields.
        time = (ICLField)update.get(ICL.QUOTE_TIME);
        if (null != time) {
            /*
             * If we received both date and time field
             * let's merge them
             */
            Calendar  cDate = new GregorianCalendar(gmtTimeZone);

            if (null != date)
                cDate.setTime(new Date(date.timeValue()));


            Calendar  cTime = new GregorianCalendar(gmtTimeZone);

            cTime.setTime(new Date(time.timeValue()));

            cTime.set(Calendar.YEAR, cDate.get(Calendar.YEAR));
            cTime.set(Calendar.MONTH, cDate.get(Calendar.MONTH));
            cTime.set(Calendar.DAY_OF_MONTH, cDate.get(Calendar.DAY_OF_MONTH));

            time.setValue(cTime.getTime().getTime());


        }


        /*
         * Now processing table pricetimes
         * First step is to make pricetime fields from
         * market quotation time field.
         * Second step is to make the mid price field.
         */

        ICLField      quoteTime = (ICLField)update.get(ICL.QUOTE_TIME);
        ICLField      ask       = (ICLField)update.get(ICL.ASK);
        ICLField      bid       = (ICLField)update.get(ICL.BID);

        // With a quote time in this message, each side whose price or size changed gets that time
        // as its ASK_TIME or BID_TIME, both in the provider and in update.
        if (null != quoteTime) {


            ICLField  askSize       = (ICLField)update.get(ICL.ASKSIZE);
            ICLField  bidSize       = (ICLField)update.get(ICL.BIDSIZE);

            if ((null != ask) || (null != askSize)) {
                ICLField f = new ICLField(ICL.ASK_TIME,quoteTime);
                fieldProvider.setField(f);
                update.put(ICL.ASK_TIME,f);
            }

            if ((null != bid) || (null != bidSize)) {
                ICLField f = new ICLField(ICL.BID_TIME,quoteTime);
                fieldProvider.setField(f);
                update.put(ICL.BID_TIME,f);
            }

        }

        // The mid price reads both sides from the provider, so an update with only a new ask still
        // uses the last stored bid. Example: ask 10.50 and bid 10.25 give 10.375.
        if ((null != ask) || (null != bid)) {

            double      midPx = (fieldProvider.getField(ICL.ASK).getValue().doubleValue() +
                fieldProvider.getField(ICL.BID).getValue().doubleValue()) / 2.0 ;

            ICLField f = new ICLField(ICL.MID,midPx);
            fieldProvider.setField(f);
            update.put(ICL.MID,f);


        }


    }

    /**
     * Skips the leading non-digits and parses the rest with the given format. On a ParseException
     * it returns null and leaves the provider untouched. A code with no digit throws
     * StringIndexOutOfBoundsException, and a null provider only builds the field.
     */
    protected ICLField setDateField(String bateCode, int fieldTag, IFieldProvider fieldProvider, SimpleDateFormat format) {
        int           i = 0;

        while (!Character.isDigit(bateCode.charAt(i)))
            i++;

        String        result = new String(bateCode.substring(i));
        ICLField      field = null;

        try  {
            field = new ICLField(fieldTag,format.parse(result));
            if (null != fieldProvider)
                fieldProvider.setField(field);
        } catch (ParseException e) {}

        return field;
    }

    /**
     * Skips to the first digit and chooses the parser by digit count: "930" becomes "0930" for
     * HHmm and "93015" becomes "093015" for HHmmss. Four and six digits parse as they are.
     */
    protected ICLField setTimeField(String bateCode, int fieldTag, IFieldProvider fieldProvider) {
        int           i = 0;

        while (!Character.isDigit(bateCode.charAt(i)))
            i++;

        Date          date = null;
        String        result = new String(bateCode.substring(i));

        try {
            switch (result.length()) {
                case 3: {
                    result = "0" + result;
                    date = csDateFormat_HHMM.parse(result);
                    break;
                }
                case 4: {
                    date = csDateFormat_HHMM.parse(result);
                    break;
                }
                case 5: {
                    result = "0" + result;
                }
                case 6: {
                    date = csDateFormat_HHMMSS.parse(result);
                    break;
                }
            }
        } catch (ParseException e) {}

        // Any other length, or a ParseException, leaves date null, and the field is still built
        // from that null Date and stored.
        ICLField      field = new ICLField(fieldTag, date);

        if (null != fieldProvider)
            fieldProvider.setField(field);

        return field;
    }

    /**
     * Skips the leading lowercase letters, applies the sign or the provider's VOLUME_MULTIPLIER,
     * and parses the rest as a double. A code made only of lowercase letters throws from charAt,
     * and non-numeric digits throw NumberFormatException.
     */
    protected ICLField setVolumeField(String bateCode, int fieldTag, IFieldProvider fieldProvider)
        throws ComStockException {
        int           i = 0;

        while(Character.isLowerCase(bateCode.charAt(i)))
            i++;

        int           volMul = 1;

        // A '+' multiplies by 10000 and a '-' by 1; both signs are skipped. Otherwise the
        // multiplier comes from VOLUME_MULTIPLIER. "e+12" gives 120000, and "e12" with it set to
        // 100 gives 1200.
        switch(bateCode.charAt(i)) {
            case '+': {
                volMul = 10000;
                i++;
                break;
            }
            case '-': {
                i++;
                break;
            }
            default: {
                volMul = fieldProvider.getField(ICL.VOLUME_MULTIPLIER).getValue().intValue();
                break;
            }
        }

        // The product is stored in the provider and also returned for update, so later codes and
        // messages see the scaled volume.
        ICLField      field = new ICLField(fieldTag, Double.parseDouble(bateCode.substring(i)) * volMul);
        fieldProvider.setField(field);

        return field;
    }

    /**
     * An odd length gets a leading "0" so that the text splits into two-digit octal pairs. Each
     * pair is mapped by octalToChar: "102" becomes "0102", which gives 1 and 2 and so "AB".
     */
    protected String convertOctalString(String octalString) {
        StringBuffer  buffer = new StringBuffer();
        String        evenOctal = null;

        int           len = 0;

        if (0 == (octalString.length() % 2)) {
            len = octalString.length();
            evenOctal = octalString;
        } else {
            evenOctal = "0" + octalString;
            len = octalString.length() + 1;
        }

        for (int k = 0; k < len; k+=2 ) {
            int ch = -1;
            try {
                // A pair that is not valid octal, such as "89", leaves ch at -1, which octalToChar
                // maps to '?'.
                ch = Integer.parseInt(evenOctal.substring(k,k+2),8);
            } catch (Exception e) {}

            buffer.append(octalToChar(ch));
        }

        return buffer.toString();
    }

    /**
     * 0 maps to a space, 1 to 32 to characters counted up from 'A', and 33 to 72 to characters
     * counted up from 'a' (33 gives 'a'). Any other number, including the -1 from a failed parse,
     * gives '?'.
     */
    protected char octalToChar(int octal) {
        char result = '?';

        if (0 == octal)
            result = ' ';
        else if ((octal >= 1) && (octal <= 32))
            result = (char) ('A' + octal - 1);

        if ((octal > 32) && (octal <= 72))
            result = (char) ('a' + octal - 33);

        return result;
    }

    /**
     * Finds the application id of the market named by the second character. A digit there means
     * the source exchange itself; a letter is combined with the source's provider id to look up an
     * exchange in ExchangeMap. A one-character code returns null.
     */
    protected ICLField setSource(String bateCode, int fieldTag, IFieldProvider fieldProvider, IExchange sourceExchange)
        throws ComStockException {
        ICLField      field = null;

        if (bateCode.length() > 1) {
            char          marketCode = bateCode.charAt(1);

            if (Character.isDigit(marketCode)) {
                field = new ICLField(fieldTag, sourceExchange.getAppId());
                fieldProvider.setField(field);
            } else {
                // The provider id is cast to ICLExchange.Id, so a source exchange with another id
                // type throws ClassCastException here.
                ICLExchange.Id  id = new ICLExchange.Id(
                (byte)((ICLExchange.Id)sourceExchange.getProviderId()).getId(),
                (byte)marketCode);
                
                IExchange e  = ExchangeMap.getById(id);
                
                if (e != null){ 
                	field = new ICLField(fieldTag, e.getAppId());
                	fieldProvider.setField(field);
                } else {
                	// An unknown market is only logged; the method then returns null and the
                	// provider keeps its previous value for this tag.
                	GlobalSystem.getLogFacility().error().write(new Object[]{
                			"Exchange with id ", 
                			id, 
                			" not fount in exchange config"});
                }
            }
        }

        return field;
    }

    /**
     * Skips the leading lowercase letters and divides the remaining number by 10 to the power of
     * DIVISOR_IND. For example "b12345" with DIVISOR_IND 2 gives 123.45. Callers that pass a
     * substring rely on the same skipping.
     */
    protected ICLField setPriceField(String bateCode, int fieldTag, IFieldProvider fieldProvider)
        throws ComStockException {
        double        result = Double.NaN;
        int           i = 0;

        while(Character.isLowerCase(bateCode.charAt(i)))
            i++;

        IField priceFormatField = fieldProvider.getField(ICL.DIVISOR_IND);
        // Every price depends on the format in DIVISOR_IND, so it must arrive before any price
        // code.
        if (null == priceFormatField || priceFormatField.getValue().intValue() < 0)
            throw new ComStockException("Price format field is not set!");

        // Formats 0 to 9 fall through to one divisor loop. A larger format, such as one set by
        // sub-code 71, hits the empty default, and the field is stored as NaN.
        switch(priceFormatField.getValue().intValue()) {
            case 0: {}
            case 1: {}
            case 2: {}
            case 3: {}
            case 4: {}
            case 5: {}
            case 6: {}
            case 7: {}
            case 8: {}
            case 9: {
                int divisor = 1;
                for ( int j = priceFormatField.getValue().intValue(); j > 0; j--)
                    divisor *= 10;

                result = Double.parseDouble(bateCode.substring(i)) / divisor;

                break;
            }

            default: {
            }
        }

        ICLField      field = new ICLField(fieldTag, result);
        fieldProvider.setField(field);

        return field;
    }

    /**
     * Only sub-codes 3 and 4 are handled, storing a tick trend of 1 or -1 in the provider; every
     * other code returns null.
     */
    protected ICLField processG(String bateCode, IFieldProvider fieldProvider)
        throws ComStockException {

        ICLField      result = null;

        int           code = getCode(bateCode);

        switch(code) {
            /* tick trend */
            case 3: {
                result = new ICLField(ICL.TICTREND_IND,1);

                fieldProvider.setField(result);

                break;
            }
            case 4: {
                result = new ICLField(ICL.TICTREND_IND,-1);

                fieldProvider.setField(result);

                break;
            }
        }


        return result;
    }

    /**
     * getCode reads the numeric sub-code. Most cases take the value from the fifth character on
     * and parse it as a price, date, time, volume or integer, storing the result in the provider.
     * Codes with no case return null.
     */
    protected ICLField processF(String bateCode, IFieldProvider fieldProvider)
        throws ComStockException {
        ICLField      result = null;

        int           code = getCode(bateCode);

        switch(code) {
            // Single-digit sub-codes 0 to 9 are themselves the price format, so "f2" sets
            // DIVISOR_IND to 2 for every price code that follows.
            case 0: {}
            case 1: {}
            case 2: {}
            case 3: {}
            case 4: {}
            case 5: {}
            case 6: {}
            case 7: {}
            case 8: {}
            case 9: {
                result = new ICLField(ICL.DIVISOR_IND, code);
                fieldProvider.setField(result);

                break;
            }
            case 10: {
                // Like every price sub-code, this one throws ComStockException if no price format
                // is stored yet.
                result = setPriceField(bateCode.substring(4), ICL.PCT_CHANGE, fieldProvider);
                break;
            }
            /* Open Interest */
            case 19: {
                result = new ICLField(ICL.TRADE_BLOCKS, Integer.parseInt(bateCode.substring(4)));
                fieldProvider.setField(result);
                break;
            }
            /* Settlement Date */
            case 20: {
                result = setDateField(bateCode.substring(4), ICL.SETTLE_DATE, fieldProvider, csDateFormat_YYYYMMDD);
                break;
            }
            /* Close Date */
            case 17: {
                result = setDateField(bateCode.substring(4), ICL.PREV_TRADE_DATE, fieldProvider, csDateFormat_YYYYMMDD);
                break;
            }
            case 15: {
                result = setDateField(bateCode.substring(4), ICL.ACTIVITY_DATE, fieldProvider, csDateFormat_YYYYMMDD);
                break;
            }
            case 54: {
                result = setDateField(bateCode.substring(4), ICL.EXP_DATE, fieldProvider, csDateFormat_MMDDYY);
                break;
            }
            case 55: {
                result = setPriceField(bateCode.substring(4), ICL.STRIKE_PRICE, fieldProvider);
                break;
            }
            /*
             * yield
             */
            case 58: {
                result = setPriceField(bateCode.substring(4), ICL.Y_CLOSE, fieldProvider);
                break;
            }

            /*
             * Just Before Day Low
             */
            case 90: {
                result = setPriceField(bateCode.substring(4), ICL.LIMIT_LOW, fieldProvider);
                break;
            }
            /*
             * Just Before Day High
             */
            case 89: {
                result = setPriceField(bateCode.substring(4), ICL.LIMIT_HIGH, fieldProvider);
                break;
            }
            /*
             * Trade time
             */
            case 24: {
                // As with the 'z' trade time, a null provider leaves storage to finish's ordering
                // check; sub-code 23 below does the same for the trade date.
                result = setTimeField(bateCode.substring(4), ICL.TRADE_TIME, null);
                break;
            }
            /*
             * Trade date
             */
            case 23: {
                result = setDateField(bateCode.substring(4), ICL.TRADE_DATE, null, csDateFormat_YYYYMMDD);
                break;
            }
            /*
             * Quote time
             */
            case 27: {
                result = setTimeField(bateCode.substring(4), ICL.QUOTE_TIME, fieldProvider);
                break;
            }
            /*
             * Quote Date
             */
            case 26: {
                result = setDateField(bateCode.substring(4), ICL.QUOTE_DATE, fieldProvider, csDateFormat_YYYYMMDD);
                break;
            }
            case 16: {
                result = setTimeField(bateCode.substring(4), ICL.ACTIVITY_TIME, fieldProvider);
                break;
            }
            case 28: {
                result = setPriceField(bateCode.substring(4), ICL.VWAP, fieldProvider);
                break;
            }
            case 73: {
                result = new ICLField(ICL.DELAY_MINS, Integer.parseInt(bateCode.substring(4)));
                fieldProvider.setField(result);
                break;
            }
            case 66: {
                // Unlike most cases, the text passed on here starts right after the type letter,
                // so the sub-code digits are decoded as the first octal pair.
                result = new ICLField(ICL.MARKET_MAKER_CODE, convertOctalString(bateCode.substring(1)));
                fieldProvider.setField(result);
                break;
            }
            case 88: {
                // Here too the parsed text starts after the type letter, so the sub-code digits
                // are part of the integer.
                result = new ICLField(ICL.ORDER_IDENTIFIER, Integer.parseInt(bateCode.substring(1)));
                fieldProvider.setField(result);
                break;
            }
            case 71: {
                // The stored format is 9 plus the value, so any value above 0 pushes DIVISOR_IND
                // past the range setPriceField accepts and later prices become NaN.
                result = new ICLField(ICL.DIVISOR_IND, 9 + Integer.parseInt(bateCode.substring(4)));
                fieldProvider.setField(result);
                break;
            }
            case 79: {
                result = new ICLField(ICL.SALE_COND1, Integer.parseInt(bateCode.substring(4)));
                fieldProvider.setField(result);
                break;
            }
            case 72: {
                // All three flags are cleared in place first, so at most one of them is true after
                // this code. Values 0, 1 and 3 pick the flag that becomes true.
                fieldProvider.getField(ICL.IS_CYCLE).getValue().setValue(false);
                fieldProvider.getField(ICL.IS_QUERY_RESPONSE).getValue().setValue(false);
                fieldProvider.getField(ICL.IS_QUESTIONABLE_TRADE).getValue().setValue(false);
                switch(Integer.parseInt(bateCode.substring(4))) {
                    case 0: {
                        result = new ICLField(ICL.IS_CYCLE,true);
                        break;
                    }
                    case 1: {
                        result = new ICLField(ICL.IS_QUERY_RESPONSE,true);
                        break;
                    }
                    case 3: {
                        result = new ICLField(ICL.IS_QUESTIONABLE_TRADE,true);
                        break;
                    }
                }

                fieldProvider.setField(result);
                break;
            }
            case 68: {
                // The value goes through setVolumeField, so a '+' multiplies it by 10000 and no
                // sign applies VOLUME_MULTIPLIER.
                result = setVolumeField(bateCode.substring(4), ICL.REGIONAL_VOLUME, fieldProvider);
                break;
            }

            case 94: {
                result = setPriceField(bateCode.substring(4), ICL.REGIONAL_CURRENT, fieldProvider);
                break;
            }
        }

        return result;
    }
    
    /**
     * Starts at index 1 past the type letter, skips non-digits, and reads the following run of
     * digits: "f5" gives bi 1 and ei 2, so 5. A string with no digit after the letter throws
     * StringIndexOutOfBoundsException.
     */
    private int getCode(String str){
    	int bi, ei;
    	for(bi=1; !Character.isDigit(str.charAt(bi)); bi++) ;
    	for(ei=bi+1; ei<str.length() && Character.isDigit(str.charAt(ei)); ei++);
    	return Integer.parseInt(str.substring(bi, ei));
    }
    

    /**
     * Prints every read and write of the price format field DIVISOR_IND and otherwise delegates to
     * DefaultFieldProvider.
     */
    private static class TestProvider implements IFieldProvider {
        /**
         * All fields live in this DefaultFieldProvider; the wrapper only adds printing.
         */
        private DefaultFieldProvider fp = new DefaultFieldProvider();

        /**
         * The value is printed before it is stored, so the output shows each new price format as
         * it arrives.
         */
        public void setField(IField field) {
            switch(field.getTag()) {
                case ICL.DIVISOR_IND: {
                    System.out.println("        set DIVISOR_IND = " + field.getValue().integerValue());
                    break;
                }
            }
            fp.setField(field);
        }
        public IField getField(int tag) {
            IField      result = null;

            switch(tag) {
                case ICL.DIVISOR_IND: {
                    // Prints the stored format before the same field is fetched again for the
                    // return value.
                    System.out.println("        get DIVISOR_IND = " + fp.getField(tag).getValue().integerValue());
                    break;
                }
            }
            result = fp.getField(tag);

            return result;
        }
    }
}
