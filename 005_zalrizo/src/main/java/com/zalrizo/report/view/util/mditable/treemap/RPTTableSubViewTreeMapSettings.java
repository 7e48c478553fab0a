/*
 * Holds the configuration of one tree map sub-view: a display name, the record-set tree map
 * settings and the tab settings. The no-argument constructor names it "Map" and creates fresh
 * defaults. The copy constructor shares the other instance's objects, while clone copies only the
 * tree map settings. Structure checks, used fields and filter info are all answered by the tree
 * map settings.
 */
package com.zalrizo.report.view.util.mditable.treemap;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.report.view.util.chart.RPTRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.RendererSchema;

public class RPTTableSubViewTreeMapSettings implements IRPTTableSubViewSettings {

    /**
     * getIdentifier returns this value for every instance, even after setName changes the name; it
     * is also the default name.
     */
    public static final String IDENTIFIER = "Map";

    private String name;
    private RPTRecordSetTreeMapSettings treeMapSettings;
    private IRPTTabSettings tabSettings;

    public RPTTableSubViewTreeMapSettings() {
        this(IDENTIFIER, new RPTRecordSetTreeMapSettings(), new RPTTabSettings());
    }

    public RPTTableSubViewTreeMapSettings(RPTTableSubViewTreeMapSettings old) {
        // Shares the same tree map and tab settings objects, so changes made through either
        // instance show in both; clone gives an independent tree map settings object.
        this(old.getName(), old.getTreeMapSettings(), old.getTabSettings());
    }

    public RPTTableSubViewTreeMapSettings(String name, RPTRecordSetTreeMapSettings settings, IRPTTabSettings tabs) {
        this.name = name;
        treeMapSettings = settings;
        tabSettings = tabs;
    }


    @Override
    public Object getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public RPTRecordSetTreeMapSettings getTreeMapSettings() {
        return treeMapSettings;
    }

    public void setTreeMapSettings(RPTRecordSetTreeMapSettings settings) {
        this.treeMapSettings = settings;
    }

    @Override
    public IRPTTabSettings getTabSettings() {
        return tabSettings;
    }

    @Override
    public void setTabSettings(IRPTTabSettings tabSettings) {
        this.tabSettings = tabSettings;
    }

    @Override
    public void checkStructure(IFieldsMetaData fieldsMetaData) throws RPTViewStructureException {
        try {
            // A chart-level structure error is rethrown as a view structure problem named after
            // this sub-view; the fieldsMetaData argument is not consulted.
            treeMapSettings.checkStructure();
        } catch (RPTChartViewStructureException e) {
            throw RPTViewStructureException.createProblemInView(getName(), e);
        }
    }

    @Override
    public Object clone() {
        // Only the tree map settings are cloned; the tab settings object is shared with the
        // original.
        return new RPTTableSubViewTreeMapSettings(getName(), (RPTRecordSetTreeMapSettings) getTreeMapSettings().clone(), getTabSettings());
    }

    @Override
    public Object[] getUsedFieldIdentifiers(boolean writeSafe) {
        // The writeSafe argument is ignored and false is always passed on.
        return treeMapSettings.getUsedFieldIdentifiers(false);
    }

    @Override
    public IRPTCompositeFilterInfo getFilterInfo() {
        return treeMapSettings.getFilterInfo();
    }

    @Override
    public RendererSchema getRendererSchema() {
        return null;
    }

    @Override
    public String getType() {
        return "Map View Settings";
    }

}
