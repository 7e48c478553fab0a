/*
 * Factory for views of one spec class: builds a view with or without a spec, supplies a default
 * spec, and checks whether an element spec or query class can serve as a source.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;

public interface IRPTViewCreator <ViewSpec extends IRPTViewSpec>
{
	public Class<ViewSpec>	getViewSpecClass();
	
	public IRPTView createView(ViewSpec spec);

	public IRPTView createView();

	public ViewSpec getDefaultViewSpec();
	
	public boolean canHaveSource(IRPTElementSpec elementSpec, IRPTStateQuery query);

	public boolean isQueryClassAcceptable(Class		queryClass, IRPTElementSpec	elementSpec);
}
