/*
 * Bundles a named module with its spec editor and a default spec.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.view.action.generic.editor.ISpecEditor;
import com.zalrizo.view.action.generic.spec.ISpec;

public interface IActionModule {

	String getName();

	ISpecEditor getSpecEditor();

	 ISpec getDefaultSpec();

}
