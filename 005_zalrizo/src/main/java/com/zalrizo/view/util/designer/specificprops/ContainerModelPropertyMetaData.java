/*
 * Describes the "Container Model" property, typed as IComponentModel; its default is null, so the
 * default supplies no model object at all.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class ContainerModelPropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "Container Model";

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return IComponentModel.class;
	}

	public Object getDefaultValue() {
		return null;
	}

}
