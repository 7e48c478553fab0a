/*
 * Registers two value handlers that store dialog size and location in UserPreferences. Each
 * preference name is a fixed prefix followed by the history name, so each named dialog keeps its
 * own entries.
 */
package com.zalrizo.view.settings;

import com.zalrizo.util.UserPreferences;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Used for saving dialog size and location into UserPreferences.
 *
 */
public class DialogCompatibilitySettingsSaver extends AbstractCompatibilitySettingsSaver {

	@Override
	public void initialize(String historyName) {
		super.initialize(historyName);

		// The handler keys are the same strings as the preference prefixes, and callers must pass
		// exactly these keys to put and get.
		compatibilitySettingsSaver_.addValueHandler("Size_history_Dlg size of ", new DialogSizeHandler());
		compatibilitySettingsSaver_.addValueHandler("Location_history_Dlg location of ", new DialogLocationHandler());
	}

	private static class DialogSizeHandler implements CompatibilitySettingsSaver.IHandler<Object> {

		@Override
		public void put(String historyName, Object value) {
			UserPreferences.getInstance().put("Size_history_Dlg size of " + historyName, value);
		}

		/**
		 * Narrows the return type to Dimension; a stored value of another type throws
		 * ClassCastException on read.
		 */
		@Override
		public Dimension get(String historyName) {
			return (Dimension) UserPreferences.getInstance().get("Size_history_Dlg size of " + historyName);
		}
	}

	private static class DialogLocationHandler implements CompatibilitySettingsSaver.IHandler<Object> {

		@Override
		public void put(String historyName, Object value) {
			UserPreferences.getInstance().put("Location_history_Dlg location of " + historyName, value);
		}

		@Override
		public Point get(String historyName) {
			return (Point) UserPreferences.getInstance().get("Location_history_Dlg location of " + historyName);
		}
	}

}
