/*
 * Step with its own view component; FlowController gives it trailing operations and a result
 * reporter before running it.
 */
package com.zalrizo.view.action.generic;

import java.awt.Component;

public interface IGuiActionStep<GuiResult extends IGenericActionContext, Out extends IGenericActionContext> {

	Component getViewComponent();

	void setTrailingOperation(IOperation<GuiResult, Out> operation);

	void setResultReporter(IResultReporter<Out> reporter);

}
