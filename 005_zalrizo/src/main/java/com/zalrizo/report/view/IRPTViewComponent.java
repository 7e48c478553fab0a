/*
 * A view part that names its owning view and its action data provider.
 */
package com.zalrizo.report.view;

import com.zalrizo.view.framework.IViewActionDataProvider;

public interface IRPTViewComponent
{
	public IRPTView getOwnerView();
	
	public IViewActionDataProvider getActionDataProvider();
}
