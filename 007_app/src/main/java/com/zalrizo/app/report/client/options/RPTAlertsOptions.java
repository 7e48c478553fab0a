/*
 * Holds the alert console's user preferences in one shared instance reached through getInstance,
 * and keeps them in step with the alert console and sound player. Each setter stores the value and
 * at once pushes it to VAlertConsole or SoundPlayer, so a change takes effect without a separate
 * apply step. load reads an AlertsOptions XML part and routes every value through those setters,
 * and save writes the current fields back as attributes plus an optional DefaultSounds child. The
 * find-record tab and the volume are not held here at all; they are read and written straight
 * through to the console and player. Both load and save hand the same part to the JMS notification
 * action manager so it can restore or store its own state there.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.SoundPlayer;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/* ----------------------------------------------------------------------------
 * Class : RPTAlertsOptions
 * ----------------------------------------------------------------------------
 * Implemented as a SINGLETON, therefore, getInstance should be used to access
 * this options. Call uninitialize to clean up static instances
 * ----------------------------------------------------------------------------
 */
public class RPTAlertsOptions implements IRPTOptions {

	// preferences fields and the corresponding default values
	static final String DEFAULT_FROM_EMAIL_ADDRESS = "alerts@notifier.example";
	/**
	 * Created lazily by getInstance and cleared by uninitialize; after clearing, the next
	 * getInstance builds a new object with every field back at its default, not the values last
	 * loaded.
	 */
	private static RPTAlertsOptions instance = null;
	/**
	 * Five seconds, in the milliseconds that popupDurationMillis expects; used both as the field's
	 * start value and as the fallback when the duration attribute is missing.
	 */
	static final int DEFAULT_POPUP_DURATION = 5 * 1000; // ms
	static final boolean DEFAULT_POPUP_DISABLE_FADE_EFFECT = false;
	static final boolean DEFAULT_BRING_TO_FRONT = false;
	static final boolean DEFAULT_BRING_TO_FRONT_ONLY_FOR_URGENT = false;
	static final int BRING_TO_FRONT_ON_URGENT_ALERT = 1;
	static final int BRING_TO_FRONT_ON_ANY_ALERT = 0;
	/**
	 * Start and fallback value for popupTransparencyPct; when the disableGUITransparency system
	 * property is set, the console is sent 0 instead, whatever this field holds.
	 */
	static final int DEFAULT_POPUP_TRANSPARENCY = 7; // percent
	static final boolean DEFAULT_SHOW_NOTIFICATIONS_OUTSIDE_OF_ACTIVE_WINDOW = true;

	// Alerts console preferences
	private int alertsConsoleRowLimit = VAlertConsole.getRowLimit();
	/**
	 * Popups start enabled, and load also falls back to true when the attribute is absent.
	 */
	private boolean popupNotificationsEnabled = true;
	private boolean allowNotificationsOutsideActiveWindow = RPTAlertsOptions.DEFAULT_SHOW_NOTIFICATIONS_OUTSIDE_OF_ACTIVE_WINDOW;
	private int popupDurationMillis = RPTAlertsOptions.DEFAULT_POPUP_DURATION;
	private boolean disableFadeEffect = RPTAlertsOptions.DEFAULT_POPUP_DISABLE_FADE_EFFECT;
	private boolean bringToFront = RPTAlertsOptions.DEFAULT_BRING_TO_FRONT;
	private boolean bringToFrontOnlyForUrgentAlert = RPTAlertsOptions.DEFAULT_BRING_TO_FRONT_ONLY_FOR_URGENT;
	private int popupTransparencyPct = RPTAlertsOptions.DEFAULT_POPUP_TRANSPARENCY;

	// loading and storage elements and attributes
	protected static final String ELEMENT_DEFAULT_SOUNDS = "DefaultSounds";
	protected static final String ELEMENT_SOUND = "Sound";


	/**
	 * Private so that getInstance is the only way to get an object; the field initializers run
	 * here, including reading the console's current row limit and the disableGUITransparency
	 * system property.
	 */
	private RPTAlertsOptions() {
	}


	public static RPTAlertsOptions getInstance() {
		if (instance == null) {
			instance = new RPTAlertsOptions();
		}
		return instance;
	}


	/**
	 * Dereferences static instance
	 * ------------------------------------------------------------------------
	 */
	public void uninitialize() {
		// Only drops the shared reference; it resets nothing that the setters have already pushed
		// to VAlertConsole or SoundPlayer.
		instance = null;
	}


	/**
	 * Stores the limit and applies it to the console at once; there is no range check, so whatever
	 * the caller or the XML supplies reaches VAlertConsole unchanged.
	 */
	public void setAlertsConsoleRowLimit(int rowLimit) {
		alertsConsoleRowLimit = rowLimit;
		VAlertConsole.setRowLimit(alertsConsoleRowLimit);
	}


	public int getAlertsConsoleRowLimit() {
		return alertsConsoleRowLimit;
	}


	/**
	 * Not kept in a field: the value lives only in VAlertConsole, so save writes whatever the
	 * console reports at that moment.
	 */
	public boolean getFindRecordTab() {
		return VAlertConsole.getFindRecordTab();
	}


	public void setFindRecordTab(boolean value) {
		VAlertConsole.setFindRecordTab(value);
	}


	/**
	 * A null address is allowed and is the default; save then leaves out both the to and the from
	 * address attributes.
	 */
	public void setEmailAddress(String address) {
		emailAddress = address;
		VAlertConsole.setEmailAddress(emailAddress);
	}


	public void setBringToFront(boolean bringToFrontOnAlert) {
		bringToFront = bringToFrontOnAlert;
		VAlertConsole.setBringToFront(bringToFront);
	}


	public boolean isBringToFront() {
		return bringToFront;
	}


	public void setBringToFrontOnlyForUrgentAlert(boolean bringToFrontOnlyForUrgentAlert) {
		this.bringToFrontOnlyForUrgentAlert = bringToFrontOnlyForUrgentAlert;
		VAlertConsole.setBringToFrontOnlyForUrgentAlert(this.bringToFrontOnlyForUrgentAlert);
	}


	public boolean isBringToFrontOnlyForUrgentAlert() {
		return bringToFrontOnlyForUrgentAlert;
	}


	public String getEmailAddress() {
		return emailAddress;
	}


	public void setFromEmailAddress(String address) {
		fromEmailAddress = address;
		VAlertConsole.setFromEmailAddress(fromEmailAddress);
	}


	public String getFromEmailAddress() {
		return fromEmailAddress;
	}


	public void setPopupNotificationsEnabled(boolean enabled) {
		popupNotificationsEnabled = enabled;
		VAlertConsole.setPopupEnabled(popupNotificationsEnabled);
	}


	public boolean getPopupNotificationsEnabled() {
		return popupNotificationsEnabled;
	}


	public boolean getAllowToShowNotificationsOutsideOfActiveWindow() {
		return allowNotificationsOutsideActiveWindow;
	}


	public void setAllowToShowNotificationsOutsideOfActiveWindow(boolean allow) {
		allowNotificationsOutsideActiveWindow = allow;
		VAlertConsole.setAllowToShowNotificationsOutsideOfActiveWindow(allowNotificationsOutsideActiveWindow);
	}


	public void setPopupDurationMillis(int value) {
		popupDurationMillis = value;
		VAlertConsole.setPopupDurationMillis(popupDurationMillis);
	}


	/**
	 * The field keeps the user's choice, but when disableGUITransparency is true the console is
	 * always told to disable fading; with the property set, setDisableFadeEffect(false) gives
	 * field false, console true, and save still writes false.
	 */
	public void setDisableFadeEffect(boolean disable) {
		disableFadeEffect = disable;
		VAlertConsole.setDisableFadeEffect(disableGUITransparency ? true : disableFadeEffect);
	}


	public boolean isDisableFadeEffect() {
		return disableFadeEffect;
	}


	public int getPopupDurationMillis() {
		return popupDurationMillis;
	}


	/**
	 * Same split as for the fade effect: with the property set, setPopupTransparencyPct(20) leaves
	 * the field at 20, sends 0 to the console, and save writes 20.
	 */
	public void setPopupTransparencyPct(int value) {
		popupTransparencyPct = value;
		VAlertConsole.setPopupTransparencyPct(disableGUITransparency ? 0 : popupTransparencyPct);
	}


	public int getPopupTransparencyPct() {
		return popupTransparencyPct;
	}


	public void setIntroSoundFileName(String name) {
		introSoundFileName = name;
		SoundPlayer.setIntroSoundFile(introSoundFileName);
	}


	public String getIntroSoundFileName() {
		return introSoundFileName;
	}


	/**
	 * The volume is held by SoundPlayer, not here; load supplies 1.0 (100%) when the attribute is
	 * absent, and save writes it only when it differs from 1.0f.
	 */
	public float getVolumeLevel() {
		return SoundPlayer.getVolumeLevel();
	}


	public void setVolumeLevel(float value) {
		SoundPlayer.setVolumeLevel(value);
	}


	/**
	 * Keeps the caller's map reference as it is, so later changes to that map are seen by
	 * getDefaultSounds and by save.
	 */
	public void setDefaultSounds(Map<Object, String> map) {
		defaultSounds = map;
		VAlertConsole.setDefaultSounds(defaultSounds);
	}


	public Map<Object, String> getDefaultSounds() {
		return defaultSounds;
	}


	/**
	 * Loads alerts console options located in the passed document, in the
	 * 'AlertsOptions' tag.
	 *
	 * Parameters:
	 * data - passed document with alerts console options
	 * ------------------------------------------------------------------------
	 */
	public void load(XMLData data) {
		// Re-synced from the console first, so that when data is null or has no AlertsOptions part
		// this field still matches the console's current limit, while every other field keeps its
		// prior value.
		alertsConsoleRowLimit = VAlertConsole.getRowLimit();

		if (data != null) {
			XMLData alertsOptions = data.getDocumentPart(RPTAlertsOptions.OPTION_NAME);
			if (alertsOptions != null) {
				// Each attribute goes through its setter, so the value is both stored and pushed
				// out; a missing attribute falls back to the given default, and the row limit
				// falls back to whatever the console already uses.
				setAlertsConsoleRowLimit(alertsOptions.getAttributeIntegerValue(
						RPTAlertsOptions.ATTR_ALERTS_CONSOLE_ROW_LIMIT, VAlertConsole.getRowLimit()));
				setFindRecordTab(alertsOptions.getAttributeBooleanValue(RPTAlertsOptions.ATTR_FIND_RECORD_TAB, true));
				setEmailAddress(alertsOptions.getAttributeStringValue(RPTAlertsOptions.ATTR_ADDRESS_TO_SEND_EMAIL,
						null));
				setFromEmailAddress(alertsOptions.getAttributeStringValue(
						RPTAlertsOptions.ATTR_FROM_ADDRESS_TO_SEND_EMAIL,
						RPTAlertsOptions.DEFAULT_FROM_EMAIL_ADDRESS));
				setPopupNotificationsEnabled(alertsOptions.getAttributeBooleanValue(
						RPTAlertsOptions.ATTR_SHOW_POPUP_NOTIFICATIONS, true));
				setAllowToShowNotificationsOutsideOfActiveWindow(alertsOptions.getAttributeBooleanValue(RPTAlertsOptions.ATTR_SHOW_POPUP_OUTSIDE_ACTIVE_WINDOW, RPTAlertsOptions.DEFAULT_SHOW_NOTIFICATIONS_OUTSIDE_OF_ACTIVE_WINDOW));
				setPopupDurationMillis(alertsOptions.getAttributeIntValue(
						RPTAlertsOptions.ATTR_POPUP_NOTIFICATION_DURATION, RPTAlertsOptions.DEFAULT_POPUP_DURATION));
				setDisableFadeEffect(alertsOptions.getAttributeBooleanValue(
						RPTAlertsOptions.ATTR_DISABLE_FADE_EFFECT, RPTAlertsOptions.DEFAULT_POPUP_DISABLE_FADE_EFFECT));
				setPopupTransparencyPct(alertsOptions.getAttributeIntValue(
						RPTAlertsOptions.ATTR_POPUP_NOTIFICATION_TRANSPARENCY,
						RPTAlertsOptions.DEFAULT_POPUP_TRANSPARENCY));
				setIntroSoundFileName(alertsOptions.getAttributeStringValue(RPTAlertsOptions.ATTR_INTRO_SOUND_FILE,
						null));
				// Read as a double and narrowed to the float that SoundPlayer takes.
				setVolumeLevel((float) alertsOptions.getAttributeDoubleValue(RPTAlertsOptions.ATTR_VOLUME_LEVEL, 1.0d)); // default
																															// level
																															// 100%
				setBringToFront(alertsOptions.getAttributeBooleanValue(RPTAlertsOptions.ATTR_BRING_TO_FRONT,
						RPTAlertsOptions.DEFAULT_BRING_TO_FRONT));
				setBringToFrontOnlyForUrgentAlert(alertsOptions.getAttributeBooleanValue(RPTAlertsOptions.ATTR_BRING_TO_FRONT_ONLY_FOR_URGENT, RPTAlertsOptions.DEFAULT_BRING_TO_FRONT_ONLY_FOR_URGENT));

				// reading default sounds data
				XMLData defaultSounds = alertsOptions.getDocumentPart(RPTAlertsOptions.ELEMENT_DEFAULT_SOUNDS);
				// When the DefaultSounds element is absent, the map set earlier is left untouched.
				if (defaultSounds != null) {
					Map<Object, String> map = new HashMap<Object, String>();
					ISizedIterator iter = defaultSounds.getDocumentPartsByTagName(RPTAlertsOptions.ELEMENT_SOUND);
					while (iter.hasNext()) {
						XMLData sound = (XMLData) iter.next();
						String type = sound.getAttributeStringValue(RPTAlertsOptions.ATTR_ALERT_TYPE, null);
						String file = sound.getAttributeStringValue(RPTAlertsOptions.ATTR_SOUND_FILE, null);
						// Entries missing either attribute are skipped; for a repeated alert type
						// only the last file is kept, because HashMap.put replaces the earlier
						// value, and keys read back are always Strings.
						if (type != null && file != null) {
							map.put(type, file);
						}
					}
					// An element with no usable entries sets the map to null rather than to an
					// empty map, which save treats the same way by writing nothing.
					setDefaultSounds(!map.isEmpty() ? map : null);
				}

				// Runs after every alert setting has been applied, and reads the action manager's
				// own state from the same AlertsOptions part.
				JMSNotificationSystem.getActionManagerInstance().restore(alertsOptions);
			}
		}
	}


	/**
	 * Generates (based on current alerts console options) and adds
	 * corresponding XML document part to the passed document.
	 *
	 * Arguments:
	 * data - passed document with alerts console options added to
	 * ------------------------------------------------------------------------
	 */
	public void save(XMLData data) {
		// A fresh part is built on each call and appended to data at the end; data must be
		// non-null, because unlike load this method does not check it.
		XMLData alertsOptions = XMLData.newInstance(RPTAlertsOptions.OPTION_NAME);

		// adding current options
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_ALERTS_CONSOLE_ROW_LIMIT,
				Integer.toString(alertsConsoleRowLimit));
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_FIND_RECORD_TAB, getFindRecordTab());
		// The from address is written only together with a to address; with no to address a custom
		// from address is dropped, and the next load restores the default instead.
		if (emailAddress != null) {
			alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_ADDRESS_TO_SEND_EMAIL, emailAddress);
			alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_FROM_ADDRESS_TO_SEND_EMAIL, fromEmailAddress);
		}
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_BRING_TO_FRONT, Boolean.toString(bringToFront));
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_BRING_TO_FRONT_ONLY_FOR_URGENT, Boolean.toString(bringToFrontOnlyForUrgentAlert));
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_SHOW_POPUP_NOTIFICATIONS,
				Boolean.toString(popupNotificationsEnabled));
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_SHOW_POPUP_OUTSIDE_ACTIVE_WINDOW,
				Boolean.toString(allowNotificationsOutsideActiveWindow));
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_POPUP_NOTIFICATION_DURATION,
				Integer.toString(popupDurationMillis));
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_DISABLE_FADE_EFFECT,
				Boolean.toString(disableFadeEffect));
		alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_POPUP_NOTIFICATION_TRANSPARENCY,
				Integer.toString(popupTransparencyPct));
		if (getIntroSoundFileName() != null) {
			alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_INTRO_SOUND_FILE, getIntroSoundFileName());
		}
		// Exact float comparison: a loaded 1.0 stays exactly 1.0f after the cast, so the default
		// is never written back.
		if (getVolumeLevel() != 1.0f) { // storing the level only if it is different from default 100%
			alertsOptions.setAttributeValue(RPTAlertsOptions.ATTR_VOLUME_LEVEL, getVolumeLevel());
		}

		// storing default sounds (if any specified)
		if (getDefaultSounds() != null && !getDefaultSounds().isEmpty()) {
			XMLData defaultSounds = XMLData.newInstance(RPTAlertsOptions.ELEMENT_DEFAULT_SOUNDS);
			Iterator<Entry<Object, String>> iter = getDefaultSounds().entrySet().iterator();
			while (iter.hasNext()) {
				Entry<Object, String> e = iter.next();
				XMLData sound = XMLData.newInstance(RPTAlertsOptions.ELEMENT_SOUND);
				// Keys are written with toString, so a key of any type comes back from load as its
				// text.
				sound.setAttributeValue(RPTAlertsOptions.ATTR_ALERT_TYPE, e.getKey().toString());
				sound.setAttributeValue(RPTAlertsOptions.ATTR_SOUND_FILE, e.getValue());
				defaultSounds.addData(sound);
			}
			alertsOptions.addData(defaultSounds);
		}

		// Lets the action manager add its own data to the part before the part is attached to
		// data.
		JMSNotificationSystem.getActionManagerInstance().store(alertsOptions);

		data.addData(alertsOptions);
	}


	private String emailAddress = null;
	private String fromEmailAddress = RPTAlertsOptions.DEFAULT_FROM_EMAIL_ADDRESS;
	private String introSoundFileName;
	private Map<Object, String> defaultSounds;

	/** disables transparency and fade effects of GUI objects **/
	private boolean disableGUITransparency = Boolean.getBoolean("disableGUITransparency");

	/**
	 * Tag name of the part that load looks up and save creates.
	 */
	public static final String OPTION_NAME = "AlertsOptions";

	// storage keys: elements and attributes
	private static final String ATTR_ALERTS_CONSOLE_ROW_LIMIT = "alertConsoleRowLimit";
	private static final String ATTR_FIND_RECORD_TAB = "findRecordTab";
	private static final String ATTR_SHOW_POPUP_NOTIFICATIONS = "showPopupNotifications";
	private static final String ATTR_SHOW_POPUP_OUTSIDE_ACTIVE_WINDOW = "showPopupOutsideOfActiveWindow";
	private static final String ATTR_BRING_TO_FRONT = "bringToFront";
	private static final String ATTR_BRING_TO_FRONT_ONLY_FOR_URGENT = "bringToFrontOnlyForUrgent";
	private static final String ATTR_POPUP_NOTIFICATION_DURATION = "popupNotificationDuration";
	private static final String ATTR_DISABLE_FADE_EFFECT = "disableFadeEffect";
	private static final String ATTR_POPUP_NOTIFICATION_TRANSPARENCY = "popupNotificationTransparency";
	private static final String ATTR_ADDRESS_TO_SEND_EMAIL = "addressToSendEmail";
	private static final String ATTR_FROM_ADDRESS_TO_SEND_EMAIL = "fromAddressToSendEmail";
	protected static final String ATTR_INTRO_SOUND_FILE = "introSoundFile";
	protected static final String ATTR_VOLUME_LEVEL = "volumeLevel";
	protected static final String ATTR_ALERT_TYPE = "alertType";
	protected static final String ATTR_SOUND_FILE = "soundFile";
}
