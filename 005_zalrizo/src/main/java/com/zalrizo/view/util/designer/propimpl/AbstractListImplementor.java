/*
 * Package-private base for property implementors that target VScrollableList; subclasses supply
 * the name and the applying.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VScrollableList;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

abstract class AbstractListImplementor<T> implements IComponentSpecificPropertyImplementor<VScrollableList, T>  {

	@Override
	public Class<VScrollableList> getSupportedComponentClass() {
		return VScrollableList.class;
	}
}
