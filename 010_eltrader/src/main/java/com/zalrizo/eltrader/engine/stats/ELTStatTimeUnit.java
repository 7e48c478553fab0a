/*
 * Enumeration of time units, milliseconds and nanoseconds, each knowing how to print a duration
 * and which timestamp provider produces values in that unit. Records and timestamps hold a unit so
 * raw numbers are formatted in the scale they were taken in.
 */
package com.zalrizo.eltrader.engine.stats;

import com.zalrizo.util.enums.NamedEnum;

public abstract class ELTStatTimeUnit extends NamedEnum
{
    public static final ELTStatTimeUnit MILLIS = new ELTStatTimeUnit("milliseconds") {
        public String report(long time)
        {
            StringBuffer retVal = new StringBuffer();
            retVal.append(time).append(" ms");
            return retVal.toString();
        }


        public String report(double time)
        {
            StringBuffer retVal = new StringBuffer();
            retVal.append(time).append(" ms");
            return retVal.toString();
        }


        public IELTTimeStampProvider getTimeStampProvider()
        {
            return ELTTimeStampProviderMillis.getInstance();
        }
    };
    public static final ELTStatTimeUnit NANOS = new ELTStatTimeUnit("nanoseconds") {
        public String report(long time)
        {
            StringBuffer retVal = new StringBuffer();
            // NANOS_IN_MILLIS is a double, so this divides in floating point: 1234567 prints as
            // "1.235 ms (1234567.0 ns)".
            retVal.append(round(time / NANOS_IN_MILLIS)).append(" ms (");
            retVal.append(round(time)).append(" ns)");
            return retVal.toString();
        }


        public String report(double time)
        {
            StringBuffer retVal = new StringBuffer();
            retVal.append(round(time / NANOS_IN_MILLIS)).append(" ms (");
            retVal.append(round(time)).append(" ns)");
            return retVal.toString();
        }


        public IELTTimeStampProvider getTimeStampProvider()
        {
            return ELTTimeStampProviderNanos.getInstance();
        }


        private final double round(final double millisToRound)
        {
            // Scales by 10^3, rounds to the nearest whole number, then scales back, keeping three
            // decimal places.
            double shiftScalar = Math.pow(10, ROUND_PRECISION);
            return Math.round(shiftScalar * millisToRound) / shiftScalar;
        }
        
        
        private final double NANOS_IN_MILLIS = 1000 * 1000;
        private final int ROUND_PRECISION = 3;
    };


    /**
     * Private, so MILLIS and NANOS are the only units.
     */
    private ELTStatTimeUnit(final String name)
    {
        super(name);
    }


    /**
     * Reads the current time, in this unit, from the unit's provider.
     */
    public long makeTimestamp()
    {
        return getTimeStampProvider().getTimeStamp();
    }


    public abstract String report(long time);
    public abstract String report(double time);

    public abstract IELTTimeStampProvider getTimeStampProvider();
}
