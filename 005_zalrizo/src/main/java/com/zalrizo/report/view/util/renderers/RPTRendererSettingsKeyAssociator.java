package com.zalrizo.report.view.util.renderers;

import com.zalrizo.report.view.RPTViewTypeRegistry;

import java.util.HashMap;

/**
 * Associates each view by type and by field to the settings key which can be used to work
 * with this view formatting.
 * Presumed to be used with ONLY ONE renderer configuration key.
 */
public class RPTRendererSettingsKeyAssociator
{
    private static final String SUMMARY_PREFIX = "";
    
    /** mapping view type to the key */
    protected HashMap map_ = new HashMap(2);
    /** singleton reference */
    protected static RPTRendererSettingsKeyAssociator Instance_;

    /**
     * Only singleton access to protect from multiple instances creation (and as the consequence of data loose).
     */
    protected RPTRendererSettingsKeyAssociator()
    {
    }
    
    /**
     * Get associator instance.
     * @return instance
     */
    public static RPTRendererSettingsKeyAssociator getInstance()
    {
        // The instance is created lazily on the first call and then shared by every caller.
        if (Instance_ == null)
        {
            Instance_ = new RPTRendererSettingsKeyAssociator();
        }
        return Instance_;
    }
    
    /**
     * Associate view type by meta data name with renderer settings key.
     * @param viewType type of view
     * @param metaDataName name of fields meta data which type is associated
     * @param rendererSettingsKey settings key to associate
     * @return <code>false</code> if settings key is associated with non-empty other meta data name,
     *         <code>true</code> otherwise
     */
    public boolean associateRendererSettingsKey(String viewType, String metaDataName,
            String rendererSettingsKey)
    {
        boolean result = true;
        // containsValue scans every entry. It returns false whenever this key is already mapped
        // anywhere, even to the same view type and meta data name.
        if (map_.containsValue(rendererSettingsKey))
        {
            result = false;
        }
        // The mapping is stored even when the result is false, so the return value only reports
        // and blocks nothing. The key is a plain join with no separator: "ab" + "c" and "a" + "bc"
        // both give "abc" and share one entry.
        map_.put(viewType + metaDataName, rendererSettingsKey);
        return result;
    }
    
    /**
     * Associate view type by meta data name with summary renderer settings key (the key which contains
     * summary fields only).
     * @param viewType type of view
     * @param summaryMetaDataName name of summary fields meta data which type is associated
     * @param rendererSettingsKey settings key to associate
     * @return <code>false</code> if settings key is associated with non-empty other meta data name,
     *         <code>true</code> otherwise
     */
    public boolean associateSummaryRendererSettingsKey(String viewType, String summaryMetaDataName,
            String rendererSettingsKey)
    {
        boolean result = true;
        if (map_.containsValue(rendererSettingsKey))
        {
            result = false;
        }
        map_.put(SUMMARY_PREFIX + viewType + summaryMetaDataName, rendererSettingsKey);
        return result;
    }

    /**
     * Retrieve renderer settings key for type and meta data name.
     * @param viewType type of view
     * @param metaDataName name of fields meta data which type is associated
     * @return settings key, <code>null</code> if is not associated with type and meta data name
     */
    public String getRendererSettingsKey(String viewType, String metaDataName)
    {
        // A null view type or name becomes the text "null" in the lookup key.
        return (String) map_.get(viewType + metaDataName);
    }
    
    /**
     * Retrieve renderer settings key for view spec class and meta data name.
     * @param viewSpecClass class of view specification
     * @param metaDataName name of fields meta data which type is associated
     * @return settings key, <code>null</code> if is not associated with type and meta data name
     */
    public String getRendererSettingsKey(Class viewSpecClass, String metaDataName)
    {
        // If the registry gives back null for the class, the key begins with "null", which matches
        // only an association made with that text.
        String viewType = RPTViewTypeRegistry.getInstance().getViewType(viewSpecClass);
        String mapKey = viewType + metaDataName;
        return (String) map_.get(mapKey);
    }

    /**
     * Retrieve summary renderer settings key for type and meta data name.
     * @param viewType type of view
     * @param metaDataName name of fields meta data which type is associated
     * @return settings key, <code>null</code> if is not associated with type and meta data name
     */
    public String getSummaryRendererSettingsKey(String viewType, String metaDataName)
    {
        return (String) map_.get(SUMMARY_PREFIX + viewType + metaDataName);
    }
    
    /**
     * Retrieve summary renderer settings key for view spec class and meta data name.
     * @param viewSpecClass class of view specification
     * @param metaDataName name of fields meta data which type is associated
     * @return settings key, <code>null</code> if is not associated with type and meta data name
     */
    public String getSummaryRendererSettingsKey(Class viewSpecClass, String metaDataName)
    {
        String viewType = RPTViewTypeRegistry.getInstance().getViewType(viewSpecClass);
        String mapKey = SUMMARY_PREFIX + viewType + metaDataName;
        return (String) map_.get(mapKey);
    }
}
