/*
 * Close behaviours for a report view, each carrying a display label.
 */
package com.zalrizo.report.view.util;

public enum RPTReportViewCloseMode {
	
	REGULAR("Close view"),
	HIDE("Hide view"),
	ICONIFY("Iconify view"),
	HIDE_CLOSE_BUTTON("Hide close button"),
	DISABLE_CLOSE_BUTTON("Disable close button");
	
	private String label; 
	
	private RPTReportViewCloseMode(String label) {
		this.label = label;
	}
	
	/**
	 * A null mode is shown with the REGULAR label.
	 */
	public static String getStringRepresentation(RPTReportViewCloseMode closeMode) {
		if (closeMode != null) {
			return closeMode.getLabel();
		}
		return REGULAR.getLabel();
	}
	
	private String getLabel() {
		return label;
	}
	
	/**
	 * Matches constant names exactly, not labels: "HIDE" gives HIDE, while "Hide view", an unknown
	 * name or null gives REGULAR.
	 */
	public static RPTReportViewCloseMode valueOfName(String closeModeString) {
		RPTReportViewCloseMode closeMode = null;
		RPTReportViewCloseMode[] closeModes = RPTReportViewCloseMode.values();
		for (RPTReportViewCloseMode tempCloseMode : closeModes) {
			if (tempCloseMode.name().equals(closeModeString)) {
				closeMode = tempCloseMode;
				break;
			}
		}
		return closeMode != null ? closeMode : REGULAR;
	}

}
