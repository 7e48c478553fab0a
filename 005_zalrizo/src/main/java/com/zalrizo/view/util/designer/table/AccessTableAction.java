/*
 * Applies defaulting rules, row by row, to a table field in a designer form. initialize takes the
 * table field name from the parameter and builds a Defaulter from the "Defaults" XML section.
 * performImpl finds the "Table" components bound to that field. For each one it builds an editable
 * data model from the field's value and the component's metadata, name mapping and selected rows.
 * It runs the defaulter on each row, writes the model back to the field and sets the earlier
 * selection again. DualEditorHandlerHelper lets rules read table columns first and fall back to
 * other form fields.
 */
package com.zalrizo.view.util.designer.table;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.tabledata.DefaultNameMapping;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.palette.AccessComponentAction;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.DataModel;
import com.zalrizo.view.util.tabledataeditor.EditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.IEditableTableDataModel;

import java.awt.Component;

public class AccessTableAction extends AccessComponentAction {
	private String tableField;

	private EditorHandlerHelper editorHelper;

	private IDefaulter defaulter;

	@Override
	public void initialize(Object param, XMLData config) {
		// A null parameter, or one whose string form is empty, leaves the field name unset, which
		// the next check rejects.
		String fieldParameter = param != null && !param.toString().isEmpty() ? param.toString() : null;
		tableField = fieldParameter;

		if (tableField == null) {
			throw new UnsupportedOperationException(
					"Table field must be specified by parameter. Automatic resolving is not implemented.");
		}

		XMLData defaultersData = config.getDocumentPart("Defaults", true);
		// Without a "Defaults" section no Defaulter is built and the field stays null.
		if (defaultersData != null) {
			try {
				IDefaulterRulesContainer container = XMLDefaulterRulesContainerConverter.getSharedInstance()
						.convertFromXMLData(null, defaultersData);
				defaulter = new Defaulter(container);
			} catch (DefaulterException e) {
				// Rule conversion errors are rethrown unchecked, so a bad configuration stops
				// initialization.
				throw new IllegalStateException("Cannot create defaulter", e);
			}
		}
	}

	@Override
	protected void performImpl(IDesignerEditorHandlerHelper designerHelper,
			IDefaulterHelper<Object, Object> eidtorHelper) {
		// A fresh helper is made on each call and kept in the editorHelper field; it wraps the
		// form's editor component and still reaches the form's own values.
		editorHelper = new DualEditorHandlerHelper(((IEditorHandlerHelper) eidtorHelper).getEditorComponent(),
				eidtorHelper);

		for (IComponentInfo info : designerHelper.getComponentInfos(tableField)) {
			// Only components named "Table" are handled; other components bound to the same field
			// are skipped.
			if (info.getComponent().getName().equals("Table")) {
				String id = info.getId();

				Object tableDataModelValue = eidtorHelper.getValue(tableField);
				if (tableDataModelValue != null) {
					// Each property lookup returns a map keyed by component id, so the value for
					// this component is taken with get(id).
					IFieldsMetaData fmd = (IFieldsMetaData) designerHelper.getFieldEditorProperties(tableField, id,
							"Fields MetaData").get(id);
					Configurator cfg = (Configurator) designerHelper.getFieldEditorProperties(tableField, id,
							"Name Mapping").get(id);
					DefaultNameMapping nm = new DefaultNameMapping(cfg);

					// The selection is read before the field value is replaced, so it can be set
					// again afterwards.
					int[] selectedRows = (int[]) designerHelper.getFieldEditorProperties(tableField, id,
							"Selected Rows").get(id);
					// The metadata and name mapping go to the helper before the data model is set.
					editorHelper.setFieldsMetaData(fmd);
					editorHelper.setNameMapping(nm);

					IEditableTableDataModel tableModel = DataModel.createDataModel(((TableDataModelValue) tableDataModelValue).tableModelValue(),
							fmd, nm, false);

					editorHelper.setDataModel(tableModel);

					int rowCount = tableModel.getRowCount();
					// Each row becomes the edited entity in turn. A rule that fails on one row is
					// logged and the loop goes on to the next row, so one bad row does not stop
					// the others.
					for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
						try {
							editorHelper.setEditedEntity(rowIndex);
							defaulter.applyDefaulting(editorHelper, false);
						}
						catch (DefaulterException e) {
							GlobalSystem.getLogFacility().error().write(e);
						}
					}

					// The same model, now changed by defaulting, is wrapped again and written back
					// to the form field.
					eidtorHelper.setValue(tableField, new TableDataModelValue(tableModel));

					// The selection captured before setValue is written back to the component's
					// "Selected Rows" property.
					designerHelper.setComponentPropertyValue(tableField, id, "Selected Rows", selectedRows);
				}
			}
		}
	}

	/**
	 * Resolves field values from the current table row first and from the form second.
	 */
	private static class DualEditorHandlerHelper extends EditorHandlerHelper {
		private IDefaulterHelper<Object, Object> eidtorHelper;

		DualEditorHandlerHelper(Component editorComponent, IDefaulterHelper<Object, Object> eidtorHelper) {
			super(editorComponent);
			this.eidtorHelper = eidtorHelper;
		}

		@Override
		public Object getValue(Object fieldID) {
			Object result = null;
			// getColumnIndexNoException gives a negative index for a field that is not a column,
			// so such fields skip the table lookup. For example, a form-only field "X" leaves
			// result null here and falls through to the form value.
			if (getColumnIndexNoException(fieldID) >= 0) {
				result = super.getValue(fieldID);
			}

			// A null result or a Value whose isNull is true counts as missing, and the form value
			// is used instead.
			if (result == null || result instanceof Value && ((Value) result).isNull()) {
				result = eidtorHelper.getValue(fieldID);
			}
			return result;
		}
	}
}
