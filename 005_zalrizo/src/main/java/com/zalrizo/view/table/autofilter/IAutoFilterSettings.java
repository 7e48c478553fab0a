/*
 * Exposes a string array and a HashMap from strings to string arrays.
 */
package com.zalrizo.view.table.autofilter;

import java.util.HashMap;

public interface IAutoFilterSettings {
    String[] getAutoFilterableColumns();

    HashMap<String, String[]> getAutoFilterColumnValues();
}
