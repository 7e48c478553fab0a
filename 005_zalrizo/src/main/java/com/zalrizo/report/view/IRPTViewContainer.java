/*
 * A view that also holds other views: it adds inserting and removing child views by index or
 * reference, per-child visibility and detaching, and reports recent selection.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.view.util.IRPTRecentSelectionProvider;

public interface IRPTViewContainer
	extends IRPTView<IRPTViewSpec>, IRPTViewComposition, IRPTRecentSelectionProvider
{
	public void	insertViewAt(IRPTView view, int index);
	
	public void	removeViewAt(int index);
	
	public void removeView(IRPTView view);
	
	public void setVisible(IRPTView view, boolean visible);

	public void setDetached(IRPTView view, boolean detached);
	
	public boolean isDetached(IRPTView view);
}
