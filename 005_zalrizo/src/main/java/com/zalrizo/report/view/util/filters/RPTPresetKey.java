/*
 * Identifies a group of filter presets by metadata id, level id and preset type, and serves as the
 * map key under which RPTFilterPresetManager keeps its preset lists. The constructors reject any
 * null part, while the static newInstance factories return null for a null metadata id or type and
 * treat a null level as the default "All" level. Both equals and hashCode use all three parts, so
 * separately built keys with equal parts find the same entry.
 */
package com.zalrizo.report.view.util.filters;

/**
 * An encapsulation of metadata id, levelid and the type of the preset.
 *
 */
public class RPTPresetKey {
	public static final String DEFAULT_LEVEL = "All";
	
    private Object metaDataId_;
    private String levelId_ = DEFAULT_LEVEL;
    private Object type_;

    protected RPTPresetKey(Object metaDataId, Object type) {
        this(metaDataId, type, DEFAULT_LEVEL);
    }

    protected RPTPresetKey(Object metaDataId, Object type, String levelId) {
        if (metaDataId == null) {
            throw new IllegalArgumentException("Meta data id cannot be null");
        }
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null");
        }
        if (levelId == null) {
            throw new IllegalArgumentException("Level id cannot be null");
        }

        metaDataId_ = metaDataId;
        type_ = type;
        levelId_ = levelId;
    }

    public Object getMetaDataId() {
        return metaDataId_;
    }

    public String getLevelId() {
        return levelId_;
    }

    public Object getType() {
     return type_;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RPTPresetKey)) {
            return false;
        }

        RPTPresetKey thatObj = (RPTPresetKey) obj;
        return thatObj.getMetaDataId().equals(getMetaDataId())
               && thatObj.getLevelId().equals(getLevelId())
                 && thatObj.getType().equals(getType());
    }

    public int hashCode() {
        // Combines the parts as metaData + 17*type + 37*level hashes, covering the same fields
        // equals compares.
        int hashCode = metaDataId_.hashCode() + 17 * type_.hashCode();
        return hashCode + 37 * ((levelId_ == null) ? 1 : levelId_.hashCode());
    }

    /**
     * Compares by reference, so this holds when the key was built with the DEFAULT_LEVEL constant
     * itself, as the two-argument constructor and a null level in newInstance do.
     */
    public boolean isGlobalLevel() {
        return (levelId_ == DEFAULT_LEVEL);
    }

    public String toString() {
        return metaDataId_ + "::" + levelId_ + "::" + type_;
    }

    public static RPTPresetKey newInstance(Object metaDataId, Object type) {
        if (metaDataId == null || type == null) {
            return null;
        }

        return new RPTPresetKey(metaDataId, type);
    }

    /**
     * Any non-null level is turned into its string form, for example an Integer 3 becomes the
     * level "3".
     */
    public static RPTPresetKey newInstance(Object metaDataId, Object type, Object levelId) {
        if (levelId == null) {
        	return newInstance(metaDataId, type);
        }

        if (metaDataId == null || type == null) {
            return null;
        }

        return new RPTPresetKey(metaDataId, type, levelId.toString());
    }
}
