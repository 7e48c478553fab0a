/*
 * Shared end-of-line string for reports: the platform separator, or \n if that property is unset.
 */
package com.zalrizo.eltrader.engine.stats;

public final class ELTStat
{
    public static final String EOL =
        System.getProperty("line.separator", "\n");
}
