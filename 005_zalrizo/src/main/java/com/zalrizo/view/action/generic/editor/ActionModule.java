/*
 * Immutable description of one action module: a name, an optional spec editor layout file name, an
 * optional operation name, an optional parent name and a default spec. All five are fixed at
 * construction and returned unchanged by the getters.
 */
package com.zalrizo.view.action.generic.editor;

import com.zalrizo.view.action.generic.spec.ISpec;

import javax.annotation.CheckForNull;

public class ActionModule implements IActionModule {
	private final String name;
	private final String specEditorLayoutFileName;
	private final String operationName;
	private final String parentName;
	private final ISpec defaultSpec;

	/**
	 * Stores each argument as given, with no checks; EditorUtils passes null for any optional
	 * attribute missing from the module file.
	 */
	public ActionModule(String name, String specEditorLayoutFileName, String operationName, String parentName, ISpec defaultSpec) {
		this.name = name;
		this.specEditorLayoutFileName = specEditorLayoutFileName;
		this.operationName = operationName;
		this.parentName = parentName;
		this.defaultSpec = defaultSpec;
	}

	@Override
	@CheckForNull
	public String getOperationName() {
		return operationName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	@CheckForNull
	public String getSpecEditorLayoutFileName() {
		return specEditorLayoutFileName;
	}

	@Override
	@CheckForNull
	public String getParentName() {
		return parentName;
	}

	@Override
	public ISpec getDefaultSpec() {
		return defaultSpec;
	}
}
