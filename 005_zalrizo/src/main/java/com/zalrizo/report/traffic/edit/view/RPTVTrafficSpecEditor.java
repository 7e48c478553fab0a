/*
 * Element spec editor that accepts only traffic element specs and delegates both reading and
 * writing to an RPTVTrafficSpecEditorPanel built by createEditorComponent; the casts expect
 * getEditorComponent to return that panel.
 */
package com.zalrizo.report.traffic.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.traffic.RPTTrafficElementSpec;

import java.awt.Component;

/**
 * This class is an editor for IRPTElementSpec signature that edits
 * RPTTrafficElementSpec
 */
public class RPTVTrafficSpecEditor extends RPTAbstractElementSpecEditor
{
	public Class getElementSpecClass()
	{
		return RPTTrafficElementSpec.class;
	}

	public void setElementSpec(IRPTElementSpec spec_)
	{
		// Null passes the type check and reaches the panel, which ignores it and keeps the spec it
		// had.
		if(spec_ != null && !(spec_ instanceof RPTTrafficElementSpec))
			throw new IllegalArgumentException("Specification must be instance of " + getElementSpecClass());
		((RPTVTrafficSpecEditorPanel)getEditorComponent()).setElementSpec(spec_);
	}

	public IRPTElementSpec getElementSpec()
	{
		return ((RPTVTrafficSpecEditorPanel)getEditorComponent()).getElementSpec();
	}

	protected Component createEditorComponent()
	{
		return new RPTVTrafficSpecEditorPanel();
	}

	protected void alterEditableMode(boolean editable_)
	{
		throw new UnsupportedOperationException("Not implemented yet");
	}
}
