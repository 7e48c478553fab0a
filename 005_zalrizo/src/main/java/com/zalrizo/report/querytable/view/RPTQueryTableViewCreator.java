/*
 * Factory that creates query table views and decides which sources they may use. createView(spec)
 * returns a new view with the spec applied only for an RPTQueryTableViewSpec and null for any
 * other spec, while createView() returns a view with no spec set. A query class qualifies when it
 * sends at least one of the spec's record event classes, and a source qualifies when it sends tree
 * or buffered tree events.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;

public class RPTQueryTableViewCreator implements IRPTViewCreator {

	/**
	 * One default spec per creator, returned as the same object on each call.
	 */
	private IRPTViewSpec defaultViewSpec = new RPTQueryTableViewSpec();

	public IRPTViewSpec getDefaultViewSpec() {
		return defaultViewSpec;
	}

	public Class getViewSpecClass() {
		return RPTQueryTableViewSpec.class;
	}

	public IRPTView createView(IRPTViewSpec spec) {
		IRPTView view = null;
		if (spec instanceof RPTQueryTableViewSpec) {
			view = new RPTQueryTableView();
			view.setViewSpec(spec);
		}
		return view;
	}

	public IRPTView createView() {
		return new RPTQueryTableView();
	}

	public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec element) {
		return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(queryClass, element, RPTQueryTableViewSpec.PROCESSABLE_EVENT_CLASSES); 
	}

	public boolean canHaveSource(IRPTElementSpec element, IRPTStateQuery query) {
		return RPTUtilityFunctions.sendsEventsOfClass(element, query, RPTTreeEvent.class) ||
				RPTUtilityFunctions.sendsEventsOfClass(element, query, RPTBufferedTreeEvent.class);
	}
}
