package com.zalrizo.view.settings;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * Map based implementation of {@link ISettingsSaver}.
 *
 */
public class SettingsSaver implements ISettingsSaver {

	public static final String SIZE_SETTINGS_NAME = "size";
	public static final String LOCATION_SETTINGS_NAME = "location";
	public static final String WIDTH_SETTINGS_NAME = "width";
	public static final String HEIGHT_SETTINGS_NAME = "height";
	public static final String X_SETTINGS_NAME = "x";
	public static final String Y_SETTINGS_NAME = "y";

	/**
	 * This map belongs to this saver. Both constructors create a new map.
	 */
	private Map<String, Object> values = null;
	
	/**
	 * Default constructor. Creates empty HashMap.
	 */
	public SettingsSaver() {
		values = new HashMap<String, Object>();
	}
	
	/**
	 * Copies the given map shallowly, so nested containers stay shared. A null map gives an empty
	 * saver.
	 */
	public SettingsSaver(Map<String, Object> valueMap) {
		if (valueMap != null) {
			values = new HashMap<String, Object>(valueMap);
		} else {
			values = new HashMap<String, Object>();
		}
	}

	/**
	 * Put an object under key to current container
	 * @param key
	 * @param object
	 */
	public void put(String key, Object object) {
		values.put(key, object);
	}
	
    /**
     * Returns true if key exists in current container
     * @param key
     * @return boolean
     */
    public boolean  containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Returns map for the key as map contained in container
     * @param key
     * @return container at key
     * @see #getChildSaver(String)
     */
	@SuppressWarnings("unchecked")
	public Map<String, Object>  getContainer(String key) {
		// Returns the stored map itself, not a copy. A missing key gives null, and a non-Map value
		// throws ClassCastException.
		return (Map<String, Object>) values.get(key);
	}

	/**
	 * Returns new {@link ISettingsSaver} for the key.
	 * @param key
	 * @return new {@link ISettingsSaver}
	 * @see #getContainer(String)
	 */
	public ISettingsSaver getChildSaver(String key) {
		// A missing container yields an empty child saver. Edits to the child are not written back
		// here.
		return new SettingsSaver(getContainer(key));
	}

	/** 
	 * Adds a container into current container under key given.
	 * @param key key in current container
	 * @param container container that will be added to current container
	 * @see #getChildSaver(String)
	 */
	public void addContainer(String key, Map<String, Object> container) {
		values.put(key, container);
	}

	/**
     * Returns an object for the key.
     * @param key
     * @return object for the key
     */
    public Object get(String key) {
    	return values.get(key);
    }

    /**
	 * Gets whole data in map. Ie. all data in root container.
	 * @return Returns Map
	 */
	public Map<String, Object> getRoot() {
		// This is a shallow copy: nested container maps are shared with this saver.
		return new HashMap<String, Object>(values);
	}
	
	/**
	 * Returns component's size and location settings as a map.
	 * 
	 * @param element
	 *            Component whose settings should be saved
	 * @return map with width, height, x and y values
	 * @see #setSettingsToElement(ISettingsSaver, Component)
	 */
	public static Map<String, Object> getSettingsFromElement(Component element) {
		Map<String, Object> values = new HashMap<String, Object>();

		// Values are stored as Strings so that ComponentSettingsXMLConvertor can write them as
		// attributes.
		values.put(SettingsSaver.WIDTH_SETTINGS_NAME, String.valueOf(element.getWidth()));
		values.put(SettingsSaver.HEIGHT_SETTINGS_NAME, String.valueOf(element.getHeight()));

		values.put(SettingsSaver.X_SETTINGS_NAME, String.valueOf(element.getX()));
		values.put(SettingsSaver.Y_SETTINGS_NAME, String.valueOf(element.getY()));

		return values;
	}

	/**
	 * Sets element settings stored in {@link ISettingsSaver} container.
	 * 
	 * @param values
	 * @param element
	 * @see #getSettingsFromElement(Component)
	 */
	public static void setSettingsToElement(ISettingsSaver values, Component element) {
		// All four keys must be present and hold integer text. Otherwise this throws
		// NullPointerException or NumberFormatException. Size is applied before location.
		element.setSize(new Dimension(Integer.valueOf(values.get(SettingsSaver.WIDTH_SETTINGS_NAME).toString()), Integer.valueOf(values.get(SettingsSaver.HEIGHT_SETTINGS_NAME).toString())));
		element.setLocation(Integer.valueOf(values.get(SettingsSaver.X_SETTINGS_NAME).toString()), Integer.valueOf(values.get(SettingsSaver.Y_SETTINGS_NAME).toString()));
	}
}
