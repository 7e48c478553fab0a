/*
 * Status view spec that also supplies background and foreground colors.
 */
package com.zalrizo.view.statusbar;

import java.awt.Color;

public interface IUpDownStatusViewSpec extends IStatusViewSpec {

	Color getBgColor();

	Color getFgColor();
}
