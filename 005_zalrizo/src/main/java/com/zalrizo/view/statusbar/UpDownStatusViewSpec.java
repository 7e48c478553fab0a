/*
 * Holds the settings of an up/down status view: alert foreground and background colors, an
 * optional list of observed component names, whether that list includes or excludes them, whether
 * alerts go to the console and whether a schedule is taken into account. Both constructors and
 * restoreSettings route values through applyValues, which puts red and yellow in place of null
 * colors and keeps the schedule flag false when isScheduleSupported returns false. saveSettings
 * and restoreSettings store each value under a key built from a fixed prefix, a per-setting part,
 * the spec type and the perspective name, so each type and perspective keeps separate entries.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IStorableComponent;

import java.awt.Color;

public abstract class UpDownStatusViewSpec extends BaseStatusViewSpec implements IStorableComponent, IUpDownStatusViewSpec {
		
	// keys used to store the settings in the user preferences
	private static final String keyPrefix = "updown_status_view_";
	private static final String fgColorKey = "fgcolor_";
	private static final String bgColorKey = "bgcolor_";
	private static final String observedComponentsKey = "observed_components_";
	private static final String onlySelectedComponentsKey = "is_only_selected_components_";
	private static final String postAlertsKey = "post_alerts_to_the_console_";
	private static final String scheduleIndicatorKey = "schedule_indicator_";

	private static final Color defaultFgColor = Color.RED;
	private static final Color defaultBgColor = Color.YELLOW;
	
	private String[] observedComponents;
	private boolean onlySelectedComponents;
	private Color bgColor;

	private Color fgColor;
	private boolean alertConsoleNotificationOn;
	private boolean scheduleTurnedOn;

	/**
	 * Defaults: no observed component list, red on yellow, list treated as "include", no console
	 * alerts, no schedule.
	 */
	public UpDownStatusViewSpec(String type){
		this(null, null, null, true, false, false, type);		
	}

	/**
	 * The three Boolean flags are unboxed in applyValues, so none of them may be null or a
	 * NullPointerException follows.
	 */
	public UpDownStatusViewSpec(String[] observedComponents, Color fgColor,
	                                 Color bgColor, Boolean onlySelectedComponents, Boolean alertConsoleNotificationOn, Boolean scheduleTurnedOn, String type) {

		// Set before applyValues because its warning message reads type_.
		type_ = type;
		applyValues(observedComponents, fgColor, bgColor, onlySelectedComponents, alertConsoleNotificationOn, scheduleTurnedOn);
	}

	// accessors

	/**
	 * {@inheritDoc}
	 */
	public String[] getObservedComponents() {
		return observedComponents;
	}


	/**
	 * {@inheritDoc}
	 */
	public Color getBgColor() {
		return bgColor;
	}


	/**
	 * {@inheritDoc}
	 */
	public Color getFgColor() {
		return fgColor;
	}


	/**
	 * {@inheritDoc}
	 */
	public boolean isOnlySelectedComponents() {
		return onlySelectedComponents;
	}

	/**
	 * {@inheritDoc}
	 */
	public void restoreSettings(Object aPerspectiveName) {
		// The foreground color entry acts as the marker that settings were saved for this type and
		// perspective, e.g. key "updown_status_view_fgcolor_" + type + perspective; without it
		// nothing is read and the current values stay.
		Object fgcolorObj = UserPreferences.getInstance().get(keyPrefix + fgColorKey + type_ + aPerspectiveName.toString());
		if (fgcolorObj != null) {
			// The casts throw ClassCastException if an entry under these keys holds another type.
			Color bgcolorObj = (Color)UserPreferences.getInstance().get(keyPrefix + bgColorKey + type_ + aPerspectiveName.toString());
			String[] observedComponentsObj = (String[])UserPreferences.getInstance().get(keyPrefix + observedComponentsKey + type_ + aPerspectiveName.toString());
			boolean onlySelectedComponentsObj = UserPreferences.getInstance().getBoolean(keyPrefix + onlySelectedComponentsKey + type_ + aPerspectiveName.toString());
			boolean postAlertsObj = UserPreferences.getInstance().getBoolean(keyPrefix + postAlertsKey + type_ + aPerspectiveName.toString());
			boolean accountForScheduleObj = UserPreferences.getInstance().getBoolean(keyPrefix + scheduleIndicatorKey + type_ + aPerspectiveName.toString());

			// Going through applyValues means a missing background color is restored as yellow and
			// the schedule rule applies again.
			applyValues(observedComponentsObj, (Color)fgcolorObj, bgcolorObj, onlySelectedComponentsObj, postAlertsObj, accountForScheduleObj);
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	public void saveSettings(Object aPerspectiveName) {
		UserPreferences.getInstance().put(keyPrefix + fgColorKey + type_ + aPerspectiveName.toString(), fgColor);
		UserPreferences.getInstance().put(keyPrefix + bgColorKey + type_ + aPerspectiveName.toString(), bgColor);
		// May store null, which the editor shows as the "All" choice.
		UserPreferences.getInstance().put(keyPrefix + observedComponentsKey + type_ + aPerspectiveName.toString(), observedComponents);
		UserPreferences.getInstance().put(keyPrefix + onlySelectedComponentsKey + type_ + aPerspectiveName.toString(), onlySelectedComponents);
		UserPreferences.getInstance().put(keyPrefix + postAlertsKey + type_ + aPerspectiveName.toString(), alertConsoleNotificationOn);		
		UserPreferences.getInstance().put(keyPrefix + scheduleIndicatorKey + type_ + aPerspectiveName.toString(), scheduleTurnedOn);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}

		if (!(obj instanceof UpDownStatusViewSpec)) {
			return false;
		}

		UpDownStatusViewSpec spec = (UpDownStatusViewSpec) obj;

		// Colors are never null after applyValues, so they are compared directly. Two null lists
		// match whatever their include flags; otherwise the lists must hold the same names in any
		// order and the XOR check requires equal include flags.
		return bgColor.equals(spec.getBgColor())
			&& fgColor.equals(spec.getFgColor())
			&& ((getObservedComponents() == null && spec.getObservedComponents() == null)
					|| (UtilityFunctions.equalsArraysIgnoringOrder(getObservedComponents(), spec.getObservedComponents())
							&& !(onlySelectedComponents ^ spec.isOnlySelectedComponents())))
			&& alertConsoleNotificationOn == spec.isAlertConsoleNotificationOn()
			&& scheduleTurnedOn == spec.isScheduleTurnedOn();
	}

	/**
	 * Package-private so the editor and converter in this package can read it.
	 */
	boolean isAlertConsoleNotificationOn() {
		return alertConsoleNotificationOn;
	}

	/**
	 * Called from applyValues during construction, so an override runs before the subclass's own
	 * fields are set and must not depend on them.
	 */
	protected boolean isScheduleSupported() {
		return true;
	}

	protected boolean isScheduleTurnedOn() {
		return scheduleTurnedOn;
	}

	private void applyValues(String[] observedComponents, Color fgColor, Color bgColor, Boolean onlySelectedComponents, Boolean alertConsoleNotificationOn, Boolean scheduleTurnedOn) {

		// Null colors fall back to the red and yellow defaults.
		this.fgColor = fgColor == null ? defaultFgColor : fgColor;
		this.bgColor = bgColor == null ? defaultBgColor : bgColor;
		this.observedComponents = observedComponents;
		this.onlySelectedComponents = onlySelectedComponents;
		this.alertConsoleNotificationOn = alertConsoleNotificationOn;

		// When the schedule is unsupported a true request only logs a warning; the field is never
		// set to true, so it stays false.
		if (!isScheduleSupported() && scheduleTurnedOn) {
			GlobalSystem.getLogFacility().warning().write("\"" + this.type_ + "\" view spec cannot support schedule.");
		} else  {
			this.scheduleTurnedOn = scheduleTurnedOn;
		}
	}
}
