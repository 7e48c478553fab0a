/*
 * Adjusts a view spec when it is returned from a view and before it is applied to one.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.view.IRPTViewSpec;

public interface IRPTViewSpecTranslator {
	public void adjustBeforeReturningFromView(IRPTViewSpec spec);
	public void adjustBeforeApplyingToView(IRPTViewSpec spec);
}
