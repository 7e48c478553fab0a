/*
 * Edits a value made of space-separated dictionary keys through a multi-selection combo panel that
 * shows the keys' labels. initialize reads the key-to-label Configurator from the component's
 * client property, so setValue and fillValue depend on it having run. setValue maps keys to labels
 * for selection, and fillValue maps the selected labels back to keys and writes them, joined with
 * spaces, into the target Value.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VMultiSelectionComboPanel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class MultipleValueComboPanelEditorComponent extends SimpleEditorComponent<VMultiSelectionComboPanel> {

	static final String NAME = "Multiple Value Combo Panel Editor"; //$NON-NLS-1$

	/**
	 * Type of the intermediate Value that fillValue builds before copying it into the target.
	 */
	private int valueType = 23;
	private Configurator<Object, String> dictionary;

	public MultipleValueComboPanelEditorComponent() {
		super();
	}

	@Override
	public void initialize(IFieldMetaData fieldMetaData, IAWTComponentModel editor, IBinding binding, IEditorComponentMetaData createdFrom) {
		super.initialize(fieldMetaData, editor, binding, createdFrom);
		dictionary = (Configurator<Object, String>) getAWTComponent().getClientProperty(
			"DictionaryPropertyKey");
	}

	@Override
	protected void setupActionListener() {
		getAWTComponent().addActionListener(getDefaultEditorListener());
	}

	@Override
	public String getEditorComponentName() {
		return NAME;
	}

	@Override
	public void setValue(Value value) {
		String keysStr = value == null ? null : value.stringValue();
		// A null value clears the selection instead of being tokenized.
		if (keysStr == null) {
			getAWTComponent().setSelectedItems(new Object[0]);
			return;
		}
		String[] keys = UtilityFunctions.getTokens(keysStr, " ");
		Object[] values = keysToLabels(keys);
		getAWTComponent().setSelectedItems(values);

	}

	@Override
	public void setValidValues(String[] validValues) {
		getAWTComponent().setItems(validValues);
	}

	@Override
	public String[] getValidValues() {
		// Always empty, whatever items setValidValues installed.
		return new String[0];
	}

	@Override
	public boolean fillValue(Object data, Value value) {
		Value editorValue = new Value(valueType);
		Object[] selectedItems = getAWTComponent().getSelectedItems();
		String keysStr = UtilityFunctions.arrayToString(labelsToKeys(selectedItems),
			" ");


		editorValue.setValue(keysStr);
		value.setValue(editorValue);
		return true;
	}

	private String[] labelsToKeys(Object[] labels) {
		List<String> values = Arrays.stream(labels).map(i -> labelToKey(i.toString())).collect(Collectors.toList());
		return values.toArray(new String[values.size()]);
	}

	private Object[] keysToLabels(String[] keys) {
		List<String> labels = Arrays.stream(keys).map(i -> dictionary.get(i)).collect(Collectors.toList());
		return labels.toArray(new String[labels.size()]);
	}

	/**
	 * Reverse lookup that scans the dictionary for the first entry whose label equals the given
	 * one, so duplicate labels resolve to one key in iteration order; a label with no entry makes
	 * Optional.get throw NoSuchElementException.
	 */
	private String labelToKey(String label) {
		return dictionary.entrySet()
				.stream()
				.filter(entry -> entry.getValue().equals(label))
				.findFirst()
				.get()
				.getKey()
				.toString();
	}
}
