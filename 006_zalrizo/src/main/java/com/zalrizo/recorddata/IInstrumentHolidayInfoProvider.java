/*
 * Per-instrument yes/no lookup by name, where true means the instrument is on holiday.
 */
package com.zalrizo.recorddata;

/**
 * Tells which instruments are on holiday, so that a provider's alive watcher does not expect
 * updates of their records (class named in the watcher configuration).
 */
public interface IInstrumentHolidayInfoProvider {

    boolean isInstrumentHoliday(String instrumentName);
}
