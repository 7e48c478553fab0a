/*
 * Status bar view for common entities, whose provider runs in the NOTIFIABLE handling mode.
 */
package com.zalrizo.view.statusbar.common;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.VUpDownStatusBarView;

public class CommonEntityStatusBarView extends VUpDownStatusBarView<CommonEntityStatusViewSpec> {

	@Override
	protected BaseUpDownStatusViewProvider<?> createProvider() {
		return new CommonEntityStatusProvider(this, BaseUpDownStatusViewProvider.HandlingMode.NOTIFIABLE);
	}

}
