/*
 * Declares one accessor that returns an IAutoFilterSettings instance.
 */
package com.zalrizo.view.table.autofilter;

public interface IColumnAutoFilterInfo {
    IAutoFilterSettings getAutoFilterSettings();
}
