/*
 * Implements wizard page one, where the source user or group is picked from a read-only tree and a
 * source workspace from a combo box. Each change of tree selection rebuilds the combo from the
 * workspace names that RPTSharingSchemaProvider lists for that user or group. When the source is
 * the logged-in user, the list also includes the current workspace. The constructor preselects the
 * logged-in user and the current workspace, and isValidData blocks moving on until a source, and
 * where needed a workspace, is chosen.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.workspacesharing.RPTDestinationWorkspaceLister;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingSchemaProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.view.VComboBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class RPTVUserToTakeFromPage extends RPTVResourceSpecificPage implements IRPTVWorkspaceSharingWizardPage {
	
	/**
	 * Permission that may restrict which groups the source tree offers.
	 */
	private static final String permissionName = "PushWorkspaceUpdatesFromGroups";
	private static final int pageNumber = 1;
	
	private RPTVUserSelectionTree userSelectionTree = new RPTVUserSelectionTree(permissionName);
    private JPanel workspaceSelectorPanel;
    private VComboBox<String> workspaceCombo;

	
    private JPanel mainPanel;

    RPTVUserToTakeFromPage() {
    	
        
        userSelectionTree.prepare();
        // Switches to the plain renderer and disables the toggle listeners, so the tree is used
        // only for single-node selection.
        userSelectionTree.setEditable(false);

        workspaceSelectorPanel = new JPanel(new GridBagLayout());
        workspaceCombo = new VComboBox<String>();

        workspaceSelectorPanel.add(
		         new JLabel("Workspace:"),
		         new GridBagConstraints(
		                 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		                 GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        workspaceSelectorPanel.add(
                workspaceCombo,
		         new GridBagConstraints(
		                 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                 GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        mainPanel = new JPanel(new BorderLayout(0, 5));
        mainPanel.add(new JScrollPane(userSelectionTree.getTree()), BorderLayout.CENTER);
        mainPanel.add(workspaceSelectorPanel, BorderLayout.SOUTH);
        
        // Runs before any node is selected, so the combo starts disabled.
        updateWorkspaceCombo();
        
		userSelectionTree.getTree().addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				updateWorkspaceCombo();
			}
		});

		
		// Selecting a node fires the listener above, which fills the combo for that user or group.
		userSelectionTree.setSelectedUserOrGroup(GlobalSystem.getUserId());
		
		// The current workspace is in the refreshed list when the logged-in user ended up
		// selected, because updateWorkspaceCombo adds it for that user.
		workspaceCombo.setSelectedItem(RPTWorkspaceManager.getInstance().getCurrentWorkspaceName());
    }
    
    @Override
    public boolean isValidData() {

        if (getSourceUserId() == null) {
            JOptionPane.showMessageDialog(userSelectionTree.getTree(),
                "Source user or group should be selected",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // A missing workspace is accepted only when the source is the logged-in user.
        if (getSourceWorkspaceName() == null && !getSourceUserId().equals(GlobalSystem.getUserId())) {
            JOptionPane.showMessageDialog(userSelectionTree.getTree(),
                "Source workspace name should be selected",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }
    
    @Override
    public JComponent getPageComponent() {
        return mainPanel;
    }

    @Override
    protected JComponent getPageComponent(IRPTVWorkspaceResourceWizardEditor<?, ?> editor) {
        return null;
    }

    @Override
    protected boolean isSource() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "Select source user and workspace";
    }

    @Override
    protected int getPageNumber() {
        return pageNumber;
    }

    String getSourceUserId() {
        TreePath treePath = userSelectionTree.getTree().getSelectionPath();
		// Returns null when no node is selected, and isValidData treats that as an error.
		return treePath != null ? userSelectionTree.getUserOrGroupFromNode(treePath.getLastPathComponent()) : null;
    }
    
    String getSourceWorkspaceName() {
        return (String) workspaceCombo.getSelectedItem();
    }
    

    private void updateWorkspaceCombo() {
		String sourceId = getSourceUserId();
		String [] workspaceNames = null;
		if (sourceId != null) {
                    workspaceCombo.setEnabled(true);
                    RPTSharingSchemaProvider rptSP = RPTSharingSchemaProvider.getInstance();
                    // Users and groups use different schemas to list their workspace names.
                    IUserActionResourceSchema schema = RPTDestinationWorkspaceLister.isUser(sourceId) ? rptSP.getSchemaNameToList(sourceId, null) : rptSP.getSchemaToListGroup(sourceId, null);
                    workspaceNames= schema.listAvailableNames();

                    if (sourceId.equals(GlobalSystem.getUserId())) {
		            // adding current workspace to list
		            String currentWS = RPTWorkspaceManager.getInstance().getCurrentWorkspaceName();
                        // The current workspace is added when absent. For example, names {"b","A"}
                        // with current "c" become {"A","b","c"} after the case-insensitive sort
                        // below.
                        if (UtilityFunctions.indexOfInArray(currentWS, workspaceNames) < 0) {
                            workspaceNames = UtilityFunctions.uniteArrays(workspaceNames, new String[]{currentWS});
                        }
                    }
        
                    Arrays.sort(workspaceNames, new Comparator<String>(){
                        @Override
                            public int compare(String o1, String o2) {
                                return o1.compareToIgnoreCase(o2);
                            }
                        });

                    // The old selection is read before the model is replaced and restored only if
                    // it is still listed. Otherwise DefaultComboBoxModel selects the first name.
                    String selectedName = getSourceWorkspaceName();
                    workspaceCombo.setModel(new DefaultComboBoxModel(workspaceNames));
                    if (workspaceNames.length > 0) {
                        if (UtilityFunctions.indexOfInArray(selectedName, workspaceNames) >= 0) {
                            workspaceCombo.setSelectedItem(selectedName);
                        }
                    } else {
                        // No workspaces leaves the combo disabled.
                        workspaceCombo.setEnabled(false);
                    }
            } else {
                workspaceCombo.setEnabled(false);
            }
	}

}
