/*
 * Palette entry named "Layout Panel" whose getComponentClass reports VCustomLayoutPanel, with the
 * rest of its behaviour inherited from the abstract layout panel component.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.VCustomLayoutPanel;
import com.zalrizo.view.util.designer.palette.components.VAbstractLayoutPanelComponent;

public class VSimpleLayoutPanelComponent extends VAbstractLayoutPanelComponent<VCustomLayoutPanel>{
	
	public static final String NAME = "Layout Panel";
	
	public VSimpleLayoutPanelComponent() {
		super(NAME);
	}

	@Override
	public Class<VCustomLayoutPanel> getComponentClass() {
		return VCustomLayoutPanel.class;
	}
}
