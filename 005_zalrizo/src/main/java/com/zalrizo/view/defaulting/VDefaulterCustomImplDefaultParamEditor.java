package com.zalrizo.view.defaulting;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Displays a {@link JTextField} to edit a text interpreted as a defaulter 
 * implementation parameter.
 */
public class VDefaulterCustomImplDefaultParamEditor implements IDefaulterCustomImplParamEditor {
	
	/**
	 * The value is trimmed on read but stored as given, so surrounding whitespace does not survive
	 * a round trip.
	 */
	@Override
	public String getParam() { return textField.getText().trim(); }
	
	@Override
	public void setParam(String param) { textField.setText(param); }

	@Override
	public Component getEditorComponent() { return textField; }
	
// Members
	
	private JTextField textField = new JTextField();

}
