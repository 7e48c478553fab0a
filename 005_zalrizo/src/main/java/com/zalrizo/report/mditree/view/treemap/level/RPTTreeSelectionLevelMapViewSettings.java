/*
 * Holds a named level map tree selection configuration: a display name, the record set tree map
 * settings and the tab settings. Field and filter queries go straight to the tree map settings.
 * Structure checks wrap chart structure errors in a view structure exception that names this view.
 * clone copies the tree map settings but shares the tab settings object.
 */
package com.zalrizo.report.mditree.view.treemap.level;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.report.view.util.chart.RPTRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.RendererSchema;

public class RPTTreeSelectionLevelMapViewSettings implements IRPTTreeSelectionViewSettings
{
    public static final String IDENTIFIER = "Level Map";

    private String name;
    private RPTRecordSetTreeMapSettings treeMapSettings;
    private IRPTTabSettings tabSettings;

    public RPTTreeSelectionLevelMapViewSettings()
    {
        // By default the name equals the identifier "Level Map", with fresh tree map and tab
        // settings.
        this(IDENTIFIER, new RPTRecordSetTreeMapSettings(), new RPTTabSettings());
    }

    public RPTTreeSelectionLevelMapViewSettings(RPTTreeSelectionLevelMapViewSettings settings)
    {
        // The copy shares the same tree map and tab settings objects; use clone for an independent
        // copy of the tree map settings.
        this(settings.getName(), settings.getTreeMapSettings(), settings.getTabSettings());
    }

    public RPTTreeSelectionLevelMapViewSettings(String name, RPTRecordSetTreeMapSettings treeMapSettings, IRPTTabSettings tabSettings)
    {
        this.name = name;
        this.treeMapSettings = treeMapSettings;
        this.tabSettings = tabSettings;
    }

    public Object getIdentifier()
    {
        return IDENTIFIER;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public RPTRecordSetTreeMapSettings getTreeMapSettings()
    {
        return treeMapSettings;
    }

    public void setTreeMapSettings(RPTRecordSetTreeMapSettings treeMapSettings)
    {
        this.treeMapSettings = treeMapSettings;
    }

    public IRPTTabSettings getTabSettings()
    {
        return tabSettings;
    }

    public void setTabSettings(IRPTTabSettings tabSettings)
    {
        this.tabSettings = tabSettings;
    }

    public void checkStructure(IFieldsMetaData fieldsMetaData) throws RPTViewStructureException
    {
        try
        {
            treeMapSettings.checkStructure();
        }
        catch(RPTChartViewStructureException e)
        {
            // The chart error is wrapped with this view's name, so the reported problem names the
            // view and not only the chart.
            throw RPTViewStructureException.createProblemInView(getName(), e);
        }
    }

    public Object clone()
    {
        // Only the tree map settings are deep-copied; the tab settings object is shared between
        // the original and the clone.
        return new RPTTreeSelectionLevelMapViewSettings(name, (RPTRecordSetTreeMapSettings) getTreeMapSettings().clone(), tabSettings);
    }

    public Object[] getUsedFieldIdentifiers(boolean hidden)
    {
        // The hidden argument is ignored, and false is always passed on.
        return treeMapSettings.getUsedFieldIdentifiers(false);
    }

    public Object getTargetLevelId()
    {
        return null;
    }

    public IRPTCompositeFilterInfo getFilterInfo()
    {
        return treeMapSettings.getFilterInfo();
    }

    public RendererSchema getRendererSchema()
    {
        return null;
    }

    public String getType()
    {
        // A fixed type label, separate from the "Level Map" identifier.
        return "Map View Settings";
    }
}
