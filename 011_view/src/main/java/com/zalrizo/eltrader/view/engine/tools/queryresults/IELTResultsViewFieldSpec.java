/*
 * Exposes a results-view field specification as a plain array of field name strings.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

public interface IELTResultsViewFieldSpec {
	public String[] getFieldNames();
}
