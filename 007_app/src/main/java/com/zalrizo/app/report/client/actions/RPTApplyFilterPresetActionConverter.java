/*
 * Converts apply-preset action specs to and from XML attribute strings. specToString lets the
 * subclass hook prepareActionSpecXMLData seed the XMLData; the Quick Select hook adds its two
 * flags. It then writes the metadata name, the view name, the level unless the key is global, and
 * either the preset id or clear=true. stringToSpec reads the same attributes back with defaults
 * and passes them to the subclass createActionSpec, which builds a preset key with its own
 * category string and the matching spec class.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

public abstract class RPTApplyFilterPresetActionConverter
			implements IActionSpecConverter
{
    protected static final String METADATA_NAME_ATTR   = "metaDataName";	
    protected static final String LEVEL_ATTR           = "level";
    protected static final String PRESET_ID_ATTR       = "presetId";
    protected static final String CLEAR_ATTR           = "clear";
    protected static final String VIEW_NAME_ATTR       = "viewName";
    protected static final String AUTO_GROUPNG_ATTR    = "autoGrouping";
    /**
     * Quick Select action can work with current selection.
     */
    protected static final String OPERATE_CURRENT_SELECTION_ONLY_ATTR = "operateCurrentSelectionOnly";
    
	public String specToString(IActionSpec spec)
	{
		// Rejects any spec outside the apply-preset family; the Quick Select hook narrows this
		// further to its own spec class.
		if (!(spec instanceof RPTApplyFilterPresetActionSpec))
			throw new IllegalArgumentException("Specification must be " + getSpecClass());
		
		XMLData data = prepareActionSpecXMLData(spec);
		
    	RPTPresetKey presetKey = ((RPTApplyFilterPresetActionSpec)spec).getPresetKey();
    	String presetIdentifier = ((RPTApplyFilterPresetActionSpec)spec).getPresetIdentifier();
        
        // The preset key must be non-null; its metadata id is stored through toString.
        data.setAttributeValue(METADATA_NAME_ATTR, presetKey.getMetaDataId().toString());
        if(((RPTApplyFilterPresetActionSpec)spec).getViewName() != null)
                data.setAttributeValue(VIEW_NAME_ATTR, ((RPTApplyFilterPresetActionSpec)spec).getViewName());
        
        // The level is omitted for global keys; stringToSpec reads a missing level as "All", so a
        // global key comes back with level "All".
        if(!presetKey.isGlobalLevel())
        {
            data.setAttributeValue(LEVEL_ATTR, presetKey.getLevelId());
        }
        
        // A null preset id is stored as clear=true. When reading, clear=true wins and any presetId
        // attribute is ignored.
        if(presetIdentifier != null)
        {
        	data.setAttributeValue(PRESET_ID_ATTR, presetIdentifier);
        }
        else
        {
        	data.setAttributeValue(CLEAR_ATTR, true);
        }        
        
        return data.stringValue();
	}
	
	@Override
	public IActionSpec stringToSpec(String specStr)
	{
        if (specStr == null)
            throw new IllegalArgumentException("Null cannot be converted to the specification");

        XMLData data = XMLData.valueOf( specStr );
        
        String metaData = data.getAttributeStringValue( METADATA_NAME_ATTR, null);
        String viewName = data.getAttributeStringValue( VIEW_NAME_ATTR, null);
        // Absent attributes fall back to defaults: a null metadata name and view name, level
        // "All", and no preset id.
        String level = data.getAttributeStringValue( LEVEL_ATTR, "All" );
        String presetId = null;
        if(!data.getAttributeBooleanValue(CLEAR_ATTR, false))
        {
            presetId = data.getAttributeStringValue( PRESET_ID_ATTR, null );
        }
        // autoGrouping defaults to true and current-selection mode to false; only the Quick Select
        // converter writes these attributes.
        boolean autoGrouping = data.getAttributeBooleanValue( AUTO_GROUPNG_ATTR, true );
        boolean operateCurrentSelectionOnly = data.getAttributeBooleanValue( OPERATE_CURRENT_SELECTION_ONLY_ATTR, false );
                
        return createActionSpec( metaData, level, presetId, viewName, autoGrouping, operateCurrentSelectionOnly);
	}
	
	/**
	 * The default hook starts from empty XMLData and adds no extra attributes.
	 */
	protected XMLData prepareActionSpecXMLData(IActionSpec spec)
	{
    	return new XMLData();
	}
	
	protected abstract IActionSpec createActionSpec(
        Object metaDataName, String level, String presetId, String viewName,
        boolean autoGrouping, boolean operateCurrentSelectionOnly	);

	/**
	 * Builds keys under the "Quick filter" category, the same string the Quick Filter converter
	 * uses.
	 */
	public static class QuickSelectActionConverter extends RPTApplyFilterPresetActionConverter
	{
		public Class getSpecClass()
		{
			return RPTApplyFilterPresetActionSpec.QuickSelectActionSpec.class;
		}

		@Override
		protected IActionSpec createActionSpec(Object metaDataName, String level, String presetId, String viewName, 
			boolean autoGrouping, boolean operateCurrentSelectionOnly )
		{
            RPTPresetKey key = RPTPresetKey.newInstance(
            		metaDataName, "Quick filter", level);
            
			return new RPTApplyFilterPresetActionSpec.QuickSelectActionSpec(
					key, presetId, level, viewName, autoGrouping, operateCurrentSelectionOnly );
		}

		@Override
		protected XMLData prepareActionSpecXMLData(IActionSpec spec)
		{
			// Only Quick Select specs carry these two flags, so other spec types are refused here.
			if(!(spec instanceof RPTApplyFilterPresetActionSpec.QuickSelectActionSpec))
				throw new IllegalArgumentException("Specification must be " + getSpecClass());
			
			XMLData data = new XMLData();
			RPTApplyFilterPresetActionSpec.QuickSelectActionSpec quickSelectSpec =
				(RPTApplyFilterPresetActionSpec.QuickSelectActionSpec)spec; 
			
			boolean autoGrouping = quickSelectSpec.isAutoGrouping();
			boolean operateCurrentSelectionOnly = quickSelectSpec.isCurrentSelectionOnlyMode();
			
			data.setAttributeValue(AUTO_GROUPNG_ATTR, autoGrouping);
			data.setAttributeValue(OPERATE_CURRENT_SELECTION_ONLY_ATTR, operateCurrentSelectionOnly);
			
			return data;
		}
	}
	
	public static class QuickFilterActionConverter extends RPTApplyFilterPresetActionConverter
	{		
		public Class getSpecClass()
		{
			return RPTApplyFilterPresetActionSpec.QuickFilterActionSpec.class;
		}

		@Override
		protected IActionSpec createActionSpec(Object metaDataName, String level, String presetId, String viewName, 
            boolean autoGrouping, boolean operateCurrentSelectionOnly )
		{
            // The auto-grouping and current-selection flags are dropped; Quick Filter specs do not
            // take them.
            RPTPresetKey key = RPTPresetKey.newInstance(metaDataName,
                    "Quick filter", level);
            
			return new RPTApplyFilterPresetActionSpec.QuickFilterActionSpec(
					key, presetId, level, viewName);
		}
	}
	
	public static class QuickGroupActionConverter extends RPTApplyFilterPresetActionConverter
	{		
		public Class getSpecClass()
		{
			return RPTApplyFilterPresetActionSpec.QuickGroupActionSpec.class;
		}

		@Override
		protected IActionSpec createActionSpec(Object metaDataName, String level, String presetId, String viewName, 
            boolean autoGrouping, boolean operateCurrentSelectionOnly)
		{
            // Grouping presets are keyed under the "Row grouping" category, apart from the filter
            // presets.
            RPTPresetKey key = RPTPresetKey.newInstance(
            		metaDataName, "Row grouping", level);
            
			return new RPTApplyFilterPresetActionSpec.QuickGroupActionSpec(
					key, presetId, level, viewName);
		}
	}
}
