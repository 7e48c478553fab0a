/*
 * First step of a chain: builds the initial output from the triggering event and the spec,
 * together with a report.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.Pair;

import java.awt.event.ActionEvent;

public interface ISourceSupplier<ActionSpec extends ISpecProvider, Out extends IGenericActionContext>
		extends IActionStep {

	Pair<Out, IResultReport> supply(ActionEvent actionEvent, ActionSpec actionSpec);

}
