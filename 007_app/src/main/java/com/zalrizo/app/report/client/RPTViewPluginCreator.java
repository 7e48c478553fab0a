/*
 * Copies a template plugin data folder into a folder named after a given plugin, rewriting text
 * along the way. main builds a map of literal key-to-value replacements from a resource of
 * key=value lines plus any extra key=value arguments. applyReplacementsToFolder then walks the
 * source folder recursively: for each file it loads the text, runs applyReplacements over both the
 * content and the target path, and saves the result. A ValueProvider that maps PLUGIN_NAME to a
 * plugin name is used to format the folder template and each replacement value.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.TextFormatter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RPTViewPluginCreator {

    private static final String REPLACEMENT_MAP_FILE = "file://../../demo/reporting/RPTDemoPluginNameReplacementMap.cfg";
    private static final String PLUGIN_NAME_KEY = "PLUGIN_NAME";
    private static final String DEFAULT_PLUGIN_NAME = "generic";
    private static final String PLUGIN_DATA_FOLDER_TEMPLATE = "file://../Directory/Plugin/RPTDemo/$(PLUGIN_NAME)Data";

    public static void main(String args[])
    {
        GlobalSystem.getLogFacility().info().write("Arguments are: " + Arrays.toString(args));

        if (args.length < 1) {
            GlobalSystem.getLogFacility().error().write("There should be at least one argument: plugin name");
            return;
        }
        
        // Arguments after the first are read after the map file, so a key given on the command
        // line overrides the same key from the file.
        Map<String, String> replacementMap = new HashMap<String, String>();
        
        try {
            // The resource is split on newlines, and each line is split on '=' into a key and a
            // value.
            String[] replacementStrings = UtilityFunctions.getTokens(
                UtilityFunctions.bytesToString(ResourceLoader.load(REPLACEMENT_MAP_FILE)), "\n");

            for (String replacementString : replacementStrings) {
                String[] replacementPair = UtilityFunctions.getTokens(replacementString, "=");
                replacementMap.put(replacementPair[0], replacementPair[1]);
            }

            if (args.length > 1) {
                for (int i = 1; i < args.length; i++) {
                    String[] replacementPair = UtilityFunctions.getTokens(args[i], "=");
                    replacementMap.put(replacementPair[0], replacementPair[1]);
                }
            }
            
            GlobalSystem.getLogFacility().info().write("Loaded replacements: " + replacementMap);
            
            applyReplacementsToFolder(PLUGIN_DATA_FOLDER_TEMPLATE, args[0], replacementMap);
        } catch (ResourceLoaderException e) {
            GlobalSystem.getLogFacility().error().write(
                "Could not load replacement map from resource '" + REPLACEMENT_MAP_FILE + "': ", e);
        }
    }

    private static void applyReplacementsToFolder(String folderTemplate, String pluginName, Map<String, String> replacementMap)
    {
        // The source folder is the template formatted with the default plugin name, and the target
        // is the same template formatted with the requested name; the second provider is also
        // passed to every replacement below.
        Map<String, String> map = new HashMap<String, String>();
        map.put(PLUGIN_NAME_KEY, DEFAULT_PLUGIN_NAME);
        String fromFolder = TextFormatter.defaultFormat(folderTemplate, new ValueProvider(map));

        map = new HashMap<String, String>();
        map.put(PLUGIN_NAME_KEY, pluginName);
        ValueProvider pluginNameProvider = new ValueProvider(map);

        String toFolder = TextFormatter.defaultFormat(folderTemplate, pluginNameProvider);

        try {
            String[] folderResources = ResourceLoader.getInstance().listResourceNames(fromFolder);
            
            GlobalSystem.getLogFacility().info().write("Folder " + folderTemplate + " resources are: " + Arrays.toString(folderResources));

            // The listing is filtered before copying, so the one excluded entry is neither
            // recursed into nor copied.
            String[] resources = UtilityFunctions.excludeFromArray(folderResources, new String[] {"file://.svn"});

            for (String resourceName : resources) {
                // Backslashes become slashes so that cutting off fromFolder's length leaves the
                // path relative to the source folder.
                resourceName = resourceName.replace("\\", "/");

                if (ResourceLoader.getInstance().isFolder(resourceName)) {
                    // A subfolder recurses with the template extended by its relative part, so the
                    // source and target folders grow the same suffix.
                    applyReplacementsToFolder(
                        folderTemplate + resourceName.substring(fromFolder.length()),
                        pluginName,
                        replacementMap);
                } else {
                    byte[] data = UtilityFunctions.stringToBytes(
                        applyReplacements(UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)),
                        replacementMap,
                        pluginNameProvider));

                    String targetResourceName = resourceName.substring(fromFolder.length());

                    // The target path goes through the same replacements as the content, so a key
                    // found in a file name also renames that file.
                    ResourceLoader.save(applyReplacements(toFolder + targetResourceName, replacementMap, pluginNameProvider), data);
                }
            }
        } catch (ResourceLoaderException e) {
            GlobalSystem.getLogFacility().error().write(
                "Could not apply replacements to folder '" + fromFolder + "': ", e);
        }
    }

    /**
     * Each key is replaced literally everywhere in source, one key at a time; its value is first
     * formatted through the provider, so a value can refer to PLUGIN_NAME.
     */
    private static String applyReplacements(String source, Map<String, String> replacementMap, IValueProvider<String, String> valueProvider)
    {
        for (String key : replacementMap.keySet()) {
            source = source.replace(key, TextFormatter.defaultFormat(replacementMap.get(key), valueProvider));
        }

        return source;
    }
    
    private static class ValueProvider implements IValueProvider<String, String>
    {
        private Map<String, String> values;

        ValueProvider(Map<String, String> values)
        {
            this.values = values;
        }
        
        @Override
        public String getValue(String settingName)
        {
            // Returns null for a name that is not in the map.
            return this.values.get(settingName);
        }
    }
}
