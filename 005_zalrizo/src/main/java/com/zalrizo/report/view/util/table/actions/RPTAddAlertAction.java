/*
 * Opens an alert editor for a view that supports alerts and adds the confirmed alert to that view.
 * The action's properties come from a registry found through the view's parent frame before the
 * instance exists. On each invocation the view's default alert spec, its metadata identifier and a
 * renderer schema built from the active tree or table settings go to a modal dialog. The view is
 * cast to IRPTView throughout, so it must implement both interfaces.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.querytable.view.RPTQueryTableViewSpec;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.IRPTAlertableView;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTVAlertEditorDialog;
import com.zalrizo.report.view.util.mditable.RPTBaseTableView;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.mditree.RPTVBaseTreePanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class RPTAddAlertAction extends AbstractAction {
    protected static final String ADD_ALERT_ACTION_NAME = "Add Alert...";
    /**
     * The view that supplies the default spec, the existing alert names and the editor handler,
     * and that receives the new alert.
     */
    private IRPTAlertableView alertableView;

    public RPTAddAlertAction(IRPTAlertableView alertableView) {
        // Properties are built by a static helper because instance fields cannot be used before
        // the super constructor call.
        super(createAddAlertProperties(alertableView));
        this.alertableView = alertableView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RPTAlertSpec newSpec = alertableView.createDefaultContextAlertSpec();
        // Tells the dialog whether it edits a tree alert. A view that is neither a tree nor a
        // table view leaves fieldsId and schema null when they reach the dialog.
        boolean treeView = alertableView instanceof RPTBaseTreeView;
        Object fieldsId = null;
        RendererSchema schema = null;
        IRPTViewSpec viewSpec = ((IRPTView) alertableView).getViewSpec();
        if (alertableView instanceof RPTBaseTreeView) {
            fieldsId = ((RPTTreeViewSpec) viewSpec).getTreeSpec().getTreeMetaDataIdentifier();
            RPTBaseTreeView treeView_ = (RPTBaseTreeView) alertableView;
            IRPTTreeSelectionViewContainer container = treeView_.getTreeSelectionViewContainer();
            // The renderer schema comes from the tree selection view that is currently active.
            IRendererSchema curSc = container.getTreeSelectionViewAt(container.getActiveTreeSelectionViewIndex()).getSettings().getRendererSchema();
            if (curSc != null) {
                IValueRenderer allRend = curSc.getRenderer("All");
                // When the active schema has no "All" renderer, the one from the registered schema
                // with the same settings key and source schema name is used instead.
                if (allRend == null) {
                    allRend = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(curSc.getRendererSettingsKey()).getRendererSchema(curSc.getSourceSchemaName()).getRenderer("All");
                }
                Object levelId = ((RPTVBaseTreePanel) treeView_.getViewComponent()).getCurrentLevelIdentifier();
                IValueRenderer levelRend = levelId != null ? curSc.getRenderer(levelId) : null;
                // A renderer for the current level is composed with the "All" renderer; otherwise
                // "All" is cloned, so the dialog does not get the renderer object held by the
                // view's schema.
                ValueRenderer resultRend = levelRend != null ? RendererSchema.composeRenderer(levelRend, allRend) : allRend.clone();
                // The dialog's schema keeps the settings key and source name but holds only the
                // single "All" renderer.
                schema = new RendererSchema(curSc.getRendererSettingsKey(), curSc.getSourceSchemaName());
                schema.setRenderer("All", resultRend);
            } else {
                // Without an active schema, a clone of the default schema registered under the
                // metadata identifier is used; fieldsId must not be null here, since toString is
                // called on it.
                schema = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(fieldsId.toString()).getDefaultRendererSchema().clone();
            }
        } else if (alertableView instanceof RPTBaseTableView) {
            RPTBaseTableViewSpec tableSpec = (RPTBaseTableViewSpec) viewSpec;
            fieldsId = tableSpec.getMetaDataIdentifier();
            RPTTableSubViewContainerSettings v = (RPTTableSubViewContainerSettings) tableSpec.getSubViewSettings();
            // Only the settings of the active sub view supply the schema.
            RPTTableSubViewTableSettings settings = (RPTTableSubViewTableSettings) v.getSubViewSettingsAt(v.getActiveViewIndex());
            IRendererSchema curSc = settings.getRendererSchema();
            if (curSc != null) {
                // Query tables have a level identifier, so they get the same All-plus-level
                // composition as trees; other tables get a new schema that copies every renderer
                // of the current one.
                if (viewSpec instanceof RPTQueryTableViewSpec) {
                    Object levelId = ((RPTQueryTableViewSpec) viewSpec).getLevelIdentifier();
                    IValueRenderer allRend = curSc.getRenderer("All");
                    if (allRend == null) {
                        allRend = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(curSc.getRendererSettingsKey()).getRendererSchema(curSc.getSourceSchemaName()).getRenderer("All");
                    }
                    IValueRenderer levelRend = levelId != null ? curSc.getRenderer(levelId) : null;
                    ValueRenderer resultRend = levelRend != null ? RendererSchema.composeRenderer(levelRend, allRend) : allRend.clone();
                    schema = new RendererSchema(curSc.getRendererSettingsKey(), curSc.getSourceSchemaName());
                    schema.setRenderer("All", resultRend);
                } else {
                    schema = new RendererSchema(curSc.getRendererSettingsKey(), curSc.getSourceSchemaName(), (String) null, curSc.getRenderers());
                }
            } else {
                schema = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(fieldsId.toString()).getDefaultRendererSchema().clone();
            }
        }
        RPTVAlertEditorDialog dialog = new RPTVAlertEditorDialog(VUtilityFunctions.getParentFrame(((IRPTView) alertableView).getViewComponent()), "Add Alert", newSpec, RPTVUtilityFunctions.getAlertNames(alertableView.getAlertSpecs()), treeView, fieldsId, schema) {
            private static final long serialVersionUID = 1L;

            // The dialog restores and saves its settings through the base behaviour and then again
            // through the overload that takes the title, here "Add Alert".
            @Override
            protected void restoreSettings() {
                super.restoreSettings();
                restoreSettings(getTitle());
            }

            @Override
            protected void saveSettings() {
                super.saveSettings();
                saveSettings(getTitle());
            }
        };
        // The view's editor handler is set before showModal so it is in place while the user
        // edits.
        dialog.setEditorHandler(alertableView.getAlertEditorHandler());
        // Only an OK return adds the alert; any other result drops the edited spec.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            alertableView.addAlert((RPTAlertSpec) dialog.getAlertSpec());
        }
        // Disposed on both outcomes, releasing the dialog's window resources.
        dialog.dispose();
    }

    /**
     * Looks up "addAlertAction" in the registry of the view's parent frame. With no registry or no
     * entry, a fresh property set holding only the name ADD_ALERT_ACTION_NAME is used.
     */
    private static IActionProperties createAddAlertProperties(IRPTAlertableView alertableView) {
        IActionProperties properties = null;
        IActionPropertiesRegistry registry = VUtilityFunctions.getActionPropertiesRegistry(VUtilityFunctions.getParentFrame(((IRPTView) alertableView).getViewComponent()));
        if (registry != null) {
            properties = registry.getActionProperties("addAlertAction");
        }
        if (properties == null) {
            properties = new ActionProperties();
            properties.setProperty("Name", ADD_ALERT_ACTION_NAME);
        }
        return properties;
    }
}
