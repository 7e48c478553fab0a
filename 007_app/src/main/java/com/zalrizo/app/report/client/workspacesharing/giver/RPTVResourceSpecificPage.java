/*
 * Provides a base wizard page that keeps one editor per resource type and swaps the active
 * editor's component into a BorderLayout panel when the resource type changes. isSource() decides
 * whether source or destination editors are created. The title combines subclass text with an HTML
 * page indicator. Validation, content preparation, location text and parent-frame updates are all
 * delegated to editor_, so setResourceType must run before them.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingConfig;
import com.zalrizo.view.VColorUtilities;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

abstract
class RPTVResourceSpecificPage implements IRPTVWorkspaceSharingWizardPage {

    /**
     * The indicator always draws this many dots, whatever getPageNumber returns.
     */
    private static final int pageCount = 5;

    /**
     * Keyed by resource type name; setResourceType looks editors up by getResourceTypeName, and an
     * unknown name leaves editor_ null.
     */
    private Map<String, IRPTVWorkspaceResourceWizardEditor<?,?>> editorsByResourceType = new HashMap<>();
    private JPanel pagePanel;

    protected IRPTVWorkspaceResourceWizardEditor<?, ?> editor_;

    /**
     * Remembered so that an editor swapped in later receives the same parent frame.
     */
    private String parentFrameName;

    public RPTVResourceSpecificPage() {

        // Called from the constructor, so a subclass's isSource() must not rely on that subclass's
        // own fields, which are not yet initialised.
        if (isSource()) {
            editorsByResourceType.put("frame", new RPTVFrameSourceEditor());
            editorsByResourceType.put("report view", new RPTVReportViewSourceEditor());
            editorsByResourceType.put("report subview", new RPTVReportSubViewSourceEditor());
            editorsByResourceType.put("report column", new RPTVColumnSourceEditor());
            editorsByResourceType.put("server alert", new RPTVServerAlertSourceEditor());
            editorsByResourceType.put("toolbar", new RPTVToolbarSourceEditor());
            editorsByResourceType.put("action", new RPTVButtonSourceEditor());
            editorsByResourceType.put("workspace", new RPTVEntireWorkspaceSourceEditor());
            editorsByResourceType.put("user preferences", new RPTVUserPreferencesSourceEditor());

        } else {
            editorsByResourceType.put("frame", new RPTVFrameDestEditor());
            editorsByResourceType.put("report view", new RPTVReportViewDestEditor());
            editorsByResourceType.put("report subview", new RPTVReportSubViewDestEditor());
            editorsByResourceType.put("report column", new RPTVColumnDestEditor());
            editorsByResourceType.put("server alert", new RPTVServerAlertDestEditor());
            editorsByResourceType.put("toolbar", new RPTVToolbarDestEditor());
            editorsByResourceType.put("action", new RPTVButtonDestEditor());
            editorsByResourceType.put("workspace", new RPTVEntireWorkspaceDestEditor());
            editorsByResourceType.put("user preferences", new RPTVUserPreferencesDestEditor());
        }

        this.pagePanel = new JPanel(new BorderLayout());
    }

    @Override
    public JComponent getPageComponent() {
        return pagePanel;
    }

    @Override
    public String getTitle() {
        // The opening html tag is added here; buildPageIndicatorHtml closes the document.
        return "<html>" + getTitleText() + buildPageIndicatorHtml();
    }

    protected abstract String getTitleText();

    protected abstract int getPageNumber();

    private String buildPageIndicatorHtml() {
        StringBuilder retVal = new StringBuilder("&nbsp;&nbsp;&nbsp;&nbsp;");

        // For page number 2, dot 2 is red and dots 1, 3, 4 and 5 use the system shadow colour; a
        // number outside 1 to 5 leaves every dot grey.
        for (int i = 1; i <= pageCount; ++i) {
            if (i == getPageNumber()) {
                retVal.append("<font color='red' size='3'>&#149; </font>");
            } else {
                String colorCode = VColorUtilities.colorToHexString(SystemColor.controlShadow);
                retVal.append("<font color='" + colorCode + "' size='3'>&#149; </font>");
            }
        }
        retVal.append("</font></html>");
        return retVal.toString();
    }

    @Override
    public boolean isValidData() {

        return editor_.isValidData();
    }

    IRPTVWorkspaceResourceWizardEditor<?,?> getCurrenteditor() {
        return editor_;
    }

    void setParentFrameName(String parentFrameName) {
        this.parentFrameName = parentFrameName;
        // editor_ must already be set by setResourceType.
        this.editor_.setParentFrame(parentFrameName);
    }

    void prepareContent() {
        editor_.prepareContent();
    }

    protected void setResourceType(RPTWorkspaceSharingConfig.ResourceType resourceType) {
        editor_ = editorsByResourceType.get(resourceType.getResourceTypeName());


        // The panel holds at most one child, so the previous editor's component is removed first.
        if (pagePanel.getComponentCount() > 0) {
            pagePanel.remove(pagePanel.getComponent(0));
        }

        // The subclass picks which part of the editor to show; with null, the panel stays empty
        // and the editor gets no parent frame.
        JComponent resourceComponent = getPageComponent(editor_);
        if(resourceComponent != null) {
            pagePanel.add(resourceComponent, BorderLayout.CENTER);
            editor_.setParentFrame(parentFrameName);
        }

        // The panel is revalidated and repainted so the swap shows at once.
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    protected abstract JComponent getPageComponent(IRPTVWorkspaceResourceWizardEditor<?,?> workspaceResourceWizardEditor);

    boolean isDestinationPageApplicable() {
        // An editor without a location component, such as RPTVServerAlertDestEditor, makes the
        // destination page not applicable.
        return this.editor_.getLocationComponent() != null;
    }

    String getLocationText() {
        return this.editor_.getLocationText();
    }

    protected abstract boolean isSource();
}
