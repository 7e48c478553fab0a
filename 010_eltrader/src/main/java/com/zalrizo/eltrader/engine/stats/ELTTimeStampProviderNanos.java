/*
 * Holds the single nanosecond provider backed by System.nanoTime, whose values have an arbitrary
 * origin and are meaningful only as differences.
 */
package com.zalrizo.eltrader.engine.stats;

public class ELTTimeStampProviderNanos
{
    private static final IELTTimeStampProvider Instance_ = new IELTTimeStampProvider() {
        public long getTimeStamp()
        {
            return System.nanoTime();
        }


        public ELTStatTimeUnit getTimeUnit()
        {
            return ELTStatTimeUnit.NANOS;
        }
    };
    

    public static IELTTimeStampProvider getInstance()
    {
        return Instance_;
    }


    private ELTTimeStampProviderNanos()
    {
    }
}
