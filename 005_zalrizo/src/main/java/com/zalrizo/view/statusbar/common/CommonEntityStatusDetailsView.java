/*
 * Details view for common entities that creates its table components with a configurable
 * first-column name and uses a provider with no handling mode.
 */
package com.zalrizo.view.statusbar.common;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsView;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsViewComponent;

public class CommonEntityStatusDetailsView extends VUpDownStatusDetailsView<CommonEntityStatusViewSpec> {

	private String componentColumnName;
	
	public CommonEntityStatusDetailsView(String name) {
		componentColumnName = name;
	}
	
	@Override
	protected BaseUpDownStatusViewProvider<?> createProvider() {
		return new CommonEntityStatusProvider(this, null);
	}

	@Override
	protected VUpDownStatusDetailsViewComponent createNewStatusViewComponentImpl(String specType, int containerId) {
		// Passes the stored name on to the component, where a null name becomes the default
		// "Component" header.
		return super.createNewStatusViewComponentImpl(specType, containerId, componentColumnName);
	}
}
