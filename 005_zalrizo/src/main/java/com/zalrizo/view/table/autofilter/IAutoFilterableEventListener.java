/*
 * Callback contract with two argument-free notifications, autoFilterRemoved and autoFilterChanged.
 */
package com.zalrizo.view.table.autofilter;

public interface IAutoFilterableEventListener {
    void autoFilterRemoved();

    void autoFilterChanged();
}
