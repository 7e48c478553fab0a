/*
 * Holds the saved state of a tree panel: per-level table settings keyed by level id, tree
 * settings, the most recent selection template, divider location, a main and a summary renderer
 * schema, summary field metadata and tree visibility. copy rebuilds the level map from another
 * instance, cloning each level entry, then routes every other value through the setters. As a
 * result, renderer schemas are cloned while tree settings, the template and metadata are shared by
 * reference. Level entries are merged through storeLevelTableSettings and read through
 * getLevelTableSettings.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.util.basetree.IRPTTreeSettings;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.DefaultRendererChangedEvent;
import com.zalrizo.view.renderer.RendererSchema;

import java.util.HashMap;

public class RPTTreePanelSettings implements IRPTTreePanelSettings {

    /**
     * Value the divider location keeps until setDividerLocation or copy replaces it.
     */
    public static final int DEFAULT_DIVIDER_LOCATION = 150;

    protected IRPTTreeSettings treeSettings_;
    protected RPTTreeSelectionTemplate selectionTemplate_;
    protected RendererSchema rendererSchema_;
    protected RendererSchema summaryRendererSchema_;
    /**
     * Raw map from level id to IRPTLevelTableSettings; storeLevelTableSettings never adds a null
     * key, but copy can add null values.
     */
    protected HashMap levelsSettings_ = new HashMap();
    protected int dividerLocation_ = DEFAULT_DIVIDER_LOCATION;

    protected Object summaryFieldsMetaDataIdentifier_;
    protected ISummaryMetaDataTable summaryFieldsMetaDataTable_;

    protected boolean isTreeVisible_ = true;
    private BoolExpr defaultBoolExpr_ = new BoolExpr();

    public RPTTreePanelSettings() {
    }

    public RPTTreePanelSettings(IRPTTreePanelSettings original) {
        copy(original);
    }

    /**
     * The map is cleared first, so level ids missing from the source are dropped rather than
     * merged, and a null schema in the source stays null here.
     */
    public void copy(IRPTTreePanelSettings settings) {
        levelsSettings_.clear();
        final Object[] keys = settings.getRegisteredLevelIds();
        IRPTLevelTableSettings currentLevelSettings;
        for (int i = 0; i < keys.length; i++) {
            currentLevelSettings = settings.getLevelTableSettings(keys[i]);
            // A null entry is still put so the id stays listed by getRegisteredLevelIds.
            levelsSettings_.put(keys[i], (currentLevelSettings != null) ? currentLevelSettings.clone() : null);
        }

        setTreeSettings(settings.getTreeSettings());
        setRecentSelectionTemplate(settings.getRecentSelectionTemplate());
        setDividerLocation(settings.getDividerLocation());

        setRendererSchema(settings.getRendererSchema());
        setSummaryRendererSchema(settings.getSummaryRendererSchema());
        setSummaryFieldsMetaDataTable(settings.getSummaryFieldsMetaDataTable());
        setSummaryFieldsMetaDataIdentifier(settings.getSummaryFieldsMetaDataIdentifier());

        setTreeVisible(settings.isTreeVisible());
    }

    /**
     * A null levelId is ignored silently. When no entry exists, newSettings itself is stored
     * without cloning, so the caller's later changes to it show up here.
     */
    public void storeLevelTableSettings(Object levelId, IRPTLevelTableSettings newSettings) {
        if (levelId != null) {
            // An existing entry is updated in place; otherwise the given settings are stored.
            IRPTLevelTableSettings settings = getLevelTableSettings(levelId);
            if (settings != null) {
                settings.copyLevelInfo(newSettings);
            } else {
                settings = newSettings;
            }
            // In the update case this puts back the same object, so one put serves both branches.
            levelsSettings_.put(levelId, settings);
        }
    }

    public void removeLevelTableSettings(Object levelId) {
        levelsSettings_.remove(levelId);
    }

    public void setDividerLocation(int value) {
        dividerLocation_ = value;
    }

    public void setRendererSchema(RendererSchema schema) {
        rendererSchema_ = (schema != null) ? schema.clone() : null;
    }

    public void setSummaryRendererSchema(RendererSchema schema) {
        summaryRendererSchema_ = (schema != null) ? schema.clone() : null;
    }

    public void setSummaryFieldsMetaDataTable(ISummaryMetaDataTable table) {
        summaryFieldsMetaDataTable_ = table;
    }

    public void setSummaryFieldsMetaDataIdentifier(Object summaryMetaDataIdentifier) {
        summaryFieldsMetaDataIdentifier_ = summaryMetaDataIdentifier;
    }

    /**
     * The current schema, possibly null, is passed to the static helper and its result replaces
     * the field.
     */
    public void updateRendererSchema(DefaultRendererChangedEvent e) {
        rendererSchema_ = (RendererSchema)RendererSchema.updateRendererSchema(rendererSchema_, e);
    }

    public void updateSummaryRendererSchema(DefaultRendererChangedEvent e) {
        summaryRendererSchema_ = (RendererSchema)RendererSchema.updateRendererSchema(summaryRendererSchema_, e);
    }

    public void setTreeSettings(IRPTTreeSettings treeSettings) {
        treeSettings_ = treeSettings;
    }

    public void setRecentSelectionTemplate(RPTTreeSelectionTemplate selectionTemplate) {
        selectionTemplate_ = selectionTemplate;
    }

    public void setTreeVisible(boolean flag) {
        isTreeVisible_ = flag;
    }

    /**
     * Returns a new array each call; its order follows HashMap iteration, not insertion.
     */
    public Object[] getRegisteredLevelIds() {
        return levelsSettings_.keySet().toArray();
    }

    public IRPTLevelTableSettings getLevelTableSettings(Object levelId) {
        // Unknown ids, a null id and ids stored with a null value all give null; a stored entry
        // that is not an RPTLevelTableSettings makes the cast throw ClassCastException.
        return (levelId != null && levelsSettings_.containsKey(levelId)) ?
                (RPTLevelTableSettings) levelsSettings_.get(levelId) : null;
    }

    public IRPTTreeSettings getTreeSettings() {
        // Created lazily, so this getter never returns null, and copy's call to it also creates
        // one on the source.
        if (treeSettings_ == null) {
            treeSettings_ = new RPTTreeSettings();
        }
        return treeSettings_;
    }

    public int getDividerLocation() {
        return dividerLocation_;
    }

    public RendererSchema getRendererSchema() {
        // Returns the held clone itself, so changes by the caller alter this instance's schema.
        return rendererSchema_;
    }

    public RendererSchema getSummaryRendererSchema() {
        return summaryRendererSchema_;
    }

    public Object getSummaryFieldsMetaDataIdentifier() {
        return summaryFieldsMetaDataIdentifier_;
    }

    public ISummaryMetaDataTable getSummaryFieldsMetaDataTable() {
        return summaryFieldsMetaDataTable_;
    }

    public RPTTreeSelectionTemplate getRecentSelectionTemplate() {
        return selectionTemplate_;
    }

    public boolean isTreeVisible() {
        return isTreeVisible_;
    }
}
