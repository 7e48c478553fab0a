/*
 * Holds the type, settings object and identifier of one sub-view settings template, all given at
 * construction; only the identifier can be changed afterwards.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.util.template.IRPTSubViewSettingsTemplate;
import com.zalrizo.util.template.ITemplate;

public class RPTMDITableTreeSelectionViewSettingsTemplate implements IRPTSubViewSettingsTemplate, ITemplate
{
    private String type;
    /**
     * Kept as a plain Object and returned exactly as it was passed in.
     */
    private Object settings;
    private Object identifier;

    public RPTMDITableTreeSelectionViewSettingsTemplate(String type, Object settings, Object identifier)
    {
        this.settings = settings;
        this.identifier = identifier;
        this.type = type;
    }

    public Object getIdentifier()
    {
        return identifier;
    }

    public String getType()
    {
        return type;
    }

    public void setIdentifier(Object identifier)
    {
        this.identifier = identifier;
    }

    public Object getSettings()
    {
        return settings;
    }
}
