/*
 * Rounds a double half up to a fixed number of decimals and writes it without an exponent, keeping
 * or dropping the trailing zeros as configured.
 */
package com.zalrizo.util.text;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats numbers rounded half up to a number of decimal places.
 */
public class DecimalScaledFormatter
{
    private final int scale_;
    private final boolean keepTrailingZeros_;

    /**
     * @param scale number of decimal places
     * @param keepTrailingZeros whether all decimal places are shown, zeros included
     */
    public DecimalScaledFormatter(int scale, boolean keepTrailingZeros)
    {
        scale_ = scale;
        keepTrailingZeros_ = keepTrailingZeros;
    }

    /**
     * @return the value rounded to the scale, e.g. 1.5 for 1.499 at scale 2 without trailing zeros;
     * NaN and infinities as Java writes them
     */
    public String format(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return String.valueOf(value);
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to 2.68 at scale 2,
        // following the decimal text rather than the binary value.
        BigDecimal result = BigDecimal.valueOf(value).setScale(scale_, RoundingMode.HALF_UP);
        if (!keepTrailingZeros_)
        {
            result = result.stripTrailingZeros();
            // stripTrailingZeros turns 100.00 into 1E+2 with scale -2; setting scale 0 restores
            // it, so the result is "100" and not "1E+2".
            if (result.scale() < 0)
                result = result.setScale(0);
        }
        return result.toPlainString();
    }
}
