package com.zalrizo.view.defaulting;

import com.zalrizo.view.VComboBox;

import java.awt.Component;

/**
 * @TaseTag CustomImpl, Panel, Param
 * 
 * A simple combo box which can hold {@link String}s, this class is not meant for production use.
 * It's here just to test that the user can use the Param section of the {@link IDefaulterCustomImplParamEditor} interface
 * 
 *
 */
public class VDefaulterCustomImplDummyParamEditor implements IDefaulterCustomImplParamEditor {

	/**
	 * Fixed choices test1 to test5, used only to exercise the parameter editor hook.
	 */
	private VComboBox comboBox_ = new VComboBox(new String[] { "test1", "test2", "test3", "test4", "test5" });
	
	/**
	 * Default Constructor
	 */
	public VDefaulterCustomImplDummyParamEditor() {
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.defaulting.IDefaulterCustomImplParamEditor#getParam()
	 */
	public String getParam() {
		// Null when nothing is selected.
		return comboBox_.getSelectedItem() != null ? comboBox_.getSelectedItem().toString() : null;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.defaulting.IDefaulterCustomImplParamEditor#setParam(java.lang.String)
	 */
	public void setParam(String param) {
		comboBox_.setSelectedItem(param);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.defaulting.IDefaulterCustomImplParamEditor#getEditorComponent()
	 */
	public Component getEditorComponent() {
		return comboBox_;
	}

	

}
