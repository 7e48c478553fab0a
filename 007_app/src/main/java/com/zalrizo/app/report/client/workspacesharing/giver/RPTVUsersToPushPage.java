/*
 * Implements wizard page three, where destination users and groups are checked in an editable tree
 * and patch options are set with two checkboxes. isValidData requires at least one destination.
 * For resources other than "workspace", it checks which destinations lack a workspace and asks
 * whether to push the entire workspace to them, ignore them, or cancel. It stores four arrays that
 * later steps read through the getters, and it may pass the destinations on to the destination
 * page. setResourceType and pageActivated must be called before isValidData, because it reads
 * resourceType, srcPage_ and destinationPage.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingConfig;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.BooleanListState;
import com.zalrizo.view.util.VUserHierarchyTree;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class RPTVUsersToPushPage extends RPTVResourceSpecificPage implements IRPTVWorkspaceSharingWizardPage {

	private static final String permissionName = "PushWorkspaceUpdatesToGroups";
	private static final int pageNumber = 3;
	private static final String pushEntireWorkspaceOption = "Push entire workspace";
	private static final String ignoreOption = "Ignore";
	private static final String cancelOption = "Cancel";
	private RPTVUserSelectionTree userSelectionTree = new RPTVUserSelectionTree(permissionName);
	private RPTVPatchOptionPanel patchOptionPanel;
	private JPanel mainPanel;
	private RPTWorkspaceSharingConfig.ResourceType resourceType;
	RPTVSourcePage srcPage_;
	private RPTVDestinationPage destinationPage;
	
	/**
	 * These stay null until isValidData has stored them, which is why isDestinationPageApplicable
	 * checks for null.
	 */
	private String[] validatedGroups, entireWorkspaceGroups, validatedUsers, entireWorkspaceUsers;
	
	RPTVUsersToPushPage() {
		userSelectionTree.prepare();
		userSelectionTree.setExcludeCurrentUser(false);
		patchOptionPanel = new RPTVPatchOptionPanel();

		mainPanel = new JPanel(new BorderLayout(0, 5));
		mainPanel.add(new JScrollPane(userSelectionTree.getTree()), BorderLayout.CENTER);
		mainPanel.add(patchOptionPanel, BorderLayout.SOUTH);
	}
	
	@Override
	public JComponent getPageComponent() {
		return mainPanel;
	}

	@Override
	protected String getTitleText() {
		return "Select destination user(s)";
	}

	@Override
	protected int getPageNumber() {
        return pageNumber;
	}

	@Override
	public boolean isValidData() {

		String [] usersToPush = userSelectionTree.getSelectedUsers();
		String [] groupsToPush = userSelectionTree.getSelectedGroups();
		if (usersToPush.length == 0 && groupsToPush.length == 0) {
			JOptionPane.showMessageDialog(userSelectionTree.getTree(),
					"At least one destination user or group should be selected",
					"Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if ( !resourceType.getResourceTypeName().equals("workspace") ) {
		    // server alert sources skip the per-user workspace check
			ValidationResult validationResult = validateSelection(usersToPush, groupsToPush,
	                !(srcPage_.getSourceEditor() instanceof RPTVServerAlertSourceEditor));
	        if (validationResult == null) {
	            return false;
	        }
			validatedUsers = validationResult.getValidatedUsers();
			entireWorkspaceUsers = validationResult.getUsersToPushEntireWorkspace();
			validatedGroups = validationResult.getValidatedGroups();
			entireWorkspaceGroups = validationResult.getGroupsToPushEntireWorkspace();
			// When the destination page applies, it receives the union of validated users and
			// groups. If its editor is an in-frame editor, the parent check decides the result and
			// the empty check below is skipped.
			if (this.destinationPage.isDestinationPageApplicable() && ( validatedUsers.length > 0 || validatedGroups.length > 0 )) {
                                IRPTVWorkspaceResourceWizardEditor<?, ?> editor = this.destinationPage.getCurrenteditor();
				this.destinationPage.applySourceSelection(UtilityFunctions.uniteArrays(validatedUsers, validatedGroups), srcPage_.getCurrenteditor());
				if (editor instanceof IRPTInFrameResourceEditor) {
					return ((IRPTInFrameResourceEditor)editor).hasAppropriateParent(
							srcPage_.getCurrenteditor());
				}
				
			}
			
			// Reached, for example, when Ignore is chosen and every selected destination lacked a
			// workspace, which leaves all four arrays empty.
			if (validatedUsers.length == 0 && entireWorkspaceUsers.length == 0 && validatedGroups.length == 0 && entireWorkspaceGroups.length == 0) { 
	            JOptionPane.showMessageDialog(userSelectionTree.getTree(),
                        "No destination to push",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
	            return false;
	        }

		} else {
		    // Workspace resources take the selection as it is, with no per-destination check.
		    validatedUsers = usersToPush;
		    entireWorkspaceUsers = EmptyArrays.STRING_ARRAY;
		    validatedGroups = groupsToPush;
		    entireWorkspaceGroups = EmptyArrays.STRING_ARRAY;
		}
                return true;
        }

	/**
	 * Destinations whose taker workspace list is empty are collected (true for users, false for
	 * groups), and one dialog covers them all. Option 0 moves them into the entire-workspace
	 * arrays, option 2 returns null, and Ignore or closing the dialog (-1) leaves those arrays
	 * empty. They are removed from the validated lists in every case. For example, users {a,b}
	 * where b has no workspace give validated {a}, and entire {b} only after option 0.
	 */
	private ValidationResult validateSelection(String[] usersToCheck, String[] groupsToCheck, boolean doCheckWorkspace) {
        List<String> usersToPushEntire = new ArrayList<String>();
        if (doCheckWorkspace) {
            for (String userId : usersToCheck) {
                String [] workspacesForTaker = RPTSharingWorker.getInstance().getDestinationWorkspaceLister().
                getTakerWorkspaceNames(userId, true);
                if (workspacesForTaker.length == 0) {
                    usersToPushEntire.add(userId);
                }
            }
        }
        String [] entireWorkspaceUsers = EmptyArrays.STRING_ARRAY;
        String [] usersWithoutWorkspace = usersToPushEntire.toArray(new String [usersToPushEntire.size()]);

        List<String> groupsToPushEntire = new ArrayList<String>();
        for (String group : groupsToCheck) {
            String [] workspacesForTaker = RPTSharingWorker.getInstance().getDestinationWorkspaceLister().
                    getTakerWorkspaceNames(group, false);
            if (workspacesForTaker.length == 0) {
                groupsToPushEntire.add(group);
            }
        }
        String [] entireWorkspaceGroups = EmptyArrays.STRING_ARRAY;
        String [] groupsWithoutWorkspace = groupsToPushEntire.toArray(new String [groupsToPushEntire.size()]);

        if (usersToPushEntire.size() > 0 || groupsToPushEntire.size() > 0) {
            List<String> warningList = new ArrayList<String>(usersToPushEntire);
            warningList.addAll(groupsToPushEntire);
            int optionIndex = JOptionPane.showOptionDialog(userSelectionTree.getTree(),
                "Some destination users or groups do not have their own workspace: " +
                warningList.toString(),
                "Warning",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, new String [] {pushEntireWorkspaceOption, ignoreOption, cancelOption}, null);
            switch (optionIndex) {
                case 0: entireWorkspaceUsers = usersWithoutWorkspace;
                    entireWorkspaceGroups = groupsWithoutWorkspace;
                    break;
                case 2: return null;
            }
         }

        // Removes destinations without a workspace, whatever option was chosen.
        String [] validatedUsers = UtilityFunctions.excludeFromArray(usersToCheck, usersWithoutWorkspace);
        String [] validatedGroups = UtilityFunctions.excludeFromArray(groupsToCheck, groupsWithoutWorkspace);

        return new ValidationResult(validatedUsers, entireWorkspaceUsers, validatedGroups, entireWorkspaceGroups);
    }

    String [] getUserIds() {
		return validatedUsers;
	}

    String [] getGroupIds() {
        return validatedGroups;
    }
    
    @Override
	boolean isDestinationPageApplicable() {
		String [] userIds = getUserIds();
		String[] groupIds = getGroupIds();
		return userIds != null && userIds.length > 0 ||
			groupIds != null && groupIds.length > 0;
}

	@Override
	protected JComponent getPageComponent(
			IRPTVWorkspaceResourceWizardEditor<?, ?> editor) {
		return null;
	}

	@Override
	protected boolean isSource() {
		return false;
	}

	String [] getUsersToPushEntireWorkspace() {
        return entireWorkspaceUsers;
    }

	String [] getGroupsToPushEntireWorkspace() {
        return entireWorkspaceGroups;
    }

	RPTVPatchOptionPanel getPatchOptions() {
		return patchOptionPanel;
	}

	Collection< VUserHierarchyTree.User<BooleanListState> > getData() {
		return userSelectionTree.getData();
	}


	Set<String> getAllAvailableGroupsAndUsers() {
		return userSelectionTree.getAllAvailableGroupsAndUsers();
	}
	


	@Override
	protected void setResourceType(
			com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingConfig.ResourceType resourceType) {
		this.resourceType  = resourceType;
	}
	
    /**
     * Applies this page's destination permission outside any instance.
     */
    static String [] getPermissionedToPushGroups() {
        return RPTVUserSelectionTree.getPermissionedToPushGroups(permissionName);
    }

	/**
	 * Stores the source and destination pages that isValidData uses.
	 */
	void pageActivated(RPTVSourcePage srcPage_, RPTVDestinationPage destinationPage_) {
		this.srcPage_ = srcPage_;
		this.destinationPage = destinationPage_;
	}

	
	/**
	 * Holds what validateSelection produced: the destinations that have workspaces and those that
	 * receive the entire workspace.
	 */
	static class ValidationResult {
	    private String [] validatedUsers;
	    private String [] usersToPushEntireWorkspace;
	    private String [] validatedGroups;
	    private String [] groupsToPushEntireWorkspace;

        ValidationResult(String[] validatedUsers_, String[] usersToPushEntire_, String [] validatedGroups, String [] groupsToPushEntire) {
            this.validatedUsers = validatedUsers_;
            this.usersToPushEntireWorkspace = usersToPushEntire_;
            this.validatedGroups = validatedGroups;
            this.groupsToPushEntireWorkspace = groupsToPushEntire;
        }

        String[] getValidatedUsers() {
            return validatedUsers;
        }

        String[] getUsersToPushEntireWorkspace() {
            return usersToPushEntireWorkspace;
        }

        String[] getValidatedGroups() {
            return validatedGroups;
        }

        String[] getGroupsToPushEntireWorkspace() {
            return groupsToPushEntireWorkspace;
        }
	}

    /**
     * Two checkboxes whose states are read through getPatchOptions.
     */
    static class RPTVPatchOptionPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private JCheckBox mandatoryCheckBox = new JCheckBox("Mandatory");
		private JCheckBox alertImmediatelyCheckBox = new JCheckBox("Alert immediately");

		RPTVPatchOptionPanel() {
			setLayout(new GridBagLayout());
			add(mandatoryCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			add(alertImmediatelyCheckBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		}
		
		boolean isManadatory() {
			return mandatoryCheckBox.isSelected();
		}
		
        boolean alertImmediately() {
            return alertImmediatelyCheckBox.isSelected();
        }
	}

}
