/*
 * Holds an expression string as a filter preset value, plus a flag saying whether it appears in
 * the context menu.
 */
package com.zalrizo.report.view.util.filters;

/**
 * A default implementation of the IRPTFilterPresetValue using the sqlString as values.
 */
public class RPTExpressionFilterPresetValue implements IRPTFilterPresetValue {
	private String sqlString_;
	private boolean showInContextMenu_;
	
	public RPTExpressionFilterPresetValue(String sqlString, boolean showInContextMenu) {
		if (sqlString == null) {
			throw new IllegalArgumentException("Sql string cannot be null");
		}
		sqlString_ = sqlString;
		showInContextMenu_ = showInContextMenu;
	}

	public String getExpression() {
		return sqlString_;
	}
	
	/**
	 * Two values are equal when their expression strings match and the context-menu flag is
	 * ignored, so ("a", true) equals ("a", false).
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RPTExpressionFilterPresetValue)) {
			return false;
		}

		return (sqlString_.equals(((RPTExpressionFilterPresetValue) obj).getExpression()));
	}

	public String toString() {
		return sqlString_;
	}

	public boolean shouldShowInContextMenu() {
		return showInContextMenu_;
	}
}
