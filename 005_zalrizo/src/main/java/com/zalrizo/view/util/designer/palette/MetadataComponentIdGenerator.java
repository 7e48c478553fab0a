/*
 * Keeps one id generator per selected field name, plus a default generator stored under the null
 * key, and hands id generation to the generator of the currently selected field.
 * setSelectedFieldName must be called before generateId so that a generator exists for the
 * selected key. Calling it creates the field's generator the first time and resets it on later
 * calls. registerExistingComponent always feeds the default generator, never a per-field one.
 */
package com.zalrizo.view.util.designer.palette;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>MetadataComponentIdGenerator</code> can be used in context when different names are required for components
 * depended on specific field name.
 *
 */
public class MetadataComponentIdGenerator implements IComponentIdGenerator {

	private static final String SEPARATOR = "-";
	/**
	 * The null key is allowed by HashMap and holds the default generator created by
	 * createSubIdGenerator; every other key is a field name mapped to a FieldComponentIdGenerator.
	 */
	private Map<String, ComponentCounterIdGenerator> generatorsByField = new HashMap<String, ComponentCounterIdGenerator>();
	private String selectedFieldName;

	public String generateId(IVPaletteComponent c) {
		return generatorsByField.get(selectedFieldName).generateId(c);
	}

	public void registerExistingComponent(IVPaletteComponent c, String id) {
		ensureDefaultGenerator();
		generatorsByField.get(null).registerExistingComponent(c, id);
	}

	public void reset() {
		for(String fieldName:generatorsByField.keySet()) {
			generatorsByField.get(fieldName).reset();
		}
	}

	public void setSelectedFieldName(String selectedFieldName) {
		this.selectedFieldName = selectedFieldName;

		if (this.selectedFieldName != null) {
			ComponentCounterIdGenerator generator = generatorsByField.get(selectedFieldName);
			// Reselecting a field that already has a generator restarts its numbering instead of
			// continuing it.
			if (generator != null)
				generator.reset();
			else {
				generator = new FieldComponentIdGenerator(this.selectedFieldName);
				generatorsByField.put(selectedFieldName, generator);
			}
		} else
			ensureDefaultGenerator();
	}

	/**
	 * Subclasses can override this to supply a different default generator for the null key.
	 */
	protected SimpleComponentIdGenerator createSubIdGenerator() {
		return new SimpleComponentIdGenerator();
	}

	private void ensureDefaultGenerator() {
		if (!generatorsByField.containsKey(null))
			generatorsByField.put(null, createSubIdGenerator());
	}

	private static class FieldComponentIdGenerator extends ComponentCounterIdGenerator {

		private String fieldName;

		FieldComponentIdGenerator(String fieldName) {
			this.fieldName = fieldName;
		}

		@Override
		protected String getComponentName(IVPaletteComponent c) {
			// Prefixes the field name and strips spaces from the component name, e.g. field
			// "amount" with component "Check Box" gives "amount-CheckBox".
			return fieldName + SEPARATOR + c.getName().replace(" ", "");
		}
	}
}
