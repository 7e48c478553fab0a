/*
 * Process-wide store of presets grouped by RPTPresetKey, plus converters keyed by preset type.
 * initialize installs a concrete subclass once, and getInstance returns null until then; the
 * subclass supplies savePresets and loadPresets for persistence. Within one key, presets keep
 * insertion order and the identifier acts as a unique name: adding a preset whose identifier is
 * already listed replaces it in place.
 */
package com.zalrizo.report.view.util.presets;

import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RPTPresetManager
{
	private static RPTPresetManager instance;
	
	/**
	 * Shared empty result for unknown keys, so getPresets never returns null.
	 */
	private final static RPTPreset[] emptyPresets = new RPTPreset[0];
	
	
	/**
	 * addPreset and removePreset keep each stored list non-empty: a list is created on the first
	 * add and the key is dropped when its last preset goes.
	 */
	protected Map<RPTPresetKey,List<RPTPreset>> entries_ = new OrderedMap();
	protected Map<Object,IRPTPresetConverter> converters_ = new HashMap<Object, IRPTPresetConverter>();
	
	
	public static RPTPresetManager getInstance()
	{
		return instance;
	}


	public static void initialize(RPTPresetManager instance)
	{
		if(isInitialized())
		{
			throw new IllegalStateException("Already initialized");
		}
		RPTPresetManager.instance = instance;
		
	}	
	
	public static boolean isInitialized()
	{
		return instance != null;
	}


	/**
	 * Example: with [a, b] stored under a key, adding a new preset named b puts it at index 1 in
	 * place of the old b, while adding c gives [a, b, c].
	 */
	public void addPreset(RPTPresetKey key, RPTPreset preset)
	{
		List<RPTPreset> list = entries_.get(key);
		if (list!= null)
		{
			int pos = -1;
			for(int i = 0; i < list.size(); i++)
			{
				if(preset.getIdentifier().equals(list.get(i).getIdentifier()))
				{
					pos = i;
					break;
				}
			}
			if(pos >= 0)
			{
				list.set(pos, preset);
			}
			else
			{
				list.add(preset);
			}
		}
		else
		{
			list = new ArrayList<RPTPreset>();
			entries_.put(key, list);
			list.add(preset);
		}
		
	}


	public void removePreset(RPTPresetKey key, RPTPreset preset)
	{
		List<RPTPreset> list = entries_.get(key);
		if (list !=null)
		{
			// Matches by instance, since RPTPreset does not override equals; a different object
			// with the same identifier is not removed.
			list.remove(preset);
			if (list.isEmpty())
			{
				entries_.remove(key);
			}
		}
		
	}
	
	public RPTPreset getPreset(RPTPresetKey key, String identifier)
	{
		List<RPTPreset> list = entries_.get(key);
		RPTPreset preset = null;
		if (list !=null)
		{
			for(RPTPreset temp:list)
			{
				if(temp.getIdentifier().equals(identifier))
				{
					preset = temp;
					break;
				}
			}
		}
		return preset;
	}


	public RPTPreset[] getPresets(RPTPresetKey key)
	{
		List<RPTPreset> list = entries_.get(key);
		if (list !=null)
		{
			return list.toArray(new RPTPreset[list.size()]);
		}
		else
		{
			return emptyPresets;
		}
	}


	public RPTPresetKey[] getAllPresetKeys()
	{
		return entries_.keySet().toArray(new RPTPresetKey[entries_.keySet().size()]);
	}
	
	
	
	public void registerPresetConverter(IRPTPresetConverter converter)
	{
		// A converter for a type that is already registered replaces the earlier one.
		converters_.put(converter.getType(), converter);
	}
	
	
	public void unregisterPresetConverter(Object type)
	{
		converters_.remove(type);
	}
	
	
	public IRPTPresetConverter getPresetConverter(Object type)
	{
		return converters_.get(type);
	}


	public Object[] getAllowedPresetTypes(Object fieldsMetaData)
	{
		return converters_.keySet().toArray();
	}
	
	public abstract void savePresets(Object metaDataId);
	public abstract void loadPresets(Object metaDataId);


}
