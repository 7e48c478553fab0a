/*
 * Indexed list of sub-view settings with the active index, tab placement and tab wrapping; TYPE
 * fixes the settings class held.
 */
package com.zalrizo.report.view.util;

import javax.swing.SwingConstants;

public interface IRPTSubViewContainerSettings<TYPE extends IRPTSubViewSettings> {
	/**
	 * SwingConstants.BOTTOM, the tab placement named as the default.
	 */
	public static final int DEFAULT_TAB_PLACEMENT = SwingConstants.BOTTOM;
	public int getSubViewCount();
	public TYPE getSubViewSettingsAt(int index);
	public void addSubViewSettings(TYPE subViewSettings);
	public void setSubViewSettingsAt(int index, TYPE settings);
	public int getActiveViewIndex();
	public int getTabPlacement();
	public boolean useTabWrapping();
}
