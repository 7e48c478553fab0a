/*
 * Edits an external adapter spec through an RPTVExternalAdapterSpecEditorPanel and keeps a map
 * from adapter type name to that type's editor. The panel, obtained through getEditorComponent,
 * holds the spec, and setElementSpec and getElementSpec forward to it. The panel calls back into
 * getAdapterTypeEditor to find the editor for a spec's type, so type editors need to be registered
 * before a spec is set to get their component shown.
 */
package com.zalrizo.report.external.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.external.RPTExternalAdapterSpec;

import java.awt.Component;
import java.util.HashMap;

/**
 * @see com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor
 * @see IRPTExternalAdapterSpecEditor
 */
public class RPTVExternalAdapterSpecEditor extends RPTAbstractElementSpecEditor implements IRPTExternalAdapterSpecEditor {
	
	/**
	 * Keys are the strings returned by getAdapterType, and values are the type editors; a second
	 * editor with the same type replaces the first.
	 */
	protected HashMap adapterEditors_;
	
	public RPTVExternalAdapterSpecEditor()
		{
		adapterEditors_ = new HashMap();
		}
		
		
	public Class getElementSpecClass() 
		{
		return RPTExternalAdapterSpec.class;
		}

	
	public void setElementSpec(IRPTElementSpec elementSpec)
		{
		// Null is passed through so the panel can clear its spec; any other class of spec is
		// rejected.
		if (elementSpec==null || elementSpec instanceof RPTExternalAdapterSpec)
			{
			((RPTVExternalAdapterSpecEditorPanel) getEditorComponent()).setElementSpec(elementSpec);
			}
		else
			{
			throw new IllegalArgumentException("Specification must be instance of "+getElementSpecClass());
			}
		}
		
	public IRPTElementSpec getElementSpec()
		{
		return ((RPTVExternalAdapterSpecEditorPanel) getEditorComponent()).getElementSpec();
		}
		
	public int getRegisteredAdapterTypeEditorCount()
		{
		return adapterEditors_.size();
		}
		
	public void registerAdapterTypeEditor(IRPTExternalAdapterTypeEditor adapterTypeEditor)
		{
		adapterEditors_.put(adapterTypeEditor.getAdapterType(),adapterTypeEditor);
		}
		
	public void unregisterAdapterTypeEditor(IRPTExternalAdapterTypeEditor adapterTypeEditor)
		{
		unregisterAdapterTypeEditor(adapterTypeEditor.getAdapterType());
		}
		
	public void unregisterAdapterTypeEditor(String adapterType)
		{
		adapterEditors_.remove(adapterType);
		}
		
	public boolean isAdapterTypeEditorRegistered(IRPTExternalAdapterTypeEditor adapterTypeEditor)
		{
		// Matches by type only, so this returns true when a different editor with the same type is
		// registered.
		return adapterEditors_.containsKey(adapterTypeEditor.getAdapterType());
		}
	public String [] getAdapterTypeEditorTypes()
		{
		String [] types = new String [adapterEditors_.size()];
		// Array order follows the HashMap's iteration order, which is not defined.
		adapterEditors_.keySet().toArray(types);
		return types;
		}
	public IRPTExternalAdapterTypeEditor getAdapterTypeEditor(String adapterType)
		{
		// Returns null for an unregistered type; the panel then shows its placeholder label.
		return (IRPTExternalAdapterTypeEditor) adapterEditors_.get(adapterType);		
		}
		
	protected Component createEditorComponent() 
		{
		return new RPTVExternalAdapterSpecEditorPanel(this);
		}
		
	protected void alterEditableMode(boolean editable) 
		{
		throw new UnsupportedOperationException("Not implemented yet");
		}

}
