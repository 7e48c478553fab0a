/*
 * Splits the argument part of a brace-delimited message into tokens and passes each one to the
 * field provider as an ICLField. The n-th token is paired with the n-th entry of fieldIds, and
 * tokens past the end of that array get tag -1. EXP_DATE tokens become dates, DIVISOR_IND tokens
 * become hexadecimal integers, and all others stay as text.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.ComStockException;
import com.zalrizo.util.comstock.IFieldProvider;
import com.zalrizo.util.dataloader.Tokenizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class GeneralTokenProcessor {
    protected SimpleDateFormat csDateFormat_MMDDYY = new SimpleDateFormat("MMddyy");

    public void process(int[] fieldIds, String msg, IFieldProvider fieldProvider) throws ComStockException {
        // Without '}' the substring runs to the end of msg: for "Set_DDF{ON", start is 7 and end
        // becomes 10, which leaves "ON". Without '{' it starts at index 0.
        int start = msg.indexOf('{');
        int end = msg.lastIndexOf('}');
        if (end < 0) {
            end = msg.length();
        }
        Tokenizer tokens = new Tokenizer(msg.substring(start + 1, end), "{");
        int i = 0;
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            int fieldTag;
            if (i < fieldIds.length) {
                fieldTag = fieldIds[i];
            } else {
                fieldTag = -1;
            }
            switch (fieldTag) {
                case ICL.EXP_DATE: {
                    try {
                        // A token that does not match MMddyy sets no field for this tag. The
                        // format object is reused across calls, so one processor should not parse
                        // on several threads at once.
                        fieldProvider.setField(new ICLField(fieldTag, csDateFormat_MMDDYY.parse(token)));
                    } catch (ParseException ex) {
                    }
                    break;
                }
                case ICL.DIVISOR_IND: {
                    try {
                        // For example, "1A" becomes 26. A token that is not valid hex is stored as
                        // -1.
                        fieldProvider.setField(new ICLField(fieldTag, Integer.parseInt(token, 16)));
                    } catch (NumberFormatException ex1) {
                        fieldProvider.setField(new ICLField(fieldTag, -1));
                    }
                    break;
                }
                default: {
                    fieldProvider.setField(new ICLField(fieldTag, token));
                }

            }
            i++;

        }
    }
}
