/*
 * Adapts the table view spec editor for alert views. After the base editor builds its page tree,
 * it removes pages the alert editor does not offer, including the Info Panel under each mounted
 * Presentation tab. It then mounts a fixed two-page editor at Presentation/Default. setViewSpec
 * fills that editor from the spec's default sub-view settings, and createViewSpec copies its
 * current contents into the new AlertViewSpec, so the single editor instance carries state from
 * loading to saving. The nested view editor keeps the Default tab from being removed, renamed or
 * copied, and validation also checks the selected page.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.app.report.client.alert.AlertViewSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.mditable.edit.view.RPTVTableViewSpecEditorPanel;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTVViewGeneralPropertiesEditingPanel;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.edit.IRPTMultiplePageEditor;
import com.zalrizo.report.view.util.edit.RPTAbstractMultiplePageEditor;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.alert.AlertViewerSettings;
import com.zalrizo.view.alert.IAlertViewerSettings;
import com.zalrizo.view.alert.VAlertGeneralTableInfoEditorPanel;
import com.zalrizo.view.alert.VAlertPatternFormatsEditorPanel;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;

import java.awt.Component;

import javax.swing.JPanel;

public class RPTVAlertViewSpecEditorPanel extends RPTVTableViewSpecEditorPanel {

    private static final long serialVersionUID = -8464734933053029154L;
    
    /**
     * Used by getDefaultNodeToSelect; it only resolves because prepare mounts the default editor
     * under Presentation/Default and that editor names page 0 "General".
     */
    private static final Object[] defaultNodePath = new Object[]{"Presentation","Default","General"};

    /**
     * Fixed two-page editor for the Default alert tab: page 0 edits the general table info and
     * page 1 the message pattern formats, with no root page and an empty path for every page.
     */
    protected static class DefaultTabSettingsEditor extends JPanel  implements IRPTMultiplePageEditor {
		private static final long serialVersionUID = -5652870853376308268L;
		
        private final VAlertGeneralTableInfoEditorPanel generalTableInfoEditor = new VAlertGeneralTableInfoEditorPanel();
        private final VAlertPatternFormatsEditorPanel patternFormatsEditor = new VAlertPatternFormatsEditorPanel();

        public DefaultTabSettingsEditor() {
        }

        /**
         * settings must not be null, since both of its parts are read straight away and handed to
         * the two sub-editors.
         */
        public void setSettings(IAlertViewerSettings settings) {
            generalTableInfoEditor.setGeneralTableInfo(settings.getGeneralTableInfo());
            patternFormatsEditor.setAlertPatternFormats(settings.getAlertMessagePatternFormats());
        }
        
        /**
         * Builds a fresh settings object from the sub-editors' current contents on each call, so
         * edits are captured only when this is called, as createViewSpec does.
         */
        public IAlertViewerSettings getSettings() {
            return new AlertViewerSettings(
                                           generalTableInfoEditor.getGeneralTableInfo(),
                                           patternFormatsEditor.getAlertPatternFormats());
        }

        public int getEditorPageCount() {
            return 2;
        }

        public Object[] getPathToPageAt(int pageIndex) {
            return EmptyArrays.OBJECT_ARRAY;
        }

        public Component getRootPage() {
            return null;
        }

        public Component getEditorPageAt(int pageIndex) {
            // Any index other than 0, including one beyond getEditorPageCount, returns the pattern
            // formats editor.
            return pageIndex == 0 ? (Component) (Object) generalTableInfoEditor : (Component) (Object) patternFormatsEditor;
        }

        public Object getEditorPageIdentifierAt(int pageIndex) {
            // These identifiers must match the page order in getEditorPageAt; "General" is also
            // the last element of defaultNodePath and the segment getPathToSelect appends.
            return pageIndex == 0 ? "General" : "Message Templates";
        }
    }
        
    /**
     * One instance per panel: mounted in prepare, filled in setViewSpec and read back in
     * createViewSpec.
     */
    private DefaultTabSettingsEditor defaultTabSettingsEditor = new DefaultTabSettingsEditor();

    protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
        return RPTAlertSubViewCreatorRegistry.getInstance();
    }

    protected RPTVBaseTableViewSpecEditorPanel.ViewEditor createViewEditor(){
        return new AlertViewEditor();
    }
    
    protected RPTVViewGeneralPropertiesEditingPanel createGeneralPropertiesPanel(){
        return new AlertViewGeneralPropertiesEditorPanel();
    }

    @Override
    protected void treatActivationParameters(IRPTEditorActivationParameters params) {
        // The base handling runs first, then the pages named by these single-element paths are
        // removed from the tree.
        super.treatActivationParameters(params);
        //disable some editor pages
        treeTabbedPane_.removePage(new Object[]{"Alerts"});   
        treeTabbedPane_.removePage(new Object[]{"Logging"});   
        treeTabbedPane_.removePage(new Object[]{"Toolbars"});   
        treeTabbedPane_.removePage(new Object[]{"Sources"});   
        treeTabbedPane_.removePage(new Object[]{"Custom Fields"});   
        treeTabbedPane_.removePage(new Object[]{"Structure"});   
    }

    @Override
    protected void prepare(){
        super.prepare();
        // Mounts the default-tab editor as the "Default" node under Presentation once the base
        // preparation has run.
        treeTabbedPane_.setPage(new Object[]{"Presentation"},"Default", defaultTabSettingsEditor);
    }

    @Override
    protected void mountEditorPages(Object[] bundleKey, IRPTMultiplePageEditor pageEditor) {
        super.mountEditorPages(bundleKey, pageEditor);
        // The length check guards the index access; for a key such as {"Presentation","Default"}
        // the page {"Presentation","Default","Info Panel"} is removed, while keys outside
        // Presentation keep theirs.
        if (bundleKey.length >= 2 && "Presentation".equals(bundleKey[0])){
            treeTabbedPane_.removePage(new Object[]{bundleKey[0], bundleKey[1], "Info Panel"});
        }
    }

    @Override
    public void setViewSpec(RPTBaseTableViewSpec viewSpec, IRPTEditorActivationParameters activationParams){
        super.setViewSpec(viewSpec, activationParams);
        // The cast assumes an alert spec always carries RPTAlertSubViewContainerSettings; any
        // other type throws ClassCastException before the default-tab editor is filled.
        DefaultAlertSubViewSettings alertDefaultTabSettings = RPTAlertSubViewContainerSettings.getDefaultTabSettings((RPTAlertSubViewContainerSettings)viewSpec.getSubViewSettings());
        defaultTabSettingsEditor.setSettings(alertDefaultTabSettings.getAlertViewerSettings());
    }

    protected IRPTViewSpec createViewSpec(String name, IRPTClientTableInfo generalTableInfo, IRPTTableSubViewSettings subViewSettings, 
    		                                                    IRPTTableViewEditingSettings editingSettings, RPTAlertSpec[] alerts, RPTLogSettings logSettings, IRPTMenuConfigProvider configProvider, 
                                                              IRPTReportReference[] integrityConstraintsReferences, IRPTReportReference[] parentConstraintsReferences, boolean drilldownInSelectedTab) {
        // The spec is built first, then its default sub-view settings are replaced with the
        // default-tab editor's current contents, so edits made on the Default pages reach the
        // saved spec only through this step.
        AlertViewSpec alertViewSpec = new AlertViewSpec(name, generalTableInfo, subViewSettings, editingSettings, alerts, logSettings, configProvider,
                integrityConstraintsReferences, parentConstraintsReferences, drilldownInSelectedTab);
        ((RPTAlertSubViewContainerSettings)alertViewSpec.getSubViewSettings()).setDefaultSubViewSettings(defaultTabSettingsEditor.getSettings());
        return alertViewSpec;
    }

    protected DefaultTreeTabbedPaneModel.PageNode getDefaultNodeToSelect(DefaultTreeTabbedPaneModel treeModel, Object selectedNode) {
        // selectedNode is ignored; the node at defaultNodePath is returned whatever was selected
        // before.
        return treeModel.getNodeByPath(defaultNodePath);
    }

    @Override
    protected Object[] getPathToSelect(Object[] selectedNodeInParentConfigurationTree, IRPTEditorActivationParameters activationParams, RPTAbstractMultiplePageEditor editor) {
        Object[] pathToSelect = super.getPathToSelect(selectedNodeInParentConfigurationTree, activationParams, editor);
        // Example: if the base returns {"Presentation","Tab1"} and the "view" activation parameter
        // equals "Tab1", the selection becomes {"Presentation","Tab1","General"}; paths of any
        // other length, or that fail either check, pass through unchanged.
        if(pathToSelect.length == 2) {
            Object configurationType = activationParams.getParameterValue("view");
            if("Presentation".equals(pathToSelect[0]) && UtilityFunctions.eq(configurationType,pathToSelect[1])) {
                    pathToSelect = new Object[]{pathToSelect[0], pathToSelect[1], "General"}; 
            }
        }
        return pathToSelect;
    }

    @Override
    public boolean isValidData() {
        if(! super.isValidData()) {
            return false;
        }
        // Beyond the base check, only the currently selected page is validated; a page that is not
        // IVValidateable counts as valid.
        Component selectedEditorPanel = treeTabbedPane_.getSelectedPage().getPageComponent();
        return (selectedEditorPanel instanceof IVValidateable) ? ((IVValidateable)selectedEditorPanel).isValidData() : true;
    }
    
    /**
     * General properties panel for alert views, with three display options disabled and the
     * actions panel left out.
     */
    protected static class AlertViewGeneralPropertiesEditorPanel extends RPTVViewGeneralPropertiesEditingPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void prepare() {
            super.prepare();
            // The check boxes stay visible but cannot be changed; revalidate and repaint refresh
            // the panel after these changes.
            showQuickButtonsCheckBox_.setEnabled(false);
            showFilterInfoPaneCheckBox_.setEnabled(false);
            showLiveUpdateStatusInfoPaneCheckBox_.setEnabled(false);
            revalidate();
            repaint();
        }
        
        @Override
        protected JPanel[] getPanelsToAdd() {
            // Takes the base panel list and drops the actions panel from it.
            return UtilityFunctions.excludeFromArray(super.getPanelsToAdd(),new JPanel[]{getActionsPanel()});
        }
    }

    protected class AlertViewEditor extends RPTVBaseTableViewSpecEditorPanel.ViewEditor {
		private static final long serialVersionUID = -4546286619535677776L;

		protected AlertViewEditor(){
        	super();
        }

        @Override
        protected boolean isRemovable(Object item) {
            // The "Default" tab can never be removed; every other item follows the base rule.
            return "Default".equals(item) ? false : super.isRemovable(item);
        }

        @Override
        protected boolean isRenameTabButtonEnabled() {
            return isDefaultAlertTabCellSelected() ? false : super.isRenameTabButtonEnabled(); 
        }

        @Override
        protected boolean isCopyTabButtonEnabled() {
            return isDefaultAlertTabCellSelected() ? false : super.isCopyTabButtonEnabled(); 
        }

        /**
         * True only when exactly one row is selected and its first column holds "Default"; with no
         * selection or several selected rows it gives false, so renaming and copying fall back to
         * the base rules.
         */
        protected boolean isDefaultAlertTabCellSelected(){
            int[] selectedRows = targetTable.getSelectedRows();
            if(selectedRows.length == 1) {
                return "Default".equals(targetTable.getValueAt(selectedRows[0], 0));
            }
            return false;
        }

    }
    
}
