/*
 * Builds a header description from an existing one; textForQuery is given the state query but
 * returns the wrapped description's text as is, and the tooltip is copied unchanged.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTHeaderDescription;

public class RPTQueryHeaderDescription extends RPTHeaderDescription {

	public RPTQueryHeaderDescription(IRPTStateQuery stateQuery, IRPTHeaderDescription headerDescription) {
		super(textForQuery(stateQuery, headerDescription), headerDescription.getToolTip());
	}
	
	private static String textForQuery(IRPTStateQuery stateQuery, IRPTHeaderDescription headerDescr) {
		return headerDescr.getText();
	}
}
