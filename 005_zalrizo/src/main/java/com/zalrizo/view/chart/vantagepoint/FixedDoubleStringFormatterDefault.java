/*
 * Formats doubles as text rounded to maxLength decimal places, with optional thousands commas and,
 * in scientific mode, an exponent suffix; NaN and infinities print as "?". staticFormatDouble is
 * the entry point for formatDouble and for doDouble's own recursive calls. It looks up a packed
 * long key in one static Hashtable shared by all instances, and formats only on a miss.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.visualizeinc.vantagepoint.jdk12.jfc.DoubleStringFormatter;

import java.util.Hashtable;

/**
 * FixedDoubleStringFormatterDefault 
 *
 * Implements DoubleStringFormatter to also handle -beyond- fixed length
 * rounding.  Also, exponential representation.  NaN and Infinities
 * are denoted by "?".
 *
 * Numbers are rounded off to the number of decimal places requested.
 * Trailing zeros are truncated unless requested.
 */
class FixedDoubleStringFormatterDefault implements DoubleStringFormatter {

    private static final int CACHE_SIZE = 500;
    
    private static transient Hashtable cache = new Hashtable(CACHE_SIZE);

    public static String staticFormatDouble(
            double d, boolean scientific, int maxLength, boolean drawTrailingZeros, boolean withCommas) {
        
        Long key = new Long(computeCacheKey(d, scientific, maxLength, drawTrailingZeros, withCommas));
        
        if (cache.containsKey(key)) {
            return (String) cache.get(key);
        }
        
        String res = doDouble(d, scientific, maxLength, drawTrailingZeros, withCommas);
        
        // Once the table holds more than CACHE_SIZE entries, it is replaced by an empty one, so it
        // never holds more than CACHE_SIZE + 1 entries.
        if (cache.size() > CACHE_SIZE) {
            cache = new Hashtable(CACHE_SIZE);
        }
        
        cache.put(key, res);
        
        return res;
    }

    private static long computeCacheKey(
            double d, boolean scientific, int maxLength, boolean drawTrailingZeros, boolean withCommas) {
        
        long dvalue;
        
        if (!Double.isNaN(d)) {
            dvalue = Double.doubleToLongBits(d);
        } else {
            // Every NaN bit pattern maps to this one value, so all NaNs share a cache entry.
            dvalue = -123456789L;
        }
        
        // The flag values 4, 16 and 32 are ORed onto maxLength shifted clear of them.
        long value = ((long) maxLength) << 6;
        
        if (scientific) {
            value |= 4;
        }
        if (drawTrailingZeros) {
            value |= 16;
        }
        if (withCommas) {
            value |= 32;
        }
        
        // XOR folds the flag bits into the value bits, giving the single long used as the map key.
        dvalue ^= value;
        return dvalue;
    }

    static String doDouble(double d, boolean scientific, int maxLength, boolean drawTrailingZeros, boolean withCommas) {
        
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return "?";
        }

        if (scientific) {
            
            if (d == 0) {
                return staticFormatDouble(d, false, maxLength, drawTrailingZeros, withCommas);
            } else {
                
                String result = "";
                if (d < 0) {
                    result += "-";
                    d = -d;
                }
                
                // exp is the base-10 exponent of the magnitude; when it is more than maxLength -
                // 1, only the mantissa is formatted. Example: 50000 with maxLength 2 gives exp 4 >
                // 1 and base 5.0, so the result is "5e4".
                double expf = Math.floor(Math.log(d) / Math.log(10));
                int exp = (int) expf;
                
                if (Math.abs(exp) > maxLength - 1) {
                    double base = d / Math.pow(10, expf);
                    return result + staticFormatDouble(base, false, maxLength, drawTrailingZeros, withCommas) + "e" + exp;
                } else {
                    return result + staticFormatDouble(d, false, maxLength, drawTrailingZeros, withCommas);
                }
            }
        } else {

            StringBuffer result = new StringBuffer();
            String str = "";
            if (d < 0) {
                str += "-";
                d = -d;
            }
            
            // Scales to a whole count of the smallest shown unit and rounds half up on the
            // magnitude; the sign waits in str.
            d = Math.floor(d * Math.pow(10, maxLength) + 0.5); // rounding
            
            // This branch returns without str, so a negative value that rounds to zero prints as
            // "0".
            if (d == 0) { // particular case for zero
                result.append("0");
                if (drawTrailingZeros && maxLength > 0) {
                    result.append(".");
                    for (int i = 0; i < maxLength; i++) {
                        result.append("0");
                    }
                }
                return result.toString();
            }
            
            int l = 0;
            double tmp;
            // Peels digits off the right and puts a comma before every third integer digit after
            // the first. Example: 1234.5 with maxLength 2 becomes 123450, then "1,23450", then
            // "1,234.50" once the point is placed.
            while (d > 0) {
                tmp = d - Math.floor(d / 10.0) * 10;
                l++; // convert one digit
                if (withCommas && l > maxLength + 1 && (l - maxLength - 1) % 3 == 0) {
                    result.insert(0, ',');
                }
                result.insert(0, (long) tmp);
                d = Math.floor(d / 10);
            }
            // Pads only the fraction up to maxLength digits and adds no integer zero, so 0.125 at
            // two places gives ".13".
            while (l < maxLength) { // fixed length
                result.insert(0, '0');
                l++;
            }
            result.insert(result.length() - maxLength, '.');
            
            // truncate trailing zeros
            int i;
            // If the scan stops on the point, i stays there and the point is cut as well, so
            // "2.00" becomes "2", while "1,234.50" becomes "1,234.5".
            if (!drawTrailingZeros) {
                i = result.length() - 1;
                while (i >= 0 && result.charAt(i) == '0') {
                    i--; // skipping trailing zeros
                }
                if (result.charAt(i) != '.') {
                    i++; // don't truncate the decimal point
                }
                result = new StringBuffer(result.toString().substring(0, i));
            }

            return str + result.toString();
        }
    }

    public final String formatDouble(double d, boolean scientific, int maxLength, boolean drawTrailingZeros, boolean withCommas) {
        return staticFormatDouble(d, scientific, maxLength, drawTrailingZeros, withCommas);
    }
}
