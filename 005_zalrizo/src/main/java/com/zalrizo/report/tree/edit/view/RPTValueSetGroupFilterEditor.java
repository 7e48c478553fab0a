/*
 * Adapts the checkbox value-set panel to the group filter editor methods, casting the editor
 * component to that panel on each call.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.RPTValueSetGroupFilter;

import java.awt.Component;

public class RPTValueSetGroupFilterEditor extends RPTAbstractGroupFilterEditor {
	public Class<? extends IRPTGroupFilter> getGroupFilterClass() {
		return RPTValueSetGroupFilter.class;
	}

	/**
	 * Loads the grouper's values and clears all checks, so it must be called before
	 * setGroupFilter.
	 */
	public void initialize(IRPTGrouperMetaData grouperMetaData) {
		((RPTVValueSetGroupFilterEditorPanel)getEditorComponent()).initialize(grouperMetaData.getValueArray());
	}
	
	public IRPTGroupFilter getGroupFilter() {
		return ((RPTVValueSetGroupFilterEditorPanel)getEditorComponent()).getFilter();
	}
	
	public void setGroupFilter(IRPTGroupFilter filter) {
		// Null passes through and leaves values unchecked; any other filter type is rejected here,
		// before the panel's cast.
		if (filter != null && !(filter instanceof RPTValueSetGroupFilter)) {
			throw new IllegalArgumentException("Group filter must be instance of " + getGroupFilterClass());
		}
		
		((RPTVValueSetGroupFilterEditorPanel)getEditorComponent()).setFilter(filter);
	}

	protected Component createEditorComponent() {
		return new RPTVValueSetGroupFilterEditorPanel();
	}
}
