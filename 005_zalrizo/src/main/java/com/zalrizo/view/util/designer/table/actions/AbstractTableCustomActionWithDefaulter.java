package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.HierarchicalEditorHandlerHelperWrapper;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.EditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.IEditableTableDataModel;

import javax.annotation.Nullable;

/**
 * Some custom actions may require an internal defaulter in order to apply defaults on modified rows.
 * This class provides an access to this defaulter
 */
public abstract class AbstractTableCustomActionWithDefaulter extends AbstractTableCustomAction {

    private IDefaulter defaulter;
    private EditorHandlerHelper editorHelper;
    private HierarchicalEditorHandlerHelperWrapper hierarchicalHelper;

    @Override
    protected void initializeImpl(XMLData config) {
        super.initializeImpl(config);
        // Without a Defaults element the defaulter stays null and applyDefaulting does nothing.
        final XMLData defaulterRules = config.getDocumentPart("Defaults", true);
        if (defaulterRules != null) {
            try {
                IDefaulterRulesContainer rulesContainer = XMLDefaulterRulesContainerConverter.getSharedInstance()
                        .convertFromXMLData(null, defaulterRules);
                defaulter = new Defaulter(rulesContainer);
            } catch (DefaulterException e) {
                // Bad rules fail at initialization rather than when the action runs.
                throw new IllegalStateException("Cannot create defaulter", e);
            }
        }
    }

    @Override
    @Nullable
    protected ITableDataModel performActionImpl(IEditorHandlerHelper parentHelper) throws DefaulterException {
        // Helpers are rebuilt on every run so defaulting works on this run's table model. The
        // model must implement IEditableTableDataModel or the cast fails.
        editorHelper = new EditorHandlerHelper(null);
        editorHelper.setDataModel((IEditableTableDataModel) getTableDataProvider().getTableModel());
        editorHelper.setFieldsMetaData(getTableDataProvider().getFieldsMetaData());
        editorHelper.setNameMapping(getTableDataProvider().getNameMapping());
        hierarchicalHelper = new HierarchicalEditorHandlerHelperWrapper();
        // The action's own helper is wrapped together with the caller's helper, and defaulting
        // runs through that wrapper.
        hierarchicalHelper.setParentHelper(parentHelper);
        hierarchicalHelper.setThisHelper(editorHelper);
        return performActionWithDefaulting(parentHelper);
    }

    /**
     * The analog of {@link #performActionImpl(IEditorHandlerHelper)}, called by it after the internal helpers used
     * for defaulting are set up
     * 
     * @param parentHelper the parent editor handler helper passed by the main interface method
     * @return see {@link #performActionImpl(IEditorHandlerHelper)}
     */
    @Nullable
    protected abstract ITableDataModel performActionWithDefaulting(IEditorHandlerHelper parentHelper) throws DefaulterException;

    /**
     * Apply defaulting on the {@code row}
     * 
     * @param row the row to be defaulted
     * @param force passed to the defaulter
     */
    protected void applyDefaulting(int row, boolean force) {
        // Relies on helpers created in performActionImpl, so it must only be called from
        // performActionWithDefaulting. A table with no columns is skipped.
        final ITableDataModel tableModel = getTableDataProvider().getTableModel();
        if (defaulter == null || tableModel.getColumnCount() == 0) return;
        try {
            // The edited entity must be set first so the defaulter works on this row.
            editorHelper.setEditedEntity(row);
            defaulter.applyDefaulting(hierarchicalHelper, force);
        } catch (DefaulterException e) {
            // Defaulting failures are logged and do not abort the action.
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

}
