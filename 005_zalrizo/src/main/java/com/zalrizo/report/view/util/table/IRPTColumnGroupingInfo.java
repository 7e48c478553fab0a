/*
 * Exposes column grouping as a map from string keys to string arrays.
 */
package com.zalrizo.report.view.util.table;

import java.util.Map;

public interface IRPTColumnGroupingInfo {	
	public Map<String, String[]> getColumnGroupingMap();	
}
