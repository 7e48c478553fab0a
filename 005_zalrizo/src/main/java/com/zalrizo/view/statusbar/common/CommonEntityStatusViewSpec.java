/*
 * View spec for common entities, which supplies no predefined component list (getAllComponents
 * returns null) and disables scheduling. This matches the provider's assistant, which throws on
 * any scheduling request.
 */
package com.zalrizo.view.statusbar.common;

import com.zalrizo.view.statusbar.UpDownStatusViewSpec;

import java.awt.Color;

public class CommonEntityStatusViewSpec extends UpDownStatusViewSpec {

	public CommonEntityStatusViewSpec(String specTypePreffix) {
		super(specTypePreffix);
	}

	public CommonEntityStatusViewSpec(String[] specTypes, Color upForeground, Color upBackground, Boolean notifiable,
									  Boolean schedulable, Boolean scheduleTurnedOn, String dataSource) {
		super(specTypes, upForeground, upBackground, notifiable, schedulable, scheduleTurnedOn, dataSource);
	}

	@Override
	public String[] getAllComponents() {
		return null;
	}

	@Override
	protected boolean isScheduleSupported() {
		return false;
	}
}
