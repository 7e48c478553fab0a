/*
 * Swing editor for a field-value query spec. A parameters editor lists the spec's fields with
 * their values, and a check box sets the spec's show-parameters-editor flag. initialize builds
 * every component, so it must be called before the other methods. getSpec rewrites the spec from
 * the editor, clearing the old values first. Adding, removing or clearing parameters re-evaluates
 * the check box, which is disabled and unselected when no parameters remain.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VParametersEditor;
import com.zalrizo.view.action.ActionConfigurationException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class RPTFieldValueReportQueryEditor<QuerySpec extends RPTFieldValueReportQuerySpec> implements IRPTReportQueryEditor<QuerySpec> {

	private VParametersEditor parametersEditor;
	private JCheckBox showParamsEditorCheckBox;
	private JPanel editorPanel;
	private QuerySpec spec;
	
	/**
	 * When noEditNoSelection is true, the parameter list cannot be changed and the check box is
	 * hidden.
	 */
	public void initialize(IRPTViewSpec viewSpec, QuerySpec spec, boolean noEditNoSelection) {
		this.spec = spec;
		
		IEditableFieldsMetaData emetaData = createParametersMetaData(spec);
		parametersEditor = new VParametersEditor(emetaData) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void addButton__actionPerformed(ActionEvent e) {
				super.addButton__actionPerformed(e);
				updateShowParamsEditorCheckBoxState();
			}

			@Override
			protected void removeButton__actionPerformed(ActionEvent e) {
				super.removeButton__actionPerformed(e);
				updateShowParamsEditorCheckBoxState();
			}

			@Override
			protected void clearButton__actionPerformed(ActionEvent e) {
				super.clearButton__actionPerformed(e);
				updateShowParamsEditorCheckBoxState();
			}
			
		};
		parametersEditor.setParameterListChangingAllowed(! noEditNoSelection);
		
		// Only fields with a non-null value become parameters, and the container below reads this
		// map on each call.
		final HashMap<String, Value> params = new HashMap<String, Value>();
		for (String id : spec.getFieldIds()) {
			Value v = spec.getFieldValue(id);
			if (v != null) {
				params.put(id, v);
			}
		}
		parametersEditor.setParameters(new IParametersContainer() {
			private static final long serialVersionUID = 1L;
			@Override
			public String[] getAllParameterNames() {
				return params.keySet().toArray(new String[params.size()]);
			}
			@Override
			public Value getParameterValue(String paramName) {
				return params.get(paramName);
			}
		});

		showParamsEditorCheckBox = new JCheckBox("Show parameters editor", spec.getShowParamsEditor()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				if (! enabled) {
					// Disabling the box also clears its selection, so once the parameter list is
					// empty, getSpec stores false.
					setSelected(false);
				}
			}
		};

		editorPanel = new JPanel(new BorderLayout());
		// For example, read-only with three valued fields shows only the parameters editor, while
		// read-only with none leaves the panel empty.
		if (! noEditNoSelection || parametersEditor.getParameters().getAllParameterNames().length > 0)
			editorPanel.add(parametersEditor, BorderLayout.CENTER);
		if (! noEditNoSelection)
			editorPanel.add(showParamsEditorCheckBox, BorderLayout.SOUTH);
	}
	
	public void setViewSpec(IRPTViewSpec viewSpec) {
	}

	/**
	 * Field metadata is added in the order of spec.getFieldIds, so the editor offers exactly the
	 * spec's fields.
	 */
	protected IEditableFieldsMetaData createParametersMetaData(QuerySpec spec) {
		BaseFieldsMetaData editedFieldsMetaData = new BaseFieldsMetaData();
		for (String id : spec.getFieldIds()) {
			editedFieldsMetaData.addFieldMetaData(spec.getFieldsMetaData().getFieldMetaDataById(id));
		}
		return editedFieldsMetaData;
	}

	public Component getEditorComponent() {
		return editorPanel;
	}

	public QuerySpec getSpec() {
		// Values removed in the editor vanish from the spec, because all values are cleared before
		// the editor's non-null values are copied back into the same spec object.
		spec.clearValues();
		IParametersContainer params = parametersEditor.getParameters();
		for (String name : params.getAllParameterNames()) {
			Value v = params.getParameterValue(name);
			if (v != null) {
				spec.setFieldValue(name, v);
			}
		}
		spec.setShowParamsEditor(showParamsEditorCheckBox.isSelected());
		return spec;
	}
	
	public void checkEditorData() throws ActionConfigurationException {
		
	}
	
	protected void updateShowParamsEditorCheckBoxState() {
		showParamsEditorCheckBox.setEnabled(getShowParamsEditorCheckBoxState());
	}
	
	protected boolean getShowParamsEditorCheckBoxState() {
		// True when at least one parameter is present.
		return parametersEditor.getParameters().getAllParameterNames().length > 0;
	}
}
