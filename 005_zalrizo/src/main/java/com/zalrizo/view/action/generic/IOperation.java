/*
 * A pipeline stage that turns the previous step's output into new output plus a report.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.Pair;

public interface IOperation<In extends IGenericActionContext, Out extends IGenericActionContext> extends IActionStep {

	Pair<Out, IResultReport> process(In previousOutput, ISpecProvider actionSpec);

}
