/*
 * Shows a set of report records as a tree map inside a table sub-view, handing nearly every
 * record, selection, filter and listener call to one inner RecordSetTreeMapComponent. The
 * constructor sets the owner view, builds the component in prepare() and only then applies
 * settings, because setSettings pushes tree map settings into that component. The settings field
 * holds the sub-view name and tree map settings, and getSettings copies the component's current
 * tree map settings back into it. The inner component calls back into this view for the owner
 * view, menu, fields metadata and filterable view.
 */
package com.zalrizo.report.view.util.mditable.treemap;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.chart.RPTVDefaultTreeMapActionSet;
import com.zalrizo.report.view.util.chart.RPTVRecordSetTreeMap;
import com.zalrizo.report.view.util.chart.RPTVTreeMapQuickSelectButton;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubView;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.treemap.ITreeMap;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;

public class RPTTableSubViewTreeMap extends RPTAbstractTableSubView implements IRPTFilterableView, IRPTActiveRecordProvider, ISynchronousView {

    /**
     * Stays in step with the component's tree map settings only after getSettings copies them
     * back.
     */
    private RPTTableSubViewTreeMapSettings settings;
    private RecordSetTreeMapComponent recordSetTreeMap;

    /**
     * prepare must run before setSettings, since setSettings dereferences recordSetTreeMap; in the
     * other order it throws a NullPointerException.
     */
    public RPTTableSubViewTreeMap(RPTTableSubViewTreeMapSettings settings, IRPTView view) {
        setOwnerView(view);
        prepare();
        setSettings(settings);
    }

    /**
     * A subclass overriding this must still assign recordSetTreeMap, because every delegating
     * method below dereferences it.
     */
    protected void prepare() {
        recordSetTreeMap  = new RecordSetTreeMapComponent();
    }

    @Override
    public void clearSelection() {
        // Clearing is done by selecting with a null filter expression, so the component's handling
        // of null decides what stays selected.
        recordSetTreeMap.selectByFilterExpression(null);
    }

    @Override
    public IRPTTableSubViewSettings getSettings() {
        // Writes the component's live tree map settings into the stored object before returning
        // it, so callers see edits made through the tree map; the same instance is returned, not a
        // copy.
        settings.setTreeMapSettings(recordSetTreeMap.getSettings());
        return settings;
    }

    @Override
    public void setSettings(IRPTTableSubViewSettings settings) {
        // The cast throws ClassCastException for any other settings type; the stored object's tree
        // map settings are then handed to the component.
        this.settings = (RPTTableSubViewTreeMapSettings) settings;
        recordSetTreeMap.setSettings(this.settings.getTreeMapSettings());
    }

    @Override
    public void activate(IRPTRecord[] records) {
        // Removes existing records first so that activating twice replaces the content instead of
        // appending to it.
        removeAllRecords();
        addRecords(records);
    }

    @Override
    public int setSelectedRecords(Object[] objects, boolean extendSelection) {
        // Ignores both arguments and returns -1 on every call.
        return -1;
    }

    @Override
    public IRPTRecord[] getShownRecords() {
        return recordSetTreeMap.getShownRecords();
    }

    @Override
    public void addRecord(IRPTRecord record) {
        recordSetTreeMap.addRecord(record);
    }

    @Override
    public void addRecords(IRPTRecord[] records) {
        recordSetTreeMap.addRecords(records);
    }

    @Override
    public void removeRecord(Object object) {
        recordSetTreeMap.removeRecord(object);
    }

    @Override
    public void removeRecords(Object[] objects) {
        recordSetTreeMap.removeRecords(objects);
    }

    @Override
    public void changeRecord(IRPTRecord record) {
        recordSetTreeMap.changeRecord(record);
    }

    @Override
    public void changeRecords(IRPTRecord[] records) {
        recordSetTreeMap.changeRecords(records);
    }

    @Override
    public void removeAllRecords() {
        recordSetTreeMap.removeAllRecords();
    }

    @Override
    public String getName() {
        return settings.getName();
    }

    @Override
    public Component getViewComponent() {
        return recordSetTreeMap;
    }

    @Override
    public IRPTHeaderDescription getHeaderDescriptions() {
        return recordSetTreeMap.getHeaderDescriptions();
    }

    @Override
    protected RPTVUtilityFunctions.IDefaultContextMenuFiller getDefaultMenuFiller() {
        return recordSetTreeMap.getActionSet();
    }

    @Override
    protected void createQuickButtons(List<AbstractButton> buttonList) {
        // The quick filter button works against this view's row filter, while the quick-select
        // button is bound directly to the component's tree map.
        buttonList.add(new RPTVQuickFilterButton(this));
        buttonList.add(new RPTVTreeMapQuickSelectButton(this, recordSetTreeMap.getTreeMap()));
    }

    @Override
    public ActionMap getActionMap() {
        return null;
    }

    @Override
    public InputMap getInputMap() {
        return null;
    }

    @Override
    public void fillMenuWithAvailableActions(JMenu menu) {
    }

    @Override
    public IRPTRecord[] getActiveRecords() {
        return recordSetTreeMap.getActiveRecords();
    }

    @Override
    public void addListener(IRPTActiveRecordListener listener) {
        recordSetTreeMap.addListener(listener);
    }

    @Override
    public void removeListener(IRPTActiveRecordListener listener) {
        recordSetTreeMap.removeListener(listener);
    }

    @Override
    public IRPTActiveRecordListener[] getActiveRecordListeners() {
        return recordSetTreeMap.getActiveRecordListeners();
    }

    @Override
    public void setRowFilter(IRowFilter filter) {
        // Reads the old filter before replacing it, so the "quickFilter" property change carries
        // both values; filterChanged runs before listeners hear of the change.
        IRowFilter old = getRowFilter();
        recordSetTreeMap.setFilterExpression(filter);
        filterChanged();
        firePropertyChange("quickFilter", old, filter);
    }

    @Override
    public IRowFilter getRowFilter() {
        return recordSetTreeMap.getFilterExpression();
    }

    @Override
    public boolean isSelectionFilterable() {
        return true;
    }

    @Override
    public void selectByRowFilter(IRowFilter filter) {
        recordSetTreeMap.selectByFilterExpression(filter);
    }

    /**
     * Ignores both arguments and returns false on every call.
     */
    @Override
    public boolean selectByRowFilter(IRowFilter filter, boolean selectionOnly) {
        return false;
    }

    @Override
    public RPTPresetKey buildPresetKey(Object record) {
        // The key combines the fields metadata name with the given record.
        return RPTPresetKey.newInstance(getFieldsMetaData().getName(), record);
    }

    @Override
    public IRPTCompositeFilterInfo getFilterInfo() {
        // Reads from the component's live settings rather than the settings field, so it reflects
        // changes that getSettings has not yet copied.
        return recordSetTreeMap.getSettings().getFilterInfo();
    }

    /**
     * Non-static inner class, so the overrides below can reach the enclosing view; it also exposes
     * the base class fields treeMap_ and actionSet_.
     */
    class RecordSetTreeMapComponent extends RPTVRecordSetTreeMap {

        private static final long serialVersionUID = 1L;

        @Override
        public ITreeMap getTreeMap() {
            return treeMap_;
        }

        @Override
        protected IRPTView getOwnerView() {
            return RPTTableSubViewTreeMap.this.getOwnerView();
        }

        @Override
        protected IRPTFilterableView getFiltrableView() {
            return RPTTableSubViewTreeMap.this;
        }

        @Override
        protected JMenu getMenu() {
            return RPTTableSubViewTreeMap.this.getMenu();
        }

        @Override
        protected IFieldsMetaData getFieldsMetaData() {
            return RPTTableSubViewTreeMap.this.getFieldsMetaData();
        }

        /**
         * Package-private accessor used by getDefaultMenuFiller to fill the default context menu.
         */
        RPTVDefaultTreeMapActionSet getActionSet() {
            return actionSet_;
        }
    }

    @Override
    public void setSynchronizationParameters(ISynchronizationParameters parameters) {
        // Stored on the tree map settings held by the settings field, not passed to the component
        // directly.
        this.settings.getTreeMapSettings().setSynchronizationParameters(parameters);
    }
    
    @Override
    public ISynchronizationParameters getSynchronizationParameters() {
        return this.settings.getTreeMapSettings().getSynchronizationParameters();
    }

    @Override
    public void setSynchronousData(ISynchronousViewData data) {
        // Selection synchronization, unlike the parameters, goes straight to the component.
        this.recordSetTreeMap.setSynchronousSelection(data);
    }

    @Override
    public ISynchronousViewData getSynchronousData() {
        return this.recordSetTreeMap.getSynchronousSelection();
    }
    
}
