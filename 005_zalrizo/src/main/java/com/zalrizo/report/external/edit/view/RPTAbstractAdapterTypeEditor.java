/*
 * Base for adapter-type editors that remember an adapter type and create their Swing component
 * either eagerly or on first request. The constructor builds the component up front unless
 * isCreateEditorOnDemand says otherwise. getEditorComponent creates it if still missing and then
 * keeps returning the same instance.
 */
package com.zalrizo.report.external.edit.view;

import com.zalrizo.report.edit.view.RPTAbstractEditor;
import com.zalrizo.report.external.RPTExternalAdapterSpec;

import java.awt.Component;

/**
 * @see  com.zalrizo.report.edit.view.RPTAbstractEditor
 * @see IRPTExternalAdapterTypeEditor
 */
public abstract class RPTAbstractAdapterTypeEditor extends RPTAbstractEditor implements IRPTExternalAdapterTypeEditor 
	{

	protected Component editor_;
	protected String adapterType_;
	
	protected RPTAbstractAdapterTypeEditor()
		{
		this(null);
		}
		
	protected RPTAbstractAdapterTypeEditor(String adapterType)
		{
		super();
		// Both isCreateEditorOnDemand and createEditorComponent run inside the constructor, before
		// subclass field initializers, so overrides must not rely on subclass fields.
		if (!isCreateEditorOnDemand())
			{
			editor_ = createEditorComponent();
			}
		adapterType_ = adapterType;
		}
		
	public Component getEditorComponent(RPTExternalAdapterSpec adapterSpec)
		{
		// The component is obtained before setAdapterSpec, so the spec is applied once the
		// component exists.
		Component c = getEditorComponent();
		setAdapterSpec(adapterSpec);
		return c;
		}
		
	public String getAdapterType()
		{
		return adapterType_;
		}
		
	protected Component getEditorComponent()
		{
		if (editor_==null)
			{
			editor_ = createEditorComponent();
			}
		return editor_;	
		}
		
	protected abstract Component createEditorComponent();
		
	}
