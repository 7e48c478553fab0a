/*
 * Applies the designer property "Dictionary" to scrollable lists, making the whole Configurator of
 * string pairs the list's model.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.Configurator;
import com.zalrizo.view.VScrollableList;

public class ListDictionaryPropertyImplementor extends AbstractListImplementor<Configurator<String, String>> {

	@Override
	public String getPropertyName() {
		return "Dictionary";
	}

	@Override
	public void applyProperty(VScrollableList component, Configurator<String, String> value) {
		component.setModel(value);
	}

}
