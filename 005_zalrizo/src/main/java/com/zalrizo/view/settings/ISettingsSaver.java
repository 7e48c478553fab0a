package com.zalrizo.view.settings;

import java.util.Map;

/**
 * Provides interface for saving all neccessary information about settings.
 *
 */
public interface ISettingsSaver {

	/**
     * Put an object under key to current container
     * @param key
     * @param object
     */
	void put(String key, Object object);
	
    /**
     * Returns an object for the key.
     * @param key
     * @return object for the key
     */
	Object get(String key);

    /**
     * Returns true if container at key exists
     * @param key
     * @return boolean
     */
    boolean  containsKey(String key);

    /**
     * Returns map for the key as map contained in container
     * @param key
     * @return container at key
     * @see #getChildSaver(String)
     */
    Map<String, Object> getContainer(String key);
	
    /**
     * Returns new {@link ISettingsSaver} for the key.
     * @param key
     * @return new {@link ISettingsSaver}
     * @see #getContainer(String)
     */
    ISettingsSaver getChildSaver(String key);

	/**
	 * Adds a container under key in current container.
	 * @param key
	 * @param container
	 */
	void addContainer(String key, Map<String, Object> container);
	
	/**
	 * Gets whole data in map. Ie. all data in root container.
	 * @return Returns Map
	 */
	Map<String, Object> getRoot();
}
