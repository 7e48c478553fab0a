/*
 * Holds the single millisecond provider, which reads the wall clock through
 * System.currentTimeMillis; the private constructor leaves getInstance as the only way in.
 */
package com.zalrizo.eltrader.engine.stats;

public class ELTTimeStampProviderMillis
{
    private static final IELTTimeStampProvider Instance_ = new IELTTimeStampProvider() {
        public long getTimeStamp()
        {
            return System.currentTimeMillis();
        }
        
        
        public ELTStatTimeUnit getTimeUnit()
        {
            return ELTStatTimeUnit.MILLIS;
        }
    };
    

    public static IELTTimeStampProvider getInstance()
    {
        return Instance_;
    }


    private ELTTimeStampProviderMillis()
    {
    }
}
