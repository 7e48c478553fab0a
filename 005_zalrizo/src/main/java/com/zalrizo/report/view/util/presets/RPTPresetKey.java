/*
 * Key that groups presets by a metadata id, a preset type and a level id, where the level "All"
 * means global. The constructors reject any null part, while the static newInstance factories
 * return null instead of throwing when the id or type is null.
 */
package com.zalrizo.report.view.util.presets;

public class RPTPresetKey
{
	public static final String DEFAULT_LEVEL = "All";
	
	private Object metaDataId;
	private String levelId = "All";
	private Object type;
	
	protected RPTPresetKey(Object metaDataId, Object type) 
	{
		this(metaDataId, type, "All");
	}

	protected RPTPresetKey(Object metaDataId, Object type, String levelId) 
	{
		if (metaDataId == null)
		{
			throw new IllegalArgumentException("Meta data id cannot be null");
		}
		if (type == null)
		{
			throw new IllegalArgumentException("Type cannot be null");
		}
		if (levelId == null)
		{
			throw new IllegalArgumentException("Level id cannot be null");
		}
		this.metaDataId = metaDataId;
		this.type = type;
		this.levelId = levelId;
	}

	public Object getMetaDataId()
	{
		return metaDataId;
	}

	public String getLevelId()
	{
		return levelId;
	}
	
	public Object getType()
	{
		return type;
	}
	
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof RPTPresetKey))
		{
			return false;
		}
		RPTPresetKey key = (RPTPresetKey) o;
		// Equal only when all three parts are equal, so the same metadata and type at another
		// level is a different key.
		return key.getMetaDataId().equals(getMetaDataId()) && key.getLevelId().equals(getLevelId())
			&& key.getType().equals(getType());
	}
	
	public int hashCode()
	{
		return metaDataId.hashCode() + 17*type.hashCode() + 37*(levelId != null ? levelId.hashCode() : 1);
	}
	
	public boolean isGlobalLevel()
	{
		// Only the exact, case-sensitive level string "All" counts as global.
		return DEFAULT_LEVEL.equals(levelId);
	}

	public String toString()
	{
		return metaDataId + "::" + levelId + "::" + type;
	}
	
	public static RPTPresetKey newInstance(Object metaDataId, Object type)
	{
		return metaDataId == null || type == null ? null : new RPTPresetKey(metaDataId, type);
	}
	public static RPTPresetKey newInstance(Object metaDataId, Object type, Object levelId)
	{
		// A null levelId falls back to the global level; any other object is stored through
		// toString, so an Integer 3 becomes level "3".
		return levelId == null ? newInstance(metaDataId, type) : metaDataId == null || type == null ? null : new RPTPresetKey(metaDataId, type, levelId.toString());
	}
}
