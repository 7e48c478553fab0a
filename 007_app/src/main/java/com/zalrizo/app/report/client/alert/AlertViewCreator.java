/*
 * Creates alert views: a given AlertViewSpec is attached to a new AlertView, and the no-argument
 * form builds one from a default AlertViewSpec. Alert views accept no source element and no query
 * class. getDefaultViewSpec returns null, even though the no-argument createView builds a default
 * spec of its own.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;

public class AlertViewCreator implements IRPTViewCreator<AlertViewSpec> {

	/* <IREPORTVIEWCREATOR> */
	public Class<AlertViewSpec> getViewSpecClass() {
		return AlertViewSpec.class;
	}

	@Override
	public IRPTView createView(AlertViewSpec viewSpec) {
		AlertView view = new AlertView();
		view.setViewSpec(viewSpec);
		return view;
	}

	public IRPTView createView() {
		return createView(new AlertViewSpec());
	}
	/* </IREPORTVIEWCREATOR> */

	/* <ITRANSFERABLEVIEWCREATOR> */
	public boolean canHaveSource(IRPTElementSpec source, IRPTStateQuery sourceStateQuery) {
		return false;
	}

	public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec source) {
		return false;
	}

	@Override
	public AlertViewSpec getDefaultViewSpec() {
		return null;
	}
	/* </ITRANSFERABLEVIEWCREATOR> */

}
