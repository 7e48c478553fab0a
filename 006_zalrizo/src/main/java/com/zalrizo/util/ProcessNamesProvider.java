package com.zalrizo.util;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The class provides the collection of methods that make it possible
 * to get the process names (logical names) of the different processes
 * by the process identifier (and type).
 * The technique is applied when the available amaount of processes
 * accessing some information from other process
 * has to know the list of possible process names it needs
 * to retrieve that information currently
 *
 */
public class ProcessNamesProvider implements IProcessNamesProvider {

    /**
     * These are the names of the configuration sections that readConfiguration reads.
     */
    private static final String ELEMENT_NAMES_CONFIGURATION = "ProcessNamesConfiguration";
    private static final String ELEMENT_TYPES_CONFIGURATION = "ProcessTypesConfiguration";

    /**
     * Returns a flag determining whether a ready process matching
     * one of the possible names of that object is available
     *
     * @return the data
     *
     * @param process the object
     */
    public boolean isProcessAvailable(Object process) {
        // This is null when the process has no configured names.
        String[] names = getPossibleProcessNames(process);

        try {
            ComponentOperatorData[] dataList = GlobalSystem.getAppAdmin().getComponentOperatorDataList();
            ComponentOperatorData data;

            for (int i = 0; i < dataList.length; i++) {
                data = dataList[i];

                // Only ready components count. A match on either the handle or the type against
                // the possible names is enough.
                if (data.isReady()) {
                    if (UtilityFunctions.indexOfInArray(data.getHandle(), names) >= 0 ||
                            UtilityFunctions.indexOfInArray(data.getType(), names) >= 0)
                        return true;
                }
            }

            return false;
        }
        catch (CannotConnectException e) {
            // When the application administrator cannot be reached, no process is considered
            // available.
            return false;
        }
    }

    /**
     * Retrieves all the process names that may be available.
     *
     * @return process names
     *
     */
    public String[] getAllProcessNames() {
        // The set removes names shared by several processes; the resulting array has no defined
        // order.
        HashSet nameSet = new HashSet();
        Iterator iterator = processToNameMap_.keySet().iterator();
        String[] names;

        while (iterator.hasNext()) {
            names = (String[]) processToNameMap_.get(iterator.next());
            for (int i = 0; i < names.length; i++)
                // add every name to help getting rid of replicates
                nameSet.add(names[i]);
        }

        // make the processnames accordingly
        String[] processNames = new String[nameSet.size()];
        nameSet.toArray(processNames);
        return processNames;
    }

    /**
     * Retrieves all the process types that may be available.
     *
     * @return process types
     *
     */
    public String[] getAllProcessTypes() {
        HashSet typeSet = new HashSet();
        Iterator iterator = processToTypeMap_.keySet().iterator();
        String[] types;

        while (iterator.hasNext()) {
            types = (String[]) processToTypeMap_.get(iterator.next());
            for (int i = 0; i < types.length; i++)
                // add every name to help getting rid of replicates
                typeSet.add(types[i]);
        }

        // make the processtypes accordingly
        String[] processTypes = new String[typeSet.size()];
        typeSet.toArray(processTypes);
        return processTypes;
    }

    /**
     * Determines the possible process names (as being in app.config)
     * for the object (process). The object here must be unique for that process,
     * i.e. it may be the process instance name.
     *
     * @param process the object
     *
     * @return process names
     *
     */
    public String[] getPossibleProcessNames(Object process) {
        // may return whatever is located in the hashtable
        return (String[]) processToNameMap_.get(process);
    }

    /**
     * Determines the possible process types (as being in app.config)
     * for the object (process). The object here must be unique for that process,
     * i.e. it may be the process instance name.
     *
     * @param process the object
     *
     * @return process types
     *
     */
    public String[] getPossibleProcessTypes(Object process) {
        // This returns the array held in the map, or null for a process with no configured types.
        return (String[]) processToTypeMap_.get(process);
    }

    /**
     * Default constructor with empty configuration.
     */
    protected ProcessNamesProvider() {
    }

    /**
     * Constructs the provider from the configuration data.
     */
    protected ProcessNamesProvider(XMLData configData) {
        // Field initializers run before this body, so both maps exist when they are filled here.
        readConfiguration(configData, ELEMENT_NAMES_CONFIGURATION, processToNameMap_);
        readConfiguration(configData, ELEMENT_TYPES_CONFIGURATION, processToTypeMap_);
    }

    private void readConfiguration(XMLData data, String key, Map map) {
        XMLData configuration = data.getDocumentPart(key);

        // A missing section leaves the map empty.
        if (configuration != null) {
            // now create the registries from each.
            // for each possible value, we must create the matching structure.
            // Note that for each section on the configuration's key,
            // one or more values have to be entered so they can be split into tokens.
            Iterator iterator = configuration.getAttributeList().iterator();
            Map.Entry entry;
            String[] possibleValues;

            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
                possibleValues = UtilityFunctions.getTokens(entry.getValue().toString(), ",", true);
                // Each attribute name becomes a key that maps to its comma-separated values.
                // Lookups must use a key equal to that attribute name.
                map.put(entry.getKey(), possibleValues);
            }
        }
    }

    private HashMap processToNameMap_ = new HashMap();
    private HashMap processToTypeMap_ = new HashMap();
}
