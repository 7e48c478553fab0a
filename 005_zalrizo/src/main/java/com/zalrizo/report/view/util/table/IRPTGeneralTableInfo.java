/*
 * Adds group separator and row number display settings to the general table information, with
 * defaults declared as interface constants.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.table.IGeneralTableInfo;

import java.awt.Color;
import java.awt.SystemColor;

/**Interface that provides general table information
 * specific to reporting.
 * 
*/
public interface IRPTGeneralTableInfo extends IGeneralTableInfo {
	
	boolean DEFAULT_IS_GROUP_SEPARATOR_VISIBLE = true;
	/**
	 * SystemColor follows the desktop's color settings at runtime, so this default tracks the
	 * platform's dark control shadow.
	 */
	Color DEFAULT_GROUP_SEPARATOR_COLOR = SystemColor.controlDkShadow;
	boolean DEFAULT_SHOW_ROW_NUMBERS = false;

	boolean isGroupSeparatorVisible();
	Color getGroupSeparatorColor();
	boolean getShowRowNumbers();
}
