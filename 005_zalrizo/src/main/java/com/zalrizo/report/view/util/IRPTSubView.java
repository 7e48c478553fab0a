/*
 * One sub-view of a view: it supplies its name, its Swing component, the first component to focus,
 * header buttons and header text, and editor activation parameters for an action event. It also
 * takes the data connection state, supports property change listeners and is torn down by
 * uninitialize.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

public interface IRPTSubView {

	public String getName();
	
	public Component getViewComponent();
	
	public Component getFirstFocusCycleComponent();
	
	public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent ev);
	
	public AbstractButton[] getHeaderButtons();

	public IRPTHeaderDescription getHeaderDescriptions();
	
	public void setDataConnectionState(RPTDataConnectionState value);
	
	public void uninitialize();

	public void addPropertyChangeListener(PropertyChangeListener listener);
	
	public void removePropertyChangeListener(PropertyChangeListener listener);
	
}
