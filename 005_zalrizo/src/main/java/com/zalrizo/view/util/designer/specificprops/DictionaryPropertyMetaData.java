/*
 * Describes the "Dictionary" property, typed as Configurator and marked with
 * ReadOnlyComponentProperty; each getDefaultValue call creates a new Configurator, so defaults are
 * never shared.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.Configurator;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

@ReadOnlyComponentProperty
public class DictionaryPropertyMetaData implements IComponentPropertyMetaData {
	
	public static final String NAME = "Dictionary";

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return Configurator.class;
	}

	public Object getDefaultValue() {
		return new Configurator();
	}

}
