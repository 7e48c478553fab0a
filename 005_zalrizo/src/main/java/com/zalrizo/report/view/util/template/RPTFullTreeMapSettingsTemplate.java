/*
 * Packages tree map settings, a last-level id and composite filter info into one template under a
 * constant type label. Only the identifier can change after construction; the other three values
 * are read back through getters as they were passed in.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.chart.RPTTreeMapSettingsBase;
import com.zalrizo.util.template.ITemplate;

public class RPTFullTreeMapSettingsTemplate implements ITemplate 
{
    static public final String TYPE = "Full Map View Settings";
    
    private Object lastLevelId_;
    private RPTTreeMapSettingsBase settings_;
    private IRPTCompositeFilterInfo filterInfo_;
    private Object id_;
    
	/**
	 * Delegates to the four-argument constructor with an empty string as the identifier, so
	 * getIdentifier returns that string, not null, until setIdentifier is called.
	 */
	public RPTFullTreeMapSettingsTemplate(Object lastLevelId, RPTTreeMapSettingsBase settings, IRPTCompositeFilterInfo filterInfo)
	{
        this(lastLevelId, settings, filterInfo, "");
	}

    public RPTFullTreeMapSettingsTemplate(Object lastLevelId, RPTTreeMapSettingsBase settings, IRPTCompositeFilterInfo filterInfo, Object id)
    {
        lastLevelId_ = lastLevelId;
        settings_ = settings;
        filterInfo_ = filterInfo;
        id_ = id; 
    }
    
	public void setIdentifier(Object id) 
	{
		id_ = id;		
	}

	public Object getIdentifier() 
	{
		return id_;
	}
	
	public Object getType() 
	{
		return TYPE;
	}

    public Object getLastLevelId()
    {
        return lastLevelId_;
    }

    public RPTTreeMapSettingsBase getBaseTreeMapSettings()
    {
        return settings_;
    }

    public IRPTCompositeFilterInfo getFilterInfo()
    {
        return filterInfo_;
    }
}
