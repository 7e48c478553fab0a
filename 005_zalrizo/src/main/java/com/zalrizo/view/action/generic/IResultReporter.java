/*
 * Lets a GUI step route a report through FlowController's problem dialogs.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.Pair;

public interface IResultReporter<Out extends IGenericActionContext> {

	Pair<IResultReport, Out> reportResults(IResultReport report, Out lastOutput);

}
