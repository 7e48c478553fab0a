/*
 * Read-only view of an action module; the layout file name, operation name and parent name are
 * marked as possibly null, the name and default spec are not.
 */
package com.zalrizo.view.action.generic.editor;

import com.zalrizo.view.action.generic.spec.ISpec;

import javax.annotation.CheckForNull;

public interface IActionModule {
	String getName();

	@CheckForNull
	String getSpecEditorLayoutFileName();

	@CheckForNull
	String getOperationName();

	@CheckForNull
	String getParentName();

	ISpec getDefaultSpec();
}
