/*
 * Supplies a fresh instance per component and adds no behaviour to BasicRiseCompoundPopupButtonUI.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicRiseCompoundPopupButtonUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsRiseCompoundPopupButtonUI extends
		BasicRiseCompoundPopupButtonUI {
	public static ComponentUI createUI(JComponent c) {
		return new WindowsRiseCompoundPopupButtonUI();
	}
}
