package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;

/**
 * Creates table sub-views and their related objects (settings converter, editor, default settings).
 */
public interface IRPTTableSubViewCreator {
	/**
	 * RPTAbstractTableSubViewCreator returns true for every identifier unless a subclass overrides
	 * this.
	 */
	boolean isEditorAvailable(Object metaDataIdentifier);

	/**
	 * Create table sub-view with the given settings for the owner view.
	 */
	IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView owner);

	/**
	 * The same instance should be returned.
	 */
	IRPTTableSubViewSettingsToStringConverter getConverter();

	/**
	 * RPTAbstractTableSubViewCreator creates the editor at most once and then keeps returning that
	 * instance.
	 */
	IRPTTableSubViewEditor getEditor();

	IRPTTableSubViewSettings createDefaultSettings(String levelId, Object[] groupByFields, Object metaDataIdentifier);
}
