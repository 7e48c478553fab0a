/*
 * Edits a batch of report records through a designer layout panel that shows one editor per used
 * field. Preparing the data splits the records into live instances kept for editing and fresh
 * RPTDefaultRecord instances used as the originals from then on. The panel is then seeded from the
 * originals: it shows a common value when every record agrees on a field, and a per-record special
 * mode when they differ. Applying changes clones each original and writes back only the fields the
 * user took out of special mode. It returns a context holding the originals, the edited records
 * and the live records.
 */
package com.zalrizo.app.report.client.actions.generic.view;

import com.zalrizo.app.report.client.actions.generic.RPTRecordActionContext;
import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterHelperWithSpecialMode;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.action.generic.ISpecProvider;
import com.zalrizo.view.action.generic.view.VLayoutPanelActionStep;
import com.zalrizo.view.util.designer.VCustomLayoutPanel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RPTLayoutPanelRecordEditor extends VLayoutPanelActionStep<RPTRecordActionContext, RPTRecordActionContext, RPTRecordActionContext> {

	public static final String NAME = "Layout Panel Record Editor";

	public RPTLayoutPanelRecordEditor() {
		super();
	}

	public RPTLayoutPanelRecordEditor(String name) {
		super(name);
	}

	@Override
	protected RPTRecordActionContext prepareDataForGui(RPTRecordActionContext initialData) {
		// Only a fresh context is accepted: if live or edited records were already set, the method
		// fails at once with IllegalStateException.
		if (initialData.getLiveRecords() != null || initialData.getRecords() != null) {
			throw new IllegalStateException();
		}
		IRPTRecord[] originalRecords = initialData.getOriginalRecords();
		// The clone is taken before the loop below, so toEdit keeps the incoming record instances
		// while the slots of the original array are replaced; toEdit becomes the live records.
		IRPTRecord[] toEdit = originalRecords.clone();
		for (int i = 0; i < originalRecords.length; i++) {
			// Replaces each slot of the array returned by getOriginalRecords with a new
			// RPTDefaultRecord built from the incoming record; these serve as the originals from
			// here on.
			originalRecords[i] = new RPTDefaultRecord(originalRecords[i]);
		}
		RPTRecordActionContext dataForGui = new RPTRecordActionContext(originalRecords);
		dataForGui.setLiveRecords(toEdit);

		return dataForGui;
	}

	@Override
	protected void passInitialDataToLayoutPanel(RPTRecordActionContext initialData, ISpecProvider specProvider, VCustomLayoutPanel layoutPanel) {
		Collection usedFields = layoutPanel.getAllUsedFields();
		String[] fieldIds = (String[]) usedFields.toArray(new String[usedFields.size()]);
		IRPTRecord[] records = initialData.getOriginalRecords();
		// The result is aligned with fieldIds: entry i is a Value, a SpecialModeInfo, or null when
		// there are no records, in which case neither branch below applies and the editor is left
		// untouched.
		Object[] initValues = collectValuesFromRecords(records, fieldIds);
		for (int i = 0; i < fieldIds.length; i++) {
			// For a SpecialModeInfo entry, the editor handler helper must implement
			// IDefaulterHelperWithSpecialMode, or the cast in the next branch throws
			// ClassCastException.
			if (initValues[i] instanceof Value) {
				layoutPanel.getEditorHandlerHelper().setValue(fieldIds[i], initValues[i]);
			} else if (initValues[i] instanceof SpecialModeInfo) {
				((IDefaulterHelperWithSpecialMode) layoutPanel.getEditorHandlerHelper()).setSpecialMode(fieldIds[i], (SpecialModeInfo) initValues[i]);
			}
		}
	}

	@Override
	protected RPTRecordActionContext applyChangesFromLayoutPanel(RPTRecordActionContext initialData, ISpecProvider specProvider, VCustomLayoutPanel layoutPanel) {
		IRPTRecord[] originalRecords = initialData.getOriginalRecords();
		IRPTMutableRecord[] records = new IRPTMutableRecord[originalRecords.length];
		Collection usedFields = layoutPanel.getAllUsedFields();
		String[] fieldIds = (String[]) usedFields.toArray(new String[usedFields.size()]);
		IFieldsMetaData fieldsMetaData = layoutPanel.getFieldsMetaData();
		for (int row = 0; row < originalRecords.length; row++) {
			// Starts from a clone of the original, so fields that are not on the panel, and fields
			// still in special mode, keep each record's own value.
			records[row] = (IRPTMutableRecord) originalRecords[row].clone();
			for (int col = 0; col < fieldIds.length; col++) {
				// A field still in special mode has no single value chosen for all records, so it
				// is skipped and each record keeps its differing value.
				if (((IDefaulterHelperWithSpecialMode) layoutPanel.getEditorHandlerHelper()).checkForSpecialMode(fieldIds[col]) == null) {
					Value newValue = (Value) layoutPanel.getEditorHandlerHelper().getValue(fieldIds[col]);
					// The field's declared type in the panel metadata, not the type of the Value,
					// decides between string and numeric storage.
					if (Value.isTypeRepresentedAsString(fieldsMetaData.getFieldMetaDataById(fieldIds[col]).getType())) {
						RPTUtilityFunctions.setStringFieldValue(records[row], fieldIds[col], newValue.stringValue());
					} else {
						RPTUtilityFunctions.setNumericFieldValue(records[row], fieldIds[col], newValue.doubleValue());
					}
				}
			}
		}
		// The live records prepared earlier are carried over, so later steps see them next to the
		// originals and the edited copies.
		RPTRecordActionContext dataForGui = new RPTRecordActionContext(originalRecords);
		dataForGui.setRecords(records);
		dataForGui.setLiveRecords(initialData.getLiveRecords());
		return dataForGui;
	}

	protected String getEntityNamePlural() {
		return "records";
	}

	/**
	 * Scans the records in order and, for each column, keeps the first value seen; once a later
	 * record's value differs, the column switches to an identifier-to-value map, and after the
	 * scan every map becomes a SpecialModeInfo. Example: values 5, 5, 7 stay a Value of 5 after
	 * two records, then the third record turns the column into a map holding 5 for the tracked
	 * identifiers and 7 for the third; values 5, 5, 5 stay a single Value.
	 */
	public static Object[] collectValuesFromRecords(IRPTRecord[] records, String[] fieldIds) {
		Object[] initValues = new Object[fieldIds.length];
		Set[] recordsAlreadyCheckedSpecialMode = new Set[fieldIds.length];
		Arrays.fill(recordsAlreadyCheckedSpecialMode, new HashSet());
		for (int i = 0; i < records.length; i++) {
			for (int col = 0; col < fieldIds.length; col++) {
				Value val = RPTUtilityFunctions.getFieldValue(records[i], fieldIds[col]);
				Object specialModeInit = initValues[col];
				if (specialModeInit == null) {
					initValues[col] = val;
					recordsAlreadyCheckedSpecialMode[col].add(records[i].getIdentifier());
				} else if (specialModeInit instanceof Value) {
					Value prevVal = (Value) specialModeInit;
					boolean valuesDifferent;
					// String-typed values are compared with equals; all others are compared as
					// doubles with Double.compare, so 1 and 1.0 count as equal, NaN equals NaN,
					// and 0.0 differs from -0.0.
					if (Value.isTypeRepresentedAsString(prevVal.type())) {
						valuesDifferent = !val.equals(prevVal);
					} else {
						valuesDifferent = Double.compare(val.doubleValue(), prevVal.doubleValue()) != 0;
					}
					if (valuesDifferent) {
						// Builds the map from the identifiers held in the set at this column's
						// slot, each mapped to the earlier common value, then adds the current
						// record with its own value.
						Map map = new HashMap();
						for (Iterator iterator = recordsAlreadyCheckedSpecialMode[col].iterator(); iterator.hasNext();) {
							Object id = iterator.next();
							map.put(id, prevVal);
						}
						map.put(records[i].getIdentifier(), val);
						initValues[col] = map;
					}
				} else if (specialModeInit instanceof Map) {
					((Map) specialModeInit).put(records[i].getIdentifier(), val);
				}
			}

		}

		// Only columns that diverged are wrapped; a column where all records agreed stays a plain
		// Value, which passInitialDataToLayoutPanel sets directly.
		for (int col = 0; col < fieldIds.length; col++) {
			if (initValues[col] instanceof Map) {
				initValues[col] = new SpecialModeInfo(fieldIds[col], (Map) initValues[col]);
			}
		}

		return initValues;
	}

}
