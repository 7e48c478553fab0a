/*
 * Declares an element spec editor that keeps a registry of adapter type editors keyed by type
 * string, with methods to add, count, query and look them up, and list their types.
 */
package com.zalrizo.report.external.edit.view;

import com.zalrizo.report.edit.view.IRPTElementSpecEditor;

public interface IRPTExternalAdapterSpecEditor extends IRPTElementSpecEditor {

	public int getRegisteredAdapterTypeEditorCount();

	public void registerAdapterTypeEditor(IRPTExternalAdapterTypeEditor adapterEditor);

	public void unregisterAdapterTypeEditor(IRPTExternalAdapterTypeEditor adapterEditor);

	/**
	 * Removes by type string rather than by editor instance, so the caller needs only the string.
	 */
	public void unregisterAdapterTypeEditor(String type);

	public boolean isAdapterTypeEditorRegistered(IRPTExternalAdapterTypeEditor adapterEditor);

	public String[] getAdapterTypeEditorTypes();

	public IRPTExternalAdapterTypeEditor getAdapterTypeEditor(String type);

}
