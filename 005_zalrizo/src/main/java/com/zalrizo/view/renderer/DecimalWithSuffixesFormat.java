/*
 * Formats numbers through a DecimalFormat pattern and, when the RendererSystem flag for suffixes
 * is on, scales large values down and appends " Bil" or " Mil". The double overload tries the
 * billion scale first, then the million scale, through tryToConvert, which writes the scaled
 * digits into the caller's buffer. Plain formatting is used when neither scale applies or the flag
 * is off.
 */
package com.zalrizo.view.renderer;

import java.text.DecimalFormat;
import java.text.FieldPosition;

public class DecimalWithSuffixesFormat extends DecimalFormat {

    public DecimalWithSuffixesFormat(String customPattern) {
        super(customPattern);
    }

    public DecimalWithSuffixesFormat() {
    }
    
    public StringBuffer format(double number, StringBuffer result,
            FieldPosition fieldPosition) {
    
        if (RendererSystem.getInstance().isUseSuffixesForNumbers()) {
            Double value = new Double(number);

            // Billions are tried first so the larger suffix wins; 2500000 has 7 digits, fails this
            // test, passes the next and prints "2.5 Mil" with "#.##".
            if (tryToConvert(value, result, fieldPosition, 9)) {
                return result.append(" Bil");
            } else if (tryToConvert(value, result, fieldPosition, 6)) {
                return result.append(" Mil");
            }
        }
        
        return super.format(number, result, fieldPosition);
    }
    
    public StringBuffer format(long number, StringBuffer result,
            FieldPosition fieldPosition) {
        
        if (RendererSystem.getInstance().isUseSuffixesForNumbers()) {
            // Widened to double so the suffix logic applies.
            return format(Double.valueOf(number), result, fieldPosition);
        } else {
            return super.format(number, result, fieldPosition);
        }
    }
    
    private boolean tryToConvert(Double number, StringBuffer result,
            FieldPosition fieldPosition, int wishfulWholePartLength) {
        
        // digits of the whole part, without the sign
        int wholePartLength = String.valueOf(Math.abs(number.longValue())).length();
        
        // The test is strictly greater, so 1000000000 becomes "1 Bil" while 999999 stays plain.
        if (wholePartLength > wishfulWholePartLength) {
            for (int i = 0; i < wishfulWholePartLength; i++) {
                number = new Double(number.doubleValue() / 10.0);
            }
            
            // The buffer is only written when true is returned.
            super.format(number.doubleValue(), result, fieldPosition);
            return true;
        } else {
            return false;
        }
    }
    
    public static void main(String [] args) {
        DecimalWithSuffixesFormat format = new DecimalWithSuffixesFormat("#.##");
        // 123456789012345 has 15 digits and is divided by ten nine times, printing "123456.79 Bil"
        // when the flag is on.
        System.out.println(format.format(1.2345678901234567E14));
    }
}
