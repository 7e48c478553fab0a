/*
 * Builds a toolbar group holding one "View" tool panel whose only control is a Refresh button with
 * a 20 by 20 icon. The panel is created on first request and then reused. Size persistence ignores
 * the key prefix and uses the group's own stored settings.
 */
package com.zalrizo.appadmin.view;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultToolPanelGroup;

import javax.swing.ImageIcon;

public class VAppAdminViewToolBar
    extends VDefaultToolPanelGroup
    implements IPersistingSizes {

    public VAppAdminViewToolBar() {
        // The name is a static constant, so it is already set when the superclass constructor is
        // called.
        super (toolbarName);
    }

    private static final String toolbarName = "AppAdmin_Toolbar_Settings";

    private VRiseButton refreshButton;

    private ImageIcon refreshIcon;

    private VToolPanel viewPanel;

    /**
     * @see IPersistingSizes#loadSizes(String)
     */
    public void loadSizes(String persistenceKeyPrefix) {
        restoreSettings();
    }

    /**
     * @see IPersistingSizes#saveSizes(String)
     */
    public void saveSizes(String persistenceKeyPrefix) {
        storeSettings();
    }

    public void installViewActions(VAbstractActionPerformer performer) {
        // refreshButton is only assigned in createViewToolPanel, so the view panel must be built
        // before this call.
        performer.addAbstractButton(refreshButton);
    }

    /**
     * Adds panels to the toolbar group
     */
    protected void addToolPanels() {
        addToolPanel(getViewToolPanel());
    }

    public final VToolPanel getViewToolPanel() {
        if (null == viewPanel) {
            // Creating the panel only once means repeated calls return the same panel and button.
            viewPanel = createViewToolPanel();
        }
        return viewPanel;
    }

    protected VToolPanel createViewToolPanel() {
        viewPanel = new VToolPanel("View");
        refreshIcon = VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Refresh.png", iconWidth, iconHeight);
        refreshButton = new VRiseButton("Refresh", refreshIcon);
        refreshButton.setActionCommand("Refresh");
        viewPanel.add(refreshButton);
        return viewPanel;
    }

    private static int iconWidth = 20;
    private static int iconHeight= 20;

}
