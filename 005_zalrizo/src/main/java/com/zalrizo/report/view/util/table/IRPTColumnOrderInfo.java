/*
 * Exposes a column order as a plain array of strings.
 */
package com.zalrizo.report.view.util.table;

public interface IRPTColumnOrderInfo {
	String[] getColumnOrder();
}
