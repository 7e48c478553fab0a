/*
 * Source of timestamps that also reports the unit its values are in.
 */
package com.zalrizo.eltrader.engine.stats;

public interface IELTTimeStampProvider
{
    public long getTimeStamp();
    public ELTStatTimeUnit getTimeUnit();
}
