/*
 * Groups tree display settings: a sorting-order lookup, a font, a double scale factor, and
 * foreground and background colours.
 */
package com.zalrizo.report.view.util.basetree;

import java.awt.Color;
import java.awt.Font;

public interface IRPTTreeSettings {
	IRPTTreeSortingOrderInfo getSortingOrderProvider();
	
	Font getFont();
	double getScale();
	
	Color getForegroundColor();
	Color getBackgroundColor();
}
