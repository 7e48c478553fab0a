/*
 * Read access to views by index, with visibility, selection and activation by position.
 */
package com.zalrizo.report.view;

public interface IRPTViewComposition
{
	public int	getViewCount();
	
	public IRPTView getViewAt(int index);
	
	public boolean isVisible(IRPTView view);

	public int getIndexOfView(IRPTView view);
	
	public IRPTView getSelectedView();
	
	public void activateViewAt(int index);
}
