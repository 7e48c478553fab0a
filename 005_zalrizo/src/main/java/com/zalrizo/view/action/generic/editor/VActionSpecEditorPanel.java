/*
 * Panel that edits an ActionSpec as a Flow table. Each row holds a step id, the layout file name
 * of the module matching that id, and the step spec packed into a string. The constructor loads
 * the module registry into a Modules table and sets an empty Flow table, then registers a
 * listener. getSpec and setSpec convert between the Flow table and an ActionSpec. The nested
 * listener keeps the selected Flow row and the ModuleSpec field in step, loading a row's stored
 * spec into ModuleSpec on selection and saving ModuleSpec back to that row before the module spec
 * layout changes.
 */
package com.zalrizo.view.action.generic.editor;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.tabledata.TableDataModelUtils;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.action.generic.ActionSpec;
import com.zalrizo.view.action.generic.spec.ISpec;
import com.zalrizo.view.action.generic.spec.Spec;
import com.zalrizo.view.action.generic.spec.XmlSpecConverter;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.VCustomLayoutPanel;
import com.zalrizo.view.util.designer.editorpanel.LayoutPanelEditorComponent;
import com.zalrizo.view.util.designer.palette.ComponentPropertyChangeEvent;
import com.zalrizo.view.util.designer.palette.IComponentPropertyChangeListener;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.designer.table.actions.TableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VActionSpecEditorPanel extends VCustomLayoutPanel {
	private static final long serialVersionUID = 7548599766472876332L;
	private static final String fieldsMetaDataPath = "directory://ElTrader/TMS/Common/Actions/Generic/Config/SpecEditorFieldsMetaData.xml";
	private static final String layoutPath = "directory://ElTrader/TMS/Common/Actions/Generic/Config/SpecEditorLayout.xml";
	private static final String modulesPath = "directory://ElTrader/TMS/Common/Actions/Generic/Infra/Modules.xml";

	private static final String modulesKey = "Modules";
	private static final String flowKey = "Flow";

	private static final String modulesColumn = "Modules";
	private static final String flowColumn = "Flow";
	private static final String layoutColumn = "Layout";
	private static final String stepSpecColumn = "StepSpec";
	private static final String flowTableId = "Flow-Table";

	private static final String moduleSpecId = "ModuleSpec";
	private static final String moduleSpecLayoutPanelId = "ModuleSpec-LayoutPanel";

	/**
	 * The order of this array fixes the column positions of every Flow table row built here.
	 */
	private static final String[] columnNames = new String[] { flowColumn, layoutColumn, stepSpecColumn };

	private static final Map<String, Integer> stepColumnIndexes;
	static {
		// Maps each column name to the position indexOfInArray finds for it in columnNames;
		// setSpec uses these positions to place cell values in a row.
		Map<String, Integer> temp = new HashMap<>();
		for (String name : columnNames) {
			temp.put(name, UtilityFunctions.indexOfInArray(name, columnNames));
		}
		stepColumnIndexes = Collections.unmodifiableMap(temp);
	}

	private XmlSpecConverter converter = new XmlSpecConverter();
	/**
	 * Set by loadModules during construction; setSpec reads it to find each step's layout file
	 * name.
	 */
	private ActionModuleRegistry registry;

	public VActionSpecEditorPanel() {
		super(null, fieldsMetaDataPath, layoutPath);

		// The Modules value and an empty Flow table are set before the listener is registered, so
		// getSpec, setSpec and the listener find a Flow value already present.
		loadModules();
		registerChangeListener();
	}

	/**
	 * Builds one step per Flow row, in row order and keyed by the Flow cell text; the general spec
	 * stays null and the validation rules are an empty map.
	 */
	public ActionSpec getSpec() {
		ISpec generalSpec = null;

		ITableDataModel model = ((TableDataModelValue) getEditorHandlerHelper().getValue(flowKey)).tableModelValue();

		int rowCount = model.getRowCount();
		OrderedMap<String, ActionSpec.Step> steps = new OrderedMap<String, ActionSpec.Step>(rowCount);

		for (int i = 0; i < rowCount; ++i) {
			String stepId = TableDataModelUtils.getValue(model, i, flowColumn).toString();
			// The step id also serves as the operation name, which setSpec later uses to look up
			// the module in the registry.
			String operationName = stepId;

			ISpec stepSpec = null;
			Object stepSpecStr = TableDataModelUtils.getValue(model, i, stepSpecColumn);
			// A null or empty StepSpec cell leaves the step spec null, matching how setSpec writes
			// steps that have no spec.
			if (stepSpecStr != null && !stepSpecStr.toString().isEmpty()) {
				// The cell holds a string packed by setSpec or copied from ModuleSpec by the
				// listener; each unpacked value is stored through toStepSpecValue as its string
				// form.
				Map<String, Value> stepSpecMap = LayoutPanelEditorComponent.unpack(stepSpecStr.toString(), null);
				stepSpec = new Spec();

				for (String attributeName : stepSpecMap.keySet()) {
					stepSpec.put(attributeName, toStepSpecValue(stepSpecMap.get(attributeName).stringValue()));
				}
			}

			steps.put(stepId, new ActionSpec.Step(stepSpec, operationName));
		}

		Map validationRules = new HashMap<>();

		return new ActionSpec(generalSpec, steps, validationRules);
	}

	/**
	 * Replaces the whole Flow table with one row per step, in the order given by the spec's step
	 * id order.
	 */
	public void setSpec(ActionSpec spec) {
		String[] stepIdOrder = spec.getStepIdOrder();
		List<Object[]> modelData = new ArrayList<>(stepIdOrder.length);
		for (String stepId : stepIdOrder) {
			ActionSpec.Step step = spec.getStep(stepId);
			// An operation name with no registered module leaves the Layout cell null.
			IActionModule stepModule = registry.getModule(step.getOperationName());
			ISpec stepSpec = spec.getStepSpec(stepId);

			Object[] row = new Object[columnNames.length];
			row[stepColumnIndexes.get(flowColumn)] = stepId;
			row[stepColumnIndexes.get(layoutColumn)] = stepModule != null ? stepModule.getSpecEditorLayoutFileName() : null;
			// A step without a spec leaves the StepSpec cell null, which getSpec reads back as a
			// null step spec.
			row[stepColumnIndexes.get(stepSpecColumn)] = stepSpec != null ? LayoutPanelEditorComponent.pack(stepSpec.getAllAttributes()) : null;
			modelData.add(row);
		}

		TableDataModel model = new TableDataModel(columnNames, modelData);

		getEditorHandlerHelper().setValue(flowKey, new TableDataModelValue(model));
	}

	// step spec attribute values are stored as the plain string
	private static Object toStepSpecValue(String value) {
		return value;
	}

	/**
	 * Fills the Modules table with two columns, module name and layout file name, one row per
	 * module in registry order, then sets an empty Flow table.
	 */
	private void loadModules() {
		registry = EditorUtils.createModuleRegistryFromFile(modulesPath, converter);
		Collection<String> moduleNames = registry.getAllModuleNames();

		List<Object[]> modulesModelData = new ArrayList<>();

		for (String name : moduleNames) {
			// This local layoutPath shadows the static layout file path; here it is the module's
			// own layout file name and may be null.
			String layoutPath = registry.getModule(name).getSpecEditorLayoutFileName();
			modulesModelData.add(new Object[] { name, layoutPath });
		}

		TableDataModel modulesModel = new TableDataModel(new String[] { modulesColumn, layoutColumn }, modulesModelData);
		TableDataModelValue modulesValue = new TableDataModelValue(modulesModel);
		getEditorHandlerHelper().setValue(modulesKey, modulesValue);

		// Starting with an empty three-column Flow table lets getSpec return an ActionSpec with no
		// steps before any setSpec call.
		TableDataModel flowModel = TableDataModelUtils.createEmptyModel(columnNames);
		getEditorHandlerHelper().setValue(flowKey, new TableDataModelValue(flowModel));
	}

	private void registerChangeListener() {
		getDesignerHelper().addPropertyChangeEventListener(new StepSpecRelationHandler(getEditorHandlerHelper(), getDesignerHelper()));
	}

	/**
	 * Listens to designer property events to copy step specs between the first selected Flow row
	 * and the ModuleSpec field.
	 */
	private static class StepSpecRelationHandler implements IComponentPropertyChangeListener {
		private final IEditorHandlerHelper editorHelper;
		private final IDesignerEditorHandlerHelper designerHelper;
		/**
		 * Snapshot of the ModuleSpec field layout properties, taken at the most recent Flow row
		 * selection.
		 */
		private Object lastProperties = null;
		/**
		 * Starts empty so nothing is read from or written to the Flow table before a row is
		 * selected.
		 */
		private int[] selectedRows = EmptyArrays.INT_ARRAY;

		public StepSpecRelationHandler(IEditorHandlerHelper editorHelper, IDesignerEditorHandlerHelper designerHelper) {
			this.editorHelper = editorHelper;
			this.designerHelper = designerHelper;
		}

		@Override
		public void propertyWillChange(ComponentPropertyChangeEvent event) {
			// Runs just before the module spec panel's FieldLayout changes, so the current
			// ModuleSpec text is saved into the selected row before the layout is replaced.
			if (event.getComponentId().equals(moduleSpecLayoutPanelId) && event.getPropertyName().equals("FieldLayout")) {

				String stepSpecValue = editorHelper.getValue(moduleSpecId).toString();

				// An empty ModuleSpec value is never written, so it cannot clear a spec already
				// stored in the row.
				if (!stepSpecValue.isEmpty()) {
					if (selectedRows.length > 0) {
						ITableDataModel wizardModel = ((TableDataModelValue) editorHelper.getValue(flowKey)).tableModelValue();
						// Only the first selected row is updated; the modified model is set back
						// as a new Flow value.
						wizardModel = TableDataModelUtils.modify(wizardModel, selectedRows[0], stepSpecColumn, stepSpecValue);
						editorHelper.setValue(flowKey, new TableDataModelValue(wizardModel));
					}
				}
			}
		}

		@Override
		public void propertyChange(ComponentPropertyChangeEvent event) {
			// On a selection change the selected rows are reread and the layout properties
			// snapshotted, so the check below compares the current properties with this snapshot.
			if (event.getComponentId().equals(flowTableId) && event.getPropertyName().equals("Selected Rows")) {
				selectedRows = TableUtils.getSelectedRows(designerHelper, flowKey);
				lastProperties = currentFieldProperties();
				// The check follows the assignment, so selectedRows already holds null when the
				// exception is thrown.
				if (selectedRows == null) {
					throw new IllegalStateException("More than one table for field: '" + flowKey + "'");
				}
			}

			// Runs on both a layout change and a selection change; right after a selection the
			// snapshot equals the current properties, so the selected row's spec is loaded at
			// once.
			if ((event.getComponentId().equals(moduleSpecLayoutPanelId) && event.getPropertyName().equals("FieldLayout")) ||
					(event.getComponentId().equals(flowTableId) && event.getPropertyName().equals("Selected Rows"))) {
				// check that the module spec layout has not changed since the row selection
				if (selectedRows.length > 0 && UtilityFunctions.eq(lastProperties, currentFieldProperties())) {

					ITableDataModel wizardModel = ((TableDataModelValue) editorHelper.getValue(flowKey)).tableModelValue();
					// Reads the StepSpec cell of the first selected row, which setSpec or
					// propertyWillChange filled with a packed string.
					String value = (String) TableDataModelUtils.getValue(wizardModel, selectedRows[0], stepSpecColumn);

					// A null or empty cell leaves ModuleSpec unchanged, so selecting a row without
					// a spec keeps the previous text.
					if (value != null && !value.isEmpty()) {
						editorHelper.setValue(moduleSpecId, value);
					}
				}
			}
		}

		/**
		 * Reads the FieldLayout property of the ModuleSpec field in the module spec layout panel,
		 * used both for the snapshot and for the comparison.
		 */
		private Object currentFieldProperties() {
			return designerHelper.getFieldEditorProperties(moduleSpecId, moduleSpecLayoutPanelId, "FieldLayout");
		}
	}
}
