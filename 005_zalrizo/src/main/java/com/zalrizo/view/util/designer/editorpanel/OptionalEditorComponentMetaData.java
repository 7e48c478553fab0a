/*
 * Descriptor for OptionalEditorComponent that adds two things to the group metadata: the id of the
 * check box component and the metadata of the nested editor. OptionalEditorComponent.initialize
 * reads both.
 */
package com.zalrizo.view.util.designer.editorpanel;

import java.util.Set;

public class OptionalEditorComponentMetaData
	extends GroupEditorComponentMetaData {

	private String checkBoxComponentId;
	private IEditorComponentMetaData nestedEditorComponentMetaData;

	public OptionalEditorComponentMetaData(
			String fieldName,
			String name,
			IFieldPresentationTypeInfo presentationTypeInfo,
			IFieldEditorPart[] parts
			, String checkBoxComponentId
			, IEditorComponentMetaData nestedEditorComponentMetaData) {
		super(fieldName, name, presentationTypeInfo, parts);
		this.checkBoxComponentId = checkBoxComponentId;
		this.nestedEditorComponentMetaData = nestedEditorComponentMetaData;
	}

	@Override
	public Set<String> getAllComponentIds() {
		// The nested editor's component ids are reported together with the group's own.
		final Set<String> allComponentIds = super.getAllComponentIds();
		allComponentIds.addAll(nestedEditorComponentMetaData.getAllComponentIds());
		return allComponentIds;
	}

	IEditorComponentMetaData getNestedEditorComponentMetaData() {
		return nestedEditorComponentMetaData;
	}

	String getCheckBoxComponentId() {
		return checkBoxComponentId;
	}

}
