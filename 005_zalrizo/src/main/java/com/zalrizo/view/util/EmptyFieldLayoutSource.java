/*
 * Supplies a field layout that has an empty editor config and a new default handler configuration,
 * through one shared instance.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.defaulting.rules.EditorHandlerConfiguration;
import com.zalrizo.view.util.designer.AbstractFieldLayoutSource;
import com.zalrizo.view.util.designer.FieldLayout;
import com.zalrizo.view.util.designer.IFieldLayout;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;

/**
 * Use {@link EmptyFieldLayoutSource#INSTANCE} constant to get the instance of this class.
 */
public class EmptyFieldLayoutSource extends AbstractFieldLayoutSource {

	public static final EmptyFieldLayoutSource INSTANCE = new EmptyFieldLayoutSource();
	
	private EmptyFieldLayoutSource() {}
	
	@Override
	protected IFieldLayout getFieldLayout() {
		// Each call builds a new FieldLayout, so callers never share one layout object.
		return new FieldLayout(CustomLayoutEditorConfig.createEmptyConfig(), new EditorHandlerConfiguration());
	}

}
