/*
 * Header of a view that also listens to report events: it exposes a title, icon and component, an
 * active flag, actions, header listeners and a custom-content toggle; updateContent refreshes it.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.IRPTEventListener;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;

public interface IRPTViewHeader extends IRPTEventListener, IRPTViewComponent
{
	public String getTitle();
	
	public Icon getIcon();
	
	public Component getViewHeaderComponent();
	
	public boolean isActive();
	
	public void setActive(boolean active);
	
	public void addAction(Action action);

	public void removeAction(Action action);
	
	public void addListener(IRPTViewHeaderListener listener);
	
	public void removeListener(IRPTViewHeaderListener listener);
	
	public void updateContent();
	
	public void setShowCustomContent(boolean show);
	
	public boolean isCustomContentShown();

	public void uninitialize();
}
