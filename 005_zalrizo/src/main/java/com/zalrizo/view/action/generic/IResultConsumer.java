/*
 * Takes the output from earlier steps and returns only a report, so no output follows.
 */
package com.zalrizo.view.action.generic;

public interface IResultConsumer<In extends IGenericActionContext> extends IActionStep {

	IResultReport accept(In result, ISpecProvider actionSpec);

}
