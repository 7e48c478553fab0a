/*
 * Extends java.text.DecimalFormat so that every instance starts at RoundingMode.HALF_UP instead of
 * the library's HALF_EVEN, and lets the rounding mode be chosen by name; ROUNDING_MODE_NAMES lists
 * the accepted names.
 */
package com.zalrizo.util;

import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;

/**
 * The decimal format of the project: java.text.DecimalFormat rounding half-up (as users expect
 * of displayed prices) unless another mode is set, with the names of the rounding modes it takes.
 */
public class DecimalFormat extends java.text.DecimalFormat
{
    private static final long serialVersionUID = 1L;

    /** The names of java.math.RoundingMode, in its order. */
    public static final String[] ROUNDING_MODE_NAMES;

    static
    {
        RoundingMode[] modes = RoundingMode.values();
        ROUNDING_MODE_NAMES = new String[modes.length];
        for (int i = 0; i < modes.length; i++)
        {
            ROUNDING_MODE_NAMES[i] = modes[i].name();
        }
    }

    public DecimalFormat()
    {
        super();
        // With HALF_UP and pattern "0.0", 2.25 formats as "2.3", where HALF_EVEN would give "2.2".
        setRoundingMode(RoundingMode.HALF_UP);
    }

    public DecimalFormat(String pattern)
    {
        super(pattern);
        setRoundingMode(RoundingMode.HALF_UP);
    }

    public DecimalFormat(String pattern, DecimalFormatSymbols symbols)
    {
        super(pattern, symbols);
        setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * @param roundingModeName a name of ROUNDING_MODE_NAMES, in any case; null keeps HALF_UP
     */
    public DecimalFormat(String pattern, String roundingModeName)
    {
        this(pattern);
        if (roundingModeName != null)
        {
            // The name is trimmed and upper-cased, so " half_even" selects HALF_EVEN; an unknown
            // name makes RoundingMode.valueOf throw IllegalArgumentException.
            setRoundingMode(RoundingMode.valueOf(roundingModeName.trim().toUpperCase()));
        }
    }
}
