/*
 * Runs a five-step modal wizard that pushes workspace resources from a chosen source user and
 * workspace to destination users and groups. The constructor builds one page object per step,
 * stores them by index in pages and pageComponents, and shows the current page's component under a
 * shared title. setCurrentPage moves between steps, passing each page's selections on to later
 * pages, and it skips the destination step when that step does not apply. performWizard checks
 * that destinations exist and opens the nested Dialog, whose Back, Next and Finish buttons call
 * setCurrentPage and, through PatchApplier, applyPatch. The flags workspaceSaved, reloadRequired
 * and workspaceUpdated are reset on each run and link setCurrentPage, applyPatch and the reload
 * that performWizard does after the dialog closes.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.alert.RPTServerAlertManager;
import com.zalrizo.app.report.client.workspacesharing.RPTPatchDetailsProvider;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingSchemaProvider;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingConfig;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.AlertEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

/**
 * One instance keeps its page objects across runs, so a "run again" from the finish page restarts
 * at the first step with the pages' earlier state instead of building new pages.
 */
public class RPTVWorkspaceSharingWizard {

    private static final int DIALOG_WIDTH = 500;
    private static final int DIALOG_HEIGHT = 400;

    /**
     * These indices are both array slots in pages and keys in pageComponents. They must stay
     * contiguous from 0, because Back and Next move by exactly one and the button states are
     * derived from the page count.
     */
    private static final int USER_PAGE_INDEX = 0;
    private static final int SOURCE_PAGE_INDEX = 1;
    private static final int USERS_TO_PUSH_PAGE_INDEX = 2;
    private static final int DESTINATION_PAGE_INDEX = 3;
    private static final int FINISH_PAGE_INDEX = 4;

    /**
     * The length check happens before appending, so the summary can pass this limit by one entry.
     * After that, a single ",..." is added once.
     */
    private static final int SUMMARY_MAX_LENGTH = 60;

    private RPTVUserToTakeFromPage userToTakeFromPage;
    private RPTVSourcePage sourcePage;
    private RPTVUsersToPushPage usersToPushPage;
    private RPTVDestinationPage destinationPage;
    private RPTVFinishPage finishPage;

    private IRPTVWorkspaceSharingWizardPage[] pages;

    private JComponent sourcePageComponent;
    private JComponent userPageComponent;
    private JComponent usersToPushPageComponent;
    private JComponent destinationPageComponent;
    private JComponent finishPageComponent;

    /**
     * Its size, five, is the page count that Dialog uses to decide which buttons are enabled.
     */
    private IntToObjectHashMap<JComponent> pageComponents;

    private JPanel rootPanel;
    private JPanel contentPanel;
    private JLabel titleLabel;

    private int currentPage = RPTVWorkspaceSharingWizard.USER_PAGE_INDEX;

    private String parentFrameName;

    static int patchIndexCounter_ = 0;
    /**
     * Set only while performWizard's modal dialog is open. isCurrentPageValid and setCurrentPage
     * use it for the wait cursor, so they depend on the dialog existing.
     */
    private Dialog wizardDialog;
    /**
     * Lets the save prompt in setCurrentPage be shown only until the workspace is first saved in
     * one run.
     */
    private boolean workspaceSaved = false;
    /**
     * Set when the current user's current workspace is a push destination. applyPatch then applies
     * user patches immediately.
     */
    private boolean reloadRequired = false;
    /**
     * Set by applyPatch when patches were applied immediately. performWizard then reloads the
     * current workspace after the dialog closes.
     */
    private boolean workspaceUpdated = false;

    public RPTVWorkspaceSharingWizard() {
        // The array size must match the five index constants, because each slot is filled by index
        // below.
        pages = new IRPTVWorkspaceSharingWizardPage[5];

        // create new step to choose the user and workspace to take from
        userToTakeFromPage = new RPTVUserToTakeFromPage();
        pages[USER_PAGE_INDEX] = userToTakeFromPage;

        // create new step to choose the source content
        sourcePage = new RPTVSourcePage();
        pages[SOURCE_PAGE_INDEX] = sourcePage;

        // create new step to choose users to push to
        usersToPushPage = new RPTVUsersToPushPage();
        pages[USERS_TO_PUSH_PAGE_INDEX] = usersToPushPage;

        //create new step to choose workspace
        destinationPage = new RPTVDestinationPage();
        pages[DESTINATION_PAGE_INDEX] = destinationPage;

        finishPage = new RPTVFinishPage();
        pages[FINISH_PAGE_INDEX] = finishPage;


        // Layout: title panel north, the swapped page content in the centre and a separator south.
        // The Dialog shows this panel as its content.
        rootPanel = new JPanel(new BorderLayout(0, 5));
        sourcePageComponent = sourcePage.getPageComponent();
        userPageComponent = userToTakeFromPage.getPageComponent();
        usersToPushPageComponent = usersToPushPage.getPageComponent();
        destinationPageComponent = destinationPage.getPageComponent();
        finishPageComponent = finishPage.getPageComponent();
        pageComponents = new IntToObjectHashMap<JComponent>();
        pageComponents.put(USER_PAGE_INDEX, userPageComponent);
        pageComponents.put(SOURCE_PAGE_INDEX, sourcePageComponent);
        pageComponents.put(USERS_TO_PUSH_PAGE_INDEX, usersToPushPageComponent);
        pageComponents.put(DESTINATION_PAGE_INDEX, destinationPageComponent);
        pageComponents.put(FINISH_PAGE_INDEX, finishPageComponent);

        titleLabel = new JLabel();
        titleLabel.putClientProperty("enableAA", Boolean.TRUE);
        Font f = titleLabel.getFont();
        final float baseFontSize = f.getSize();
        // The title is 25% larger than the default label font: for example a 12pt base gives 12 +
        // 3 = 15pt, then bold.
        final float fontSize = baseFontSize + baseFontSize / 4.0f;
        titleLabel.setFont(f.deriveFont(Font.BOLD).deriveFont(fontSize));

        JPanel titlePanel = new JPanel(new BorderLayout(0, 5));
        titlePanel.setBackground(VColorUtilities.createDerivedColor("EditorPane.background"));

        JPanel textPanel = new JPanel(new BorderLayout(0, 0));
        textPanel.setOpaque(false);
        textPanel.setBorder(BorderFactory.createEmptyBorder(4, 5, 2, 5));
        textPanel.add(titleLabel, BorderLayout.CENTER);
        titlePanel.add(textPanel, BorderLayout.   CENTER);

        titlePanel.add(new JSeparator(), BorderLayout.SOUTH);
        rootPanel.add(titlePanel, BorderLayout.NORTH);
        // Holds exactly one page component at a time; showPageComponent replaces it on each
        // navigation.
        contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        // The first page's title and component are shown at construction, so the dialog opens on
        // the user-selection step.
        IRPTVWorkspaceSharingWizardPage currentPageContent = pages[currentPage];
        titleLabel.setText(currentPageContent.getTitle());

        rootPanel.add(contentPanel, BorderLayout.CENTER);
        showPageComponent(pageComponents.get(currentPage));

        rootPanel.add(new JSeparator(), BorderLayout.SOUTH);
    }

    public void performWizard() {
        // check if there are any destination users allowed
        try {
            // Gets the groups the current user belongs to directly and compares them with
            // everything the push page offers. If the two sets are equal, for example both {A, B},
            // there is nothing else to push to, so the wizard is not opened.
            String[] directGroups = SecuritySystem.getInstance().getAdminAssistant().getGroupsOfUser(GlobalSystem.getUserTicket(), GlobalSystem.getUserTicket().getUserId());
            HashSet<String> directGroupSet = new HashSet<String>();
            Collections.addAll(directGroupSet, directGroups);

            if (usersToPushPage.getAllAvailableGroupsAndUsers().equals(directGroupSet)) {
                JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "There are no permitted destination users.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (SecurityAssistantException ex) {
            // If the groups cannot be read, the user sees the error, it is logged and the wizard
            // does not open.
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Could not determine permitted destination users: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(ex);
            return;
        }

        // Reset for each run, because the same wizard instance may be performed more than once.
        workspaceSaved = false;
        reloadRequired = false;
        workspaceUpdated = false;
        // The static Dialog cannot reach this wizard's private applyPatch, so the anonymous
        // PatchApplier gives it a callback to run on Finish.
        wizardDialog = new Dialog(this, new PatchApplier() {
            @Override
            void apply() {
                RPTVWorkspaceSharingWizard.this.applyPatch();
            }
        });
        wizardDialog.setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        wizardDialog.pack();
        // showModal blocks until the dialog closes. The dialog is then disposed and cleared so
        // later calls do not reuse a closed window.
        wizardDialog.showModal();
        wizardDialog.dispose();
        wizardDialog = null;

        // reload only if current workspace was changed
        if (workspaceUpdated) {
            RPTWorkspaceManager.getInstance().reloadCurrentWorkspace();
        }
    }

    <ResourceClass, Identifier> void applyPatch() {

        // The source is read from the first page; the targets, options and destination names are
        // read from the later pages at the moment Finish is pressed.
        String sourceUserId = userToTakeFromPage.getSourceUserId();
        String sourceWorkspace = userToTakeFromPage.getSourceWorkspaceName();

        String[] usersToPushTo = usersToPushPage.getUserIds();
        String[] groupsToPushTo = usersToPushPage.getGroupIds();

        //if the user selects "Entire workspace" or "Server Alerts", the user-to-workspace map is not used
        //to retrieve the destination workspace name.
        boolean entireWorkspace = sourcePage.getSourceEditor() instanceof RPTVEntireWorkspaceSourceEditor;
        boolean serverAlerts = sourcePage.getSourceEditor() instanceof RPTVServerAlertSourceEditor;

        // The per-target destination map is used only for item-level pushes. For entire-workspace
        // and server-alert pushes it stays null and the destination is chosen below.
        Map<String, String> userToWorkspaceNameMap = !entireWorkspace && !serverAlerts ? destinationPage.getUserToWorkspaceNameMap() : null;
        // isManadatory is passed on as the replace flag, which pushToTarget uses to decide whether
        // to push into the user's recent workspace.
        boolean mandatory = usersToPushPage.getPatchOptions().isManadatory();
        boolean alert = usersToPushPage.getPatchOptions().alertImmediately();

        // For each user, the destination comes from a non-empty map. Otherwise server alerts use
        // the first element of the user's recent workspace pair, or null if there is none, and any
        // other push uses the wizard user's current workspace name.
        for (String dest : usersToPushTo) {
            String destWorkspaceName = userToWorkspaceNameMap != null && !userToWorkspaceNameMap.isEmpty() ? userToWorkspaceNameMap.get(dest) :

                    serverAlerts ? (RPTWorkspaceManager.getInstance().getRecentWorskspaceNoDefault(dest) != null ? RPTWorkspaceManager.getInstance().getRecentWorskspaceNoDefault(dest).getFirst() : null) : RPTWorkspaceManager.getInstance().getCurrentWorkspaceName();

            // A null destination for server alerts does not skip the user. The alerts are saved
            // straight to the user's schema instead.
            if (destWorkspaceName != null) {
                if (pushToTarget(sourceUserId, sourceWorkspace, mandatory, alert, dest, true, destWorkspaceName)) {
                    // When reloadRequired was set on the way to the finish page, each user target
                    // that pushToTarget reports as patched gets its patches applied at once, and
                    // workspaceUpdated triggers the reload in performWizard.
                    if (reloadRequired) {
                        RPTSharingWorker.getInstance().applyPatches(dest, true, destWorkspaceName, false);
                        workspaceUpdated = true;
                    }
                }
            } else if (serverAlerts) {
                saveServerAlerts(dest, true);
            }
        }

        for (String dest : groupsToPushTo) {
            // For groups, any non-null map is used as it is. Without a map, server alerts get
            // null, which leads to saveServerAlerts, and other pushes use the current workspace
            // name.
            String destWorkspaceName = userToWorkspaceNameMap != null ? userToWorkspaceNameMap.get(dest) : (serverAlerts ? null : RPTWorkspaceManager.getInstance().getCurrentWorkspaceName()); // can be null when pushing server alerts

            if (destWorkspaceName != null) {
                if (pushToTarget(sourceUserId, sourceWorkspace, mandatory, alert, dest, false, destWorkspaceName)) {
                    // Group patches are applied right after a successful push, whatever
                    // reloadRequired is.
                    RPTSharingWorker.getInstance().applyPatches(dest, false, destWorkspaceName, true);
                }
            } else if (serverAlerts) {
                saveServerAlerts(dest, false);
            }
        }

        // Targets that the users page marks for a whole new workspace are handled after all
        // per-target patches. They get pushEntireNewWorkspace instead of item patches.
        String[] usersToPushEntireWorkspace = usersToPushPage.getUsersToPushEntireWorkspace();
        String[] groupsToPushEntireWorkspace = usersToPushPage.getGroupsToPushEntireWorkspace();

        for (String dest : usersToPushEntireWorkspace) {
            RPTSharingWorker.getInstance().pushEntireNewWorkspace(sourceUserId, sourceWorkspace, dest, true);
        }

        for (String dest : groupsToPushEntireWorkspace) {
            RPTSharingWorker.getInstance().pushEntireNewWorkspace(sourceUserId, sourceWorkspace, dest, true);
        }
    }

    /**
     * Returns true when patch contents were pushed into an existing destination workspace, and
     * false when a whole new workspace was created instead. Callers apply patches only on true.
     */
    private <ResourceClass, Identifier> boolean pushToTarget(String sourceUserId, String sourceWorkspace, boolean isReplace, boolean alert, String dest, boolean isUser, String destWorkspaceName) {

        if (sourcePage.getSourceEditor() instanceof RPTVEntireWorkspaceSourceEditor) {

            // For entire-workspace pushes, the target is matched by name first. For example, a
            // source "Main" and a destination list ["Main", "Other"] gives index 0, so the push
            // goes into "Main".
            String[] destWorkspaces = RPTSharingWorker.getInstance().getDestinationWorkspaceLister().getTakerWorkspaceNames(dest, isUser);
            int iNameIndex = UtilityFunctions.indexOfInArray(sourceWorkspace, destWorkspaces);
            boolean canBePushedToSameName = iNameIndex >= 0;

            //Mandatory handling
            Pair<String, String> recent = RPTWorkspaceManager.getInstance().getRecentWorkspace(dest);

            // If no name matches, a mandatory push goes into the target's recent workspace.
            // recent.getFirst() is reached only when there was no name match, which here means
            // isReplace is true and recent is non-null.
            if ((isReplace && recent != null) || canBePushedToSameName) {
                pushPatchContents(sourceUserId, sourceWorkspace, isReplace, alert, dest, true, canBePushedToSameName ? sourceWorkspace : recent.getFirst());
                return true;
            } else {
                // Otherwise a new workspace is created for the target, with the editor's
                // push-everything choice as the preferences flag.
                boolean preferences = ((RPTVEntireWorkspaceSourceEditor) sourcePage.getSourceEditor()).shouldPushEverything();
                RPTSharingWorker.getInstance().pushEntireNewWorkspace(sourceUserId, sourceWorkspace, dest, preferences);

                // Alert messages are posted only to users, never to groups.
                if (alert && isUser) {
                    AlertEvent event = new AlertEvent("New Workspace Applied", "New workspace is available", null, false);
                    GlobalSystem.postAlertMessageToUser(dest, GlobalSystem.getProcessType(), true, event);
                }
            }

            return false;

        } else {
            // Item-level pushes always go to the destination workspace that applyPatch chose.
            pushPatchContents(sourceUserId, sourceWorkspace, isReplace, alert, dest, true, destWorkspaceName);

            return true;
        }
    }

    private <ResourceClass, Identifier> void pushPatchContents(String sourceUserId, String sourceWorkspace, boolean isReplace, boolean alert, String dest, boolean isUser, String destWorkspaceName) {

        // Link ids already written into the alert summary, so an item that shares a link with an
        // earlier one adds no second entry.
        Set<Object> processedRelationIds = new HashSet<Object>();

        String summaryContent = "";
        boolean truncated = false;

        // Every content item is turned into a patch for this target and pushed. The filtering
        // further down only affects the summary text.
        int contentSize = sourcePage.getTotalContentCount();
        for (int i = 0; i < contentSize; i++) {
            Pair<ResourceClass, Identifier> info = sourcePage.getContent(i);
            String userFriendlyName = sourcePage.getContentUserFriendlyNameAt(i);
            String iconName = sourcePage.getContentIconAt(i);

            // The destination page builds the patch for item i and this target, using the source
            // page's current editor.
            RPTWorkspacePatch patch = destinationPage.getPatch(i, info, sourcePage.getCurrenteditor(), dest);

            // The push-everything flag applies only to the entire-workspace editor and is false
            // for every other editor.
            boolean shouldPushEverything = false;
            if (sourcePage.getSourceEditor() instanceof RPTVEntireWorkspaceSourceEditor) {
                shouldPushEverything = ((RPTVEntireWorkspaceSourceEditor) sourcePage.getSourceEditor()).shouldPushEverything();
            }

            RPTSharingWorker.getInstance().pushPatch(sourceUserId, sourceWorkspace, dest, destWorkspaceName, isReplace, patch, info, userFriendlyName, iconName, shouldPushEverything);

            // An item adds nothing to the summary when its link id is already there, or when it
            // belongs to a relation but is not the relation's main item.
            if (processedRelationIds.contains(patch.getLinkId()) || ((patch.getRelationId() != null) && !patch.isMainInRelation())) {
                continue;
            }
            // Trace: a summary of 58 characters is under 60, so a 20-character brief text is
            // appended, giving 58 + 2 + 20 = 80. The next item sees 80 >= 60 and adds ",..." once,
            // and later items add nothing.
            if (summaryContent.length() < SUMMARY_MAX_LENGTH) {
                summaryContent += (summaryContent.length() > 0 ? ", " : "") + RPTPatchDetailsProvider.getInstance().getBriefTextPatchDetails(patch);
                processedRelationIds.add(patch.getLinkId());
            } else if (summaryContent.length() >= SUMMARY_MAX_LENGTH && !truncated) {
                summaryContent += ",...";
                truncated = true;
            }
        }

        // Users get a single alert for the whole push, with the built summary as its detail text.
        if (alert && isUser) {
            AlertEvent event = new AlertEvent("Workspace Update Applied", "Restart workspace to make new update(s) available", summaryContent, false);
            GlobalSystem.postAlertMessageToUser(dest, GlobalSystem.getProcessType(), true, event);
        }
    }

    private void saveServerAlerts(String dest, boolean isUser) {
        int contentSize = sourcePage.getTotalContentCount();
        // Each content item's first element is an array of ServerAlertInfo, and only its element 0
        // is taken. Each item must therefore hold at least one alert.
        RPTServerAlertManager.ServerAlertInfo[] saved = new RPTServerAlertManager.ServerAlertInfo[contentSize];
        for (int i = 0; i < contentSize; i++) {
            saved[i] = ((RPTServerAlertManager.ServerAlertInfo[]) sourcePage.getContent(i).getFirst())[0];
        }

        // schema of the destination user, or the schema for saving to the destination group
        IDirectoryResourceSchema schema = isUser ? RPTSharingSchemaProvider.getInstance().getSchemaNameToList(dest, null) : RPTSharingSchemaProvider.getInstance().getSchemaToListGroupForSaving(dest, null);

        // Writes all collected alerts in one save under the "ServerAlerts" resource name.
        RPTWorkspaceLoader.getInstance().saveWorkspace(schema, "ServerAlerts", saved);
    }

    Component getPagePanel() {
        return rootPanel;
    }

    int getPageCount() {
        return pageComponents.size();
    }

    int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows a wait cursor while the page validates, because validation may take time. It needs
     * wizardDialog to be set.
     */
    private boolean isCurrentPageValid() {
        wizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        boolean valid = pages[currentPage].isValidData();
        wizardDialog.setCursor(Cursor.getDefaultCursor());
        return valid;
    }

    /**
     * The target index is normally the current page plus or minus one from Back or Next, or 0 from
     * "run again". The side-effect blocks below run only when moving forward from a given page,
     * and currentPage changes only at the end.
     */
    void setCurrentPage(int pageIndex) {

        // Only forward moves are validated. An invalid page keeps the wizard where it is, while
        // Back is always allowed.
        if (currentPage < pageIndex) {
            if (!isCurrentPageValid()) {
                return;
            }
        }


        // Leaving the user step forward passes the chosen source user and workspace to the source
        // page.
        if (currentPage == USER_PAGE_INDEX && pageIndex > currentPage) {

            String sourceUserId = userToTakeFromPage.getSourceUserId();
            String sourceWorkspace = userToTakeFromPage.getSourceWorkspaceName();

            // True when no source user is chosen, or the source is the current user's own current
            // workspace. For example, taking from another user, or from another of one's own
            // workspaces, gives false.
            boolean isCurrentDir = !(sourceUserId != null && (!sourceUserId.equals(GlobalSystem.getUserId()) || !UtilityFunctions.eq(sourceWorkspace, RPTWorkspaceManager.getInstance().getCurrentWorkspaceName())));

            sourcePage.applyUserSourceSelection(sourceUserId, sourceWorkspace);

            // The "user preferences" resource can be pushed only from one's own current workspace.
            // In every other case it is deselected and disabled.
            if (isCurrentDir) {
                AbstractButton base = sourcePage.getButtonByWorkspaceResourceType("user preferences");
                if (base != null) {
                    base.setEnabled(true);
                }
            } else {
                AbstractButton base = sourcePage.getButtonByWorkspaceResourceType("user preferences");
                if (base != null) {
                    base.setSelected(false);
                    base.setEnabled(false);
                }
            }
        }

        // Leaving the source step forward passes the chosen resource type to the destination and
        // users pages, then activates the users page with both pages.
        if (currentPage == SOURCE_PAGE_INDEX && pageIndex > currentPage) {
            RPTWorkspaceSharingConfig.ResourceType type = sourcePage.getResourceType();
            destinationPage.setResourceType(type);
            usersToPushPage.setResourceType(type);
            usersToPushPage.pageActivated(sourcePage, destinationPage);
        }

        // Leaving the users step forward gives the destination page the combined user and group
        // ids and the parent frame name.
        if (currentPage == USERS_TO_PUSH_PAGE_INDEX && pageIndex > currentPage) {
            //apply the list of users to destination page
            wizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            destinationPage.applySourceSelection(UtilityFunctions.uniteArrays(usersToPushPage.getUserIds(), usersToPushPage.getGroupIds()), sourcePage.getCurrenteditor());
            destinationPage.setParentFrameName(parentFrameName);
            wizardDialog.setCursor(Cursor.getDefaultCursor());
        }


        boolean destinationPageApplicable = usersToPushPage.isDestinationPageApplicable();
        // The destination step is skipped when either page reports it does not apply: going
        // forward, 2 becomes 4, and going back from the finish page, 4 becomes 2.
        if (pageIndex == DESTINATION_PAGE_INDEX && (!destinationPageApplicable || !destinationPage.isDestinationPageApplicable())) {
            if (currentPage < pageIndex) {
                pageIndex++;
            } else {
                pageIndex--;
            }
        }


        // Reached only on a forward move onto the finish page, and only for resource types other
        // than "workspace".
        if (currentPage < pageIndex && pageIndex == FINISH_PAGE_INDEX) {
            //check for the save here
            if (!sourcePage.getResourceType().getResourceTypeName().equals("workspace")) {
                String[] usersToPush = usersToPushPage.getUserIds();
                String currentUserId = GlobalSystem.getUserId();

                // If the current user is among the target users, the current workspace may have
                // unsaved edits that the push would overlay.
                if (UtilityFunctions.indexOfInArray(currentUserId, usersToPush) >= 0) {
                    //if the user is still in the users to push list,
                    //a different workspace than the current one may have been assigned,
                    //so the current workspace is saved only if it is the destination.

                    if (!workspaceSaved) {
                        Map<String, String> userToDestWorkspaceMap = destinationPage.getUserToWorkspaceNameMap();
                        String currentWorkspName = RPTWorkspaceManager.getInstance().getCurrentWorkspaceName();
                        // The save is offered only when the current user's mapped destination is
                        // the workspace that is open now. reloadRequired is set before asking, so
                        // it stays set even if the answer is No.
                        if (userToDestWorkspaceMap.get(currentUserId).equals(currentWorkspName)) {
                            reloadRequired = true;
                            int button = JOptionPane.showConfirmDialog(getPagePanel(), "OK to save current workspace?\nWorkspace will be reloaded when the push is complete.",
                                    "Saving", JOptionPane.YES_NO_OPTION);
                            if (button == JOptionPane.YES_OPTION) {
                                if (getPagePanel() instanceof VSDIMenuConfigurableFrame) {
                                    ((VSDIMenuConfigurableFrame) getPagePanel()).setWaitStatus("Saving a workspace...", true);
                                }
                                RPTWorkspaceManager.getInstance().saveCurrentWorkspace(false);
                                // Marks the save as done so that going back and forward again does
                                // not ask a second time in this run.
                                workspaceSaved = true;
                                if (getPagePanel() instanceof VSDIMenuConfigurableFrame) {
                                    ((VSDIMenuConfigurableFrame) getPagePanel()).setReadyStatus();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Entering the finish page prepares both pages' content and then gives the finish page a
        // summary. The content text is passed only when the destination step applies.
        if (currentPage < pageIndex && pageIndex == FINISH_PAGE_INDEX) {
            sourcePage.prepareContent();
            destinationPage.prepareContent();
            List<String> sourceNames = new ArrayList<String>();
            for (int i = 0; i < sourcePage.getTotalContentCount(); i++) {
                sourceNames.add(sourcePage.getContentUserFriendlyNameAt(i));
            }

            String sourceLocText = sourcePage.getLocationText();
            String destLocText = destinationPage.getLocationText();

            finishPage.setPushingInformation(sourcePage.getResourceType().getName(),
                    sourcePage.getMainContentCount() > 1,
                    destinationPageApplicable ? sourcePage.getContentText() : null, sourceLocText, destLocText,
                    UtilityFunctions.uniteArrays(usersToPushPage.getUsersToPushEntireWorkspace(), usersToPushPage.getGroupsToPushEntireWorkspace()));
        }

        IRPTVWorkspaceSharingWizardPage currentPageContent = pages[pageIndex];
        titleLabel.setText(currentPageContent.getTitle());
        showPageComponent(pageComponents.get(pageIndex));
        // Revalidate and repaint are needed because the content component was swapped at runtime.
        rootPanel.revalidate();
        rootPanel.repaint();
        // Updated last, so the checks above compare the target with the page being left.
        currentPage = pageIndex;
    }

    private void showPageComponent(JComponent component) {

        // Removes the single previous page, if any, so the content panel never holds two pages.
        if (contentPanel.getComponentCount() > 0) {
            contentPanel.remove(contentPanel.getComponent(0));
        }

        contentPanel.add(component, BorderLayout.CENTER);
    }

    boolean shouldRunAgain() {
        return finishPage.shouldRunAgain();
    }

    /**
     * Stored here for the destination page, which receives it when leaving the users step. The
     * source page gets it immediately.
     */
    void setParentFrameName(String parentFrameName) {
        this.parentFrameName = parentFrameName;
        sourcePage.setParentFrameName(this.parentFrameName);

    }

    /**
     * The modal dialog around rootPanel. It adds Back and Next buttons, turns OK into Finish and
     * keeps button states in step with the wizard's current page.
     */
    private static class Dialog extends VOKCancelContainerDialog {
        private static final long serialVersionUID = 1L;
        private JButton backButton;
        private JButton nextButton;
        private RPTVWorkspaceSharingWizard wizard;
        private RPTVWorkspaceSharingWizard.PatchApplier patchApplier;

        public Dialog(RPTVWorkspaceSharingWizard wizard, RPTVWorkspaceSharingWizard.PatchApplier patchApplier) {
            super(VFrame.getTopmostFrame(), "Push Workspace Resource", true, wizard.getPagePanel());
            this.patchApplier = patchApplier;
            this.wizard = wizard;
            // A frame name is passed on only when the topmost frame is a persistable frame known
            // to the registry.
            if (VFrame.getTopmostFrame() instanceof IRPTPersistableFrame) {
                this.wizard.setParentFrameName(RPTFrameRegistry.getInstance().getFrameName((IRPTPersistableFrame) VFrame.getTopmostFrame()));
            }
            updateButtonStates();
            setBackground(Color.YELLOW);
        }

        @Override
        protected void prepare() {
            super.prepare();

            backButton = new JButton("<Back");
            // setCurrentPage may refuse the move or skip a page, so after each click the button
            // states are recomputed from the wizard's actual current page.
            backButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    wizard.setCurrentPage(wizard.getCurrentPage() - 1);
                    updateButtonStates();
                }
            });

            nextButton = new JButton("Next>");
            nextButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    wizard.setCurrentPage(wizard.getCurrentPage() + 1);
                    updateButtonStates();
                }
            });

            // Back and Next are inserted at positions 0 and 1, ahead of the buttons the base
            // dialog already placed.
            okButton_.setText("Finish");

            buttonsPanel_.add(backButton, 0);
            buttonsPanel_.add(nextButton, 1);
        }

        protected Border createContentBorder() {
            return BorderFactory.createEmptyBorder(0, 0, 0, 0);
        }

        @Override
        protected void doWhenOK() {
            // Finish is disabled and a wait cursor is shown while patches are pushed, so a second
            // click cannot start another push.
            okButton_.setEnabled(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            patchApplier.apply();
            setCursor(Cursor.getDefaultCursor());
            okButton_.setEnabled(true);
            // After a push the wizard either returns to the first step for another run or closes
            // through the base OK handling. Going to page 0 is a backward move, so no validation
            // or forward-only work runs.
            if (wizard.shouldRunAgain()) {
                wizard.setCurrentPage(USER_PAGE_INDEX);
                updateButtonStates();
            } else {
                super.doWhenOK();
            }
        }

        /**
         * With five pages, Back is enabled on pages 1 to 4, Next on pages 0 to 3 and Finish only
         * on page 4.
         */
        private void updateButtonStates() {
            int currentPage = wizard.getCurrentPage();
            int pageCount = wizard.getPageCount();

            backButton.setEnabled(currentPage > 0);
            nextButton.setEnabled(currentPage < pageCount - 1);

            // enable OK button only on the last page
            okButton_.setEnabled(currentPage == (pageCount - 1));
        }
    }

    /**
     * The callback that Dialog runs on Finish. performWizard supplies one that calls this wizard's
     * applyPatch.
     */
    abstract static class PatchApplier {
        abstract void apply();
    }


}
