package com.zalrizo.report.view.util.filters;

import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An encapsulate class for presets.  All modifications to presets are given
 * keys which can be used to lookup the most relevant set of presets.
 *
 */
public abstract class RPTFilterPresetManager {
    private static final RPTFilterPreset[] EMPTY_PRESET_ARRAY = new RPTFilterPreset[0];

    /**
     * Process-wide instance. It is set once through initialize, and getInstance returns null until
     * then.
     */
    private static RPTFilterPresetManager Instance_;

    /**
     * The keys are instances of RPTPresetKey
     * The values are ordered set of filter presets
     */
    protected OrderedMap entries_;

    /**
     * Converters map type to converter
     */
    protected HashMap converters_;

    public RPTFilterPresetManager() {
        entries_ = new OrderedMap();
        converters_ = new HashMap();
    }

    public static RPTFilterPresetManager getInstance() {
        return Instance_;
    }

    /**
     * A second call throws. Passing null leaves the manager uninitialized, so initialize may be
     * called again.
     */
    public static void initialize(RPTFilterPresetManager instance) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }

        Instance_ = instance;
    }

    public static boolean isInitialized() {
        return Instance_ != null;
    }

    public abstract void savePresets(Object output);

    public abstract void loadPresets(Object input);

    /**
     * Adds a preset.  If a preset with the same identifier exists for the relevant
     * key, it is replaced, otherwise it is added.
     */
    public void addPreset(RPTPresetKey key, RPTFilterPreset preset) {
        ArrayList list = (ArrayList) entries_.get(key);
        if (list != null) {
            // When presets are added through this method, each key's list holds at most one preset
            // per identifier.
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (preset.getIdentifier().equals(((RPTFilterPreset) list.get(i)).getIdentifier())) {
                    index = i;
                    break;
                } 
            }
            
            // A replaced preset keeps its position in the list, and a new identifier is appended
            // at the end.
            if (index >= 0) {
                list.set(index, preset);
            } else {
                list.add(preset);
            }

        } else {
            list = new ArrayList();
            entries_.put(key, list);

            list.add(preset);
        }
    }

    public void removePreset(RPTPresetKey key, RPTFilterPreset preset) {
        ArrayList list = (ArrayList) entries_.get(key);
        if (list != null) {
            // Matches by equals, which is identity for RPTFilterPreset. An emptied list drops its
            // key, so getAllPresetKeys only returns keys that still have presets.
            list.remove(preset);
            if (list.isEmpty()) {
                entries_.remove(key);
            }
        }
    }

    /**
     * Returns null when the key or the identifier is not found, including when identifier is null.
     */
    public RPTFilterPreset getPreset(RPTPresetKey key, String identifier) {
        RPTFilterPreset result = null;

        ArrayList list = (ArrayList) entries_.get(key);

        if (list != null) {
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                RPTFilterPreset preset = (RPTFilterPreset) i.next();

                if (preset.getIdentifier().equals(identifier)) {
                    result = preset;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Get all filter presets (with identifier and value pairs) for the given key
     * @param key
     * @return
     */
    public RPTFilterPreset[] getPresets(RPTPresetKey key) {
        ArrayList presetsList = (ArrayList) entries_.get(key);
        RPTFilterPreset[] result;

        if (presetsList != null) {
            // Returns a new array, so callers cannot change the stored list, but they do share the
            // preset objects.
            result = (RPTFilterPreset[]) presetsList.toArray(new RPTFilterPreset[presetsList.size()]);
        } else {
            // Zero-length, so sharing it between callers is harmless.
            result = EMPTY_PRESET_ARRAY;
        }

        return result;
    }

    /**
     * Gets all preset keys
     * @return
     */
    public RPTPresetKey[] getAllPresetKeys() {
        return (RPTPresetKey[]) entries_.keySet().toArray(new RPTPresetKey[0]);
    }

    /**
     * This method registers converter for converting the filter presets to string.
     * This is required to be able to save/load presets.
     * Each value must have a converter registered.
     *
     * The preset type can be anything. It is used like a key to indicate type of the
     * filter preset converter.
     *
     * @param presetConverter
     */
    public void registerPresetConverter(IRPTFilterPresetConverter presetConverter) {
    	// A converter whose type is already registered replaces the earlier one.
    	converters_.put(presetConverter.getType(), presetConverter);
    }
    
    /**
     * Unregisters a preset converter
     * @param type
     */
    public void unregisterPresetConverter(Object type) {
    	converters_.remove(type);
    }
    
    /**
     * Gets the converter by its type
     * @param type
     * @return
     */
    public IRPTFilterPresetConverter getPresetConverter(Object type) {
    	return (IRPTFilterPresetConverter)converters_.get(type);
    }
  
	/**
	 * Returns the types of all registered preset converters
	 * @return registered preset types
	 */
	public Object[] getAllowedPresetTypes(Object type) {
		return converters_.keySet().toArray();
	}
    
}
