package com.zalrizo.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The helper class for saving and loading fields presentation informaton
 * to a properties file, which was earlier saved automatically with
 * Configurator.save().
 */

public class FieldsPresentationConfigurator {

	/**
	 * Saves fields presentation data into file.
	 * @param data - fields names map with fields id as keys
	 *  and presentations as values.
	 * @param fileName name of file to save data.
	 */
	public static void savePresentationData(Map data, String fileName)
		throws BadConfigFileException {
			
		Configurator config = new Configurator();
		String name;
		String presentationName;

		Iterator i = data.keySet().iterator();
		while (i.hasNext()) {
			// Keys and values must be Strings, or the casts throw ClassCastException.
			name = (String) i.next();
			presentationName = (String) data.get(name);
			// Entries whose presentation equals the name are not written, so
			// loadPresentationData() returns only overridden names and callers must fall back to
			// the name itself.
			if (!name.equals(presentationName)) {
				// Spaces become underscores in the key and are turned back on load, so a name that
				// originally had underscores returns with spaces.
				config.setPropertyValue(UtilityFunctions.convertSpacesToUnderlines(name),
										presentationName);
			}
		}
		try {

            ResourceLoader.ResourcePath rp = new ResourceLoader.ResourcePath(fileName);
            String filePath = rp.getPath();

            if (rp.getProtocol().equalsIgnoreCase("directory")) {
                config.saveToDirectory(filePath);
            } else {
                config.save(filePath);
            }

		} catch (Exception ex) {
            // Any failure is logged and rethrown with only its message.
            GlobalSystem.getLogFacility().error().write(ex);

			throw new BadConfigFileException(ex.getMessage());
		}
	}
	
	/**
	 * Load fields presentation data from file.
	 * @param fileName name of file to load data.
	 * @return a map with field id as key and presentation as value.
	 */
	public static Map loadPresentationData(String fileName) {
		HashMap result = null;

		try {
			Configurator config = new Configurator();

			try {

                ResourceLoader.ResourcePath rp = new ResourceLoader.ResourcePath(fileName);
                String filePath = rp.getPath();

                if (rp.getProtocol().equalsIgnoreCase("directory")) {
                    config.loadFromDirectory(filePath);
                } else {
                    config.load(filePath);
                }

            } catch (Exception ex) {
                GlobalSystem.getLogFacility().error().write(ex);

                // Caught by the outer handler below, so a failed load returns an empty map instead
                // of throwing.
                throw new BadConfigFileException(ex.getMessage());
            }
			
            // Load factor 1.0 with the entry count sizes the map to hold every entry.
            result = new HashMap(config.size(), 1.0f);
			String name;
			String presentation;

			Iterator i = config.keys();
			while (i.hasNext()) {
				name = (String) i.next();
				presentation = (String) config.get(name);

				result.put(UtilityFunctions.convertUnderlinesToSpaces(name),
						   presentation);
			}
		} catch (BadConfigFileException ex) {
			result = new HashMap(1, 1.0f);
		}
		return result;
	}
}
