/*
 * Swing dialog for creating or editing a security group. It has a General tab of text fields,
 * Members and Member Of tabs built on dual source/target tables, and a Permissions tab that splits
 * a permission dual table from a parameter editor. Entries in every table carry a one-letter
 * prefix ('G' group, 'U' user, 'P' permission) that is stripped before any call to the admin
 * assistant. Table and key listeners set the shared dirty flag and recompute the removable flags
 * of the membership tables. OK and Apply run saveGroup, which either creates the group or updates
 * it, then writes memberships and permissions and refreshes the tree panel.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IRequiredParameterContainer;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VChangePasswordDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for creating and managing group properties/data
 * Uses VPermissionParametersPanel
 */
public class VSecurityAdminViewGroupDialog extends VDialog {

	private static final long serialVersionUID = 1L;

	public static final String USER_PREFERENCES_ACCESS_KEY =
		"SecurityAdminViewGroupDialogExpandingHistory";
	/**
	 * Tab indices follow the order in which initComponents adds the tabs: General 0, Members 1,
	 * Member Of 2, Permissions 3; changing that order means changing these values.
	 */
	public static final int MEMBER_OF_PANEL_INDEX = 2;
	public static final int PERMISSIONS_PANEL_INDEX = 3;
	/**
	 * Joined with the dialog title to form the preference key for the divider position, e.g.
	 * "SPLIT_VALUE" + "Edit Group" gives "SPLIT_VALUESPLIT_VALUE"-free key "SPLIT_VALUEEdit
	 * Group".
	 */
	private static final String SPLIT_VALUE_KEY = "SPLIT_VALUE";

	/////////////////////////////
	// Data members
	/////////////////////////////

	// Administration Assistant instance
	private IAdminAssistant adminAssistant = null;
	// Tree and table panel holding the security data
	private VSecurityAdminTreeTablePanel treeTablePanel = null;
	// Initial group members
	private String[] membersTargetData = null;
	// Initial groups this group is member of
	private String[] memberOfTargetData = null;
	// Group's permissions
	private String[] permissionsTargetData = null;
	// Permission set
	private HashMap<String, BasePermission> permissionsByKey = null;
	// Current group password
	private String password = "";

	// Dirty flag
	private boolean dirty = true;

	JPanel mainPanel = new JPanel();
	BorderLayout mainPanelBorderLayout = new BorderLayout();
	JTabbedPane tabbedPane = new JTabbedPane();
	JPanel generalPanel = new JPanel();
	BorderLayout generalPanelBorderLayout = new BorderLayout();
	JPanel northGeneralPanel = new JPanel();
	VSecurityAdminDualTablePanel memberOfPanel
		= new VSecurityAdminDualTablePanel();
	VSecurityAdminDualTablePanel membersPanel
		= new VSecurityAdminDualTablePanel();
	VSecurityAdminDualTablePanel permissionsPanel
		= new VSecurityAdminDualTablePanel();
	VSplitPane permissionsSplitPane
		= new VSplitPane();
	VPermissionParametersPanel permissionsParametersPanel
		= new VPermissionParametersPanel();
	GridBagLayout northGeneralPanelGridBagLayout = new GridBagLayout();
	JLabel createInLabel = new JLabel();
	JLabel groupNameLabel = new JLabel();
	private JTextField groupNameTextField = new JTextField();
	/**
	 * Original name given through setGroupName. It is compared with the text field to detect a
	 * rename, and it is set back to null after every successful save.
	 */
	private String groupName;

	JLabel descriptionLabel = new JLabel();
	JTextField descriptionTextField = new JTextField();
	JLabel companyLabel = new JLabel();
	JTextField companyTextField = new JTextField();
	JLabel managedByLabel = new JLabel();
	JTextField managedByTextField = new JTextField();
	JLabel contactLabel = new JLabel();
	JTextField contactTextField = new JTextField();

	JPanel firstHorizontalPanel = new JPanel();
	JSeparator secondSeparator = new JSeparator();
	JSeparator firstSeparator = new JSeparator();
	Icon createInIcon = VUtilityFunctions.loadImageIcon(VSecurityAdminView.class, "images/EditGroup.gif", 16, 16);

	// Buttons panel
	VEqualSizeButtonPanel buttonsPanel;

	// Buttons
	JButton okButton;
	JButton cancelButton;
	JButton applyButton;

	/**
	 * Attached to the parameters table only while exactly one permission row is selected;
	 * updatePermissionParameters detaches it while it fills the table and attaches it again
	 * afterwards.
	 */
	TableModelListener parametersTableModelListener = null;
	/**
	 * Created in prepare; the tab change listener swaps these two onto the target table of
	 * whichever membership tab is shown.
	 */
	TableModelListener memberOfTableModelListener;
	TableModelListener membersTableModelListener;
	/**
	 * Re-entry guard for refreshRemovable while that method is updating the passive panel.
	 */
	boolean isCheckingInProgress = false;

	/**
	 * Raised while saveChangedPermissions writes the stored parameters back, so the table events
	 * this causes return at once instead of saving again.
	 */
	private boolean suppressPermissionUpdates;

	/////////////////////////////
	// Methods
	/////////////////////////////

	/**
	 * Constructor
	 * @param owner Dialog owner
	 * @param title Dialog title
	 * @param modal Is dialog modal
	 */
    public VSecurityAdminViewGroupDialog(
		java.awt.Frame owner,
		String title,
		boolean modal,
		IAdminAssistant adminAssistant,
		VSecurityAdminTreeTablePanel treeTablePanel) {
	    // Errors thrown while building or loading the UI are printed and not rethrown, so the
	    // caller always gets a dialog even if it is only partly set up.
	    super(owner, title, modal);
	    this.adminAssistant = adminAssistant;
	    this.treeTablePanel = treeTablePanel;
        try
        {
	        // initComponents registers the tab listener that uses the membership listeners;
	        // prepare then loads the tables (the name field is still empty at this point) and
	        // creates those listeners before any tab change can fire.
	        initComponents();
	        prepare();
	    }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

	/**
	 * Should run before setGroupProperties, because every loader reads the group name from the
	 * text field. The members panel gets this name as its control object in group mode.
	 */
	public void setGroupName(String groupName) {
		groupNameTextField.setText(groupName);
		this.groupName = groupName;
		membersPanel.setMode(VSecurityAdminDualTablePanel.GROUP_MODE);
		membersPanel.setControlObject(groupName);
	}

	/**
	 * Sets groups's properties
	 * @param properties Group's properties configurator
	 */
	public void setGroupProperties(Configurator<?, ?> properties) {
    	setGroupProperties(properties, false);
	}


	/**
	 * Sets groups's properties
	 * @param properties Group's properties configurator
	 */
	public void setGroupProperties(Configurator<?, ?> properties, boolean newGroup) {
		// The stored password value is kept exactly as loaded and handed back unchanged by
		// getGroupProperties; only a new group gets a freshly encrypted one.
		password = properties.getPropertyStringValue("password", "");
        descriptionTextField.setText(properties.getPropertyStringValue("description", ""));
        companyTextField.setText(properties.getPropertyStringValue("company", ""));
        contactTextField.setText(properties.getPropertyStringValue("contact", ""));
        managedByTextField.setText(properties.getPropertyStringValue("managedBy", ""));
        // The name stays editable only for a new group. saveGroup, loadMemberOfData and
        // addGroupMemberships treat an enabled field as the new-group case.
        groupNameTextField.setEnabled(newGroup);

      	// The members table has to be loaded before the Member Of table, because loadMemberOfData
      	// finishes by recomputing removable flags from both tables.
      	loadMembersData(newGroup);
      	loadMemberOfData();
   		loadPermissionsData();
		// Cleared last, so any listener that fired while the tables were being loaded does not
		// leave the dialog marked as changed.
		dirty = false;
	}

	/**
	 * Gets group's properties
	 * @return Groups's properties configurator
	 */
	public Configurator<String, String> getGroupProperties() {

        Configurator<String, String> properties = new Configurator<String, String>();

        properties.setPropertyValue("password", password);
        properties.setPropertyValue("description", descriptionTextField.getText());
        properties.setPropertyValue("company", companyTextField.getText());
        properties.setPropertyValue("contact", contactTextField.getText());
        properties.setPropertyValue("managedBy", managedByTextField.getText());

		String[] newMembers = membersPanel.getTargetData();

		// All members will be assigned to users property and all sub-
		// groups will be assigned to groups property
		ArrayList<String> groups = new ArrayList<String>();
		ArrayList<String> users = new ArrayList<String>();

		for(int i = 0; i < newMembers.length; ++i) {
			// Splits on the prefix and drops it: "Gstaff" goes to groups as "staff" and "Uuser1"
			// goes to users as "user1". Any prefix other than 'G' counts as a user.
			if (newMembers[i].charAt(0) == 'G') groups.add(newMembers[i].substring(1, newMembers[i].length()));
			else users.add(newMembers[i].substring(1, newMembers[i].length()));
		}

		String[] newUsers = users.toArray(new String[users.size()]);
		String[] newGroups = groups.toArray(new String[groups.size()]);

		// Both lists are sorted, so the stored property does not depend on the order of rows in
		// the table.
		Arrays.sort(newUsers);
		Arrays.sort(newGroups);

        properties.setPropertyValue("users", newUsers);
        properties.setPropertyValue("groups", newGroups);

		return properties;
	}


    private void initComponents() throws Exception
    {
		// Set Dialog's layers
        mainPanel.setLayout(mainPanelBorderLayout);
        northGeneralPanel.setLayout(northGeneralPanelGridBagLayout);
        generalPanel.setLayout(generalPanelBorderLayout);

		// Group name
		groupNameLabel.setDisplayedMnemonic('G');
		groupNameLabel.setLabelFor(groupNameTextField);
		groupNameLabel.setText("Group name:");
		groupNameTextField.setColumns(20);

		// Group's description field
        descriptionLabel.setDisplayedMnemonic('D');
        descriptionLabel.setLabelFor(descriptionTextField);
        descriptionLabel.setText("Description:");

        // Group's company name field
        companyLabel.setDisplayedMnemonic('P');
        companyLabel.setLabelFor(companyTextField);
        companyLabel.setText("Company:");

        // Group's administrator field
        managedByLabel.setDisplayedMnemonic('M');
        managedByLabel.setLabelFor(managedByTextField);
        managedByLabel.setText("Managed by:");

        // Contact info field
        contactLabel.setDisplayedMnemonic('E');
        contactLabel.setLabelFor(contactTextField);
        contactLabel.setText("Contact:");

   		// Set dialog's and tabbed pane borders
        generalPanel.setBorder(
        	BorderFactory.createEmptyBorder(5, 10, 5, 10));
		tabbedPane.setBorder(
			BorderFactory.createEmptyBorder(5, 5, 0, 5));

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		// Creation in path label
		createInLabel.setIcon(createInIcon);

        // Ok button
        okButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
            JButton.class.getName());
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e){
    	        okButton_actionPerformed(e);
        	}
	    });
        setDefaultButton(okButton);

        // Cancel button
        cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
            JButton.class.getName());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e){
    	        cancelButton_actionPerformed(e);
        	}
	    });
        setCancelButton(cancelButton);
        // Closing the window goes through the cancel handler, so it leaves modalResult_ set to
        // CANCEL and disposes the dialog.
        addWindowListener(new WindowAdapter(){
	        public void windowClosing(WindowEvent e){
    	        cancelButton_actionPerformed(new ActionEvent(e.getSource(), e.getID(), cancelButton.getActionCommand()));
        	}
	    });

	    // Apply button
	    applyButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
	    	JButton.class.getName());
	    applyButton.setText("Apply");
	    applyButton.addActionListener(new ActionListener(){
            @Override
	        public void actionPerformed(ActionEvent e){
    	        applyButton_actionPerformed(e);
        	}
	    });

	    // Add buttons to equal size buttons panel
	    buttonsPanel = new VEqualSizeButtonPanel
	    	(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
	    buttonsPanel.addButton(okButton);
	    buttonsPanel.addButton(cancelButton);
	    buttonsPanel.addButton(applyButton);

	    mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

	    // Add tabbed pane
        mainPanel.add(tabbedPane, BorderLayout.CENTER);

		// Add General tab contents
		generalPanel.add(northGeneralPanel, BorderLayout.NORTH);

		// Add General tab contents
        northGeneralPanel.add(groupNameLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        northGeneralPanel.add(groupNameTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        northGeneralPanel.add(descriptionTextField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        northGeneralPanel.add(companyLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(companyTextField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(managedByLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        northGeneralPanel.add(
        	managedByTextField, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(contactLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(
        	contactTextField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0), 0, 0));

        northGeneralPanel.add(secondSeparator, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        northGeneralPanel.add(firstSeparator, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        northGeneralPanel.add(createInLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));

		// Init membersOf panel and membersin panel
		memberOfPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		membersPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Init permission panel
		permissionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Set split pane attributes
		permissionsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		permissionsSplitPane.setTopComponent(permissionsPanel);
		permissionsSplitPane.setBottomComponent(permissionsParametersPanel);

		// Add tabs
        tabbedPane.add(generalPanel, "General");
		tabbedPane.add(membersPanel, "Members");
		tabbedPane.add(memberOfPanel, "Member Of");
		tabbedPane.add(permissionsSplitPane, "Permissions");

		// Only the membership table on the visible tab keeps its listener, so edits on the Members
		// tab and on the Member Of tab each trigger their own refresh order.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				switch (tabbedPane.getSelectedIndex()) {
					case 1:
						memberOfPanel.getTargetTable().getModel()
						  .removeTableModelListener(memberOfTableModelListener);
						membersPanel.getTargetTable().getModel()
						  .addTableModelListener(membersTableModelListener);
            			break;

					case MEMBER_OF_PANEL_INDEX:
						membersPanel.getTargetTable().getModel()
						  .removeTableModelListener(membersTableModelListener);
						memberOfPanel.getTargetTable().getModel()
						  .addTableModelListener(memberOfTableModelListener);
            			break;

					case PERMISSIONS_PANEL_INDEX:
						// On the Permissions tab, a renamed existing group gets its parameter view
						// rebuilt so that the selected permission is shown copied to the new name.
						if (groupName != null && !groupNameTextField.getText().equals(groupName))
                            updatePermissionParameters();
            			break;

					default:
				}

				if (tabbedPane.getSelectedIndex() == 1) {
					memberOfPanel.getTargetTable().getModel()
					  .removeTableModelListener(memberOfTableModelListener);
					membersPanel.getTargetTable().getModel()
					  .addTableModelListener(membersTableModelListener);
				} else if (tabbedPane.getSelectedIndex() == MEMBER_OF_PANEL_INDEX) {
					membersPanel.getTargetTable().getModel()
					  .removeTableModelListener(membersTableModelListener);
					memberOfPanel.getTargetTable().getModel()
					  .addTableModelListener(memberOfTableModelListener);
				}
			}
		});
    }

	/**
	 * Runs once from the constructor. It loads all three tables with whatever the name field
	 * holds, then creates the listeners. The two membership listeners are not attached here; the
	 * tab change listener attaches them.
	 */
	protected void prepare() {

		loadMembersData(false);
      	loadMemberOfData();
   		loadPermissionsData();

		parametersTableModelListener =
		new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				saveChangedPermissions();
			}
		};

		// A change in Member Of recomputes the cross-panel flags in both directions, then adds the
		// parent and nested group restrictions on top of them.
		memberOfTableModelListener = new TableModelListener() {
		   	public void tableChanged(TableModelEvent e) {
		       	dirty = true;
		       	refreshRemovable(true);
		       	refreshRemovable(false);
		     	refreshMembersRemovable();
		     	refreshMemberOfRemovable();
		   	}
	    };

		// The permissions target table keeps this listener for the life of the dialog. It only
		// marks the dialog dirty, so savePermissions later writes the whole target list.
		permissionsPanel.getTargetTable().getModel().addTableModelListener(
			new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
		       		dirty = true;
		 		}
			}
		);

		// Same work as the Member Of listener, with the two cross-panel passes in the opposite
		// order.
		membersTableModelListener = new TableModelListener() {
	        public void tableChanged(TableModelEvent e) {
           		dirty = true;
				refreshRemovable(false);
				refreshRemovable(true);
				refreshMemberOfRemovable();
				refreshMembersRemovable();
	        }
	    };

		// Each of the five text fields marks the dialog dirty on a typed character, so edits to
		// the General tab make saveGroup run its update path.
		groupNameTextField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				dirty = true;
			}
		});

		descriptionTextField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				dirty = true;
			}
		});

		companyTextField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				dirty = true;
			}
		});

		managedByTextField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				dirty = true;
			}
		});

		contactTextField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				dirty = true;
			}
		});
	}

	/**
	 * Refreshes list of removable items
	 */
	private void refreshRemovable(boolean membersOf) {
		// With membersOf true, the active panel is Member Of and the passive panel is Members
		// (false swaps them). Every group in the active target table gets a flag that is true
		// unless the same prefixed name is in the passive source table. Example: Member Of target
		// holds "Gadmins" and Members source also holds "Gadmins", so the Members panel gets
		// {Gadmins=false}. A fresh map replaces the passive panel's flags each time.
		if (!isCheckingInProgress) {

			isCheckingInProgress = true;

			HashMap<String, Boolean> map = new HashMap<String, Boolean>();

			VSecurityAdminDualTablePanel activePanel = membersOf ? memberOfPanel : membersPanel;
			VSecurityAdminDualTablePanel passivePanel = membersOf ? membersPanel : memberOfPanel;

			DefaultTableModel activeModel = (DefaultTableModel) activePanel.getTargetTable().getModel();
			DefaultTableModel passiveModel = (DefaultTableModel) passivePanel.getSourceTable().getModel();

			for (int i = 0; i < activeModel.getRowCount(); ++i) {
				String name = (String) activeModel.getValueAt(i, 0);
				if (name != null && name.charAt(0) == 'G') {
					boolean contains = false;
					for (int j = 0; j < passiveModel.getRowCount(); ++j) {
						String otherName = (String) passiveModel.getValueAt(j, 0);
						if (otherName.charAt(0) == 'G' && otherName.equals(name)) {
							contains = true;
							break;
						}
					}

					map.put(name, new Boolean(!contains));
				}
			}

			passivePanel.setRemovable(map);
		}

		// Reset after both branches, so the guard only blocks a call made while the loop above is
		// running.
		isCheckingInProgress = false;
	}

	/**
	 * Refresh parents
	 */
	private void refreshMembersRemovable() {
		// Adds to the Members panel's existing flags instead of replacing them. For every group in
		// the Member Of target, each of its parent groups is marked not removable. Example: target
		// "Gstaff" whose parents are ["all"] adds Gall=false.
		HashMap<String, Boolean> map = membersPanel.getRemovable();
		DefaultTableModel activeModel = (DefaultTableModel) memberOfPanel.getTargetTable().getModel();
		for (int i = 0; i < activeModel.getRowCount(); ++i) {
			String groupName = (String) activeModel.getValueAt(i, 0);
			ArrayList<String> parents = new ArrayList<String>();
			treeTablePanel.getTreeAndTableModel().getParentGroups(groupName.substring(1), parents);

			for (int j = 0; j < parents.size(); ++j) {
				map.put('G' + parents.get(j), new Boolean(false));
			}
		}

		membersPanel.setRemovable(map);
	}

	/**
	 * Refresh parents
	 */
	private void refreshMemberOfRemovable() {
		// For every Members target entry, users included ("Uuser1" is looked up as "user1"), each
		// group that getNestedGroups returns is marked not removable in the Member Of panel, on
		// top of that panel's existing flags.
		HashMap<String, Boolean> map = memberOfPanel.getRemovable();
		DefaultTableModel activeModel = (DefaultTableModel) membersPanel.getTargetTable().getModel();
		for (int i = 0; i < activeModel.getRowCount(); ++i) {
			String groupName = (String) activeModel.getValueAt(i, 0);
			String[] parents = getNestedGroups(groupName.substring(1));

			for (int j = 0; j < parents.length; ++j) {
				map.put('G' + parents[j], new Boolean(false));
			}
		}

		memberOfPanel.setRemovable(map);
	}

	/**
	 * Recursive retrieving all groups to which passed group belongs
	 * to determine possible recursive dependencies
	 * @param group Group to be examined for nested groups to which
	 * it attaches
	 * @return Array of groups to which passed group is nested
	 */
	private String[] getNestedGroups(String group) {
		// Depth-first union: the direct list comes from getGroupsOfGroup, and each entry is
		// expanded by recursion. Example: if a lists b and b lists c, then a yields [b, c]. A
		// cycle in the model's group lists would recurse without end.
		String[] rootGroups = treeTablePanel.getTreeAndTableModel().getGroupsOfGroup(group);
		// The loop walks a copy of the direct list, so its length stays fixed while rootGroups is
		// replaced by the growing union.
		String[] clonedRootGroups = rootGroups.clone();

		for (int i = 0; i < clonedRootGroups.length; ++i) {
			rootGroups =
			  UtilityFunctions.uniteArrays(rootGroups,
			    getNestedGroups(clonedRootGroups[i]));
		}

		return rootGroups;
	}

	/**
	 * Validates group name
	 * @return True if group name is not empty, false otherwise
	 */
	private boolean validateGroupName() {

		// Only an empty field fails; a name made only of spaces passes this check.
		boolean result = false;

        if (!groupNameTextField.getText().isEmpty()) {
        	result = true;
        }

        if (!result) {
    	    JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
        		"Group name field is required.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        return result;
	}

	/**
	 * Load members panel data
	 */
	private void loadMembersData(boolean newGroup) {
		// Set dual tables' columns header names
		membersPanel.setSourceColumnNames("Groups & Users");
		membersPanel.setTargetColumnNames("Members", "");

		membersPanel.setRightButtons(false);

		ArrayList<String> membersSource = new ArrayList<String>();
		ArrayList<String> members = new ArrayList<String>();

		// For a new group every group goes to the source list. Otherwise the groups that
		// getGroupsOfGroup returns for the current name go to the target, the rest go to the
		// source, and the group itself is left out of both.
		String[] groups = treeTablePanel.getTreeAndTableModel().getGroups();

		if (newGroup) {
			for(String group: groups) {
				membersSource.add('G' + group);
			}
		} else {
			String[] currentGroups = treeTablePanel.getTreeAndTableModel().getGroupsOfGroup(groupNameTextField.getText());

			// Check that all groups except current group
			for (int i = 0; i < groups.length; ++i) {
				if (!groups[i].equals(groupNameTextField.getText())) {
					// Check that current group belongs to each group
					// If so add this group to parent groups list
					boolean contains = false;
					for (int j = 0; j < currentGroups.length; ++j) {
						if (currentGroups[j].equals(groups[i])) {
							contains = true;
							members.add('G' + groups[i]);
							break;
						}
					}

					if (!contains) membersSource.add('G' + groups[i]);
				}
			}
		}

		// Users follow the same split as groups, based on getUsersOfGroup for the current name.
		String[] users = treeTablePanel.getTreeAndTableModel().getUsers();

		if (newGroup) {
			for(String user: users) {
				membersSource.add('U' + user);
			}
		} else {
			String[] currentUsers =
			  treeTablePanel.getTreeAndTableModel().getUsersOfGroup(groupNameTextField.getText());

			for (int i = 0; i < users.length; ++i) {

				boolean contains = false;
				for (int j = 0; j < currentUsers.length; ++j) {
					if (currentUsers[j].equals(users[i])) {
						contains = true;
						members.add('U' + users[i]);
						break;
					}
				}

				if (!contains) membersSource.add('U' + users[i]);
			}
		}

		// A sorted copy of the initial member list, taken before the panel can be edited.
		membersTargetData = members.toArray(new String[members.size()]);

		Arrays.sort(membersTargetData);

		// Set dual tables content
		membersPanel.setSourceData(membersSource.toArray(new String[membersSource.size()]));
		membersPanel.setTargetData(membersTargetData);

		// Set removable list for members panel
		// Take only parent groups into account
		ArrayList<String> parents = new ArrayList<String>();
		// Parents of the current group start out marked not removable in the Members panel; this
		// fresh map replaces any earlier flags.
		treeTablePanel.getTreeAndTableModel().getParentGroups(groupNameTextField.getText(), parents);
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();

		for (int i = 0; i < parents.size(); ++i) {
			map.put('G' + parents.get(i), new Boolean(false));
		}

		membersPanel.setRemovable(map);
	}

	/**
	 * Load 'Member of...' panel data
	 */
	private void loadMemberOfData() {
		// Set dual tables' columns header names
		memberOfPanel.setSourceColumnNames("Groups");
		memberOfPanel.setTargetColumnNames("Member of Groups", "");

		memberOfPanel.setRightButtons(false);

		ArrayList<String> parentsSource = new ArrayList<String>();
		ArrayList<String> parents = new ArrayList<String>();

		String[] groups = treeTablePanel.getTreeAndTableModel().getGroups();

		// Check that all groups except current group
		for (int i = 0; i < groups.length; ++i) {
			if (!groups[i].equals(groupNameTextField.getText())) {
				// Check that current group belongs to each group
				// If so add this group to parent groups list
				boolean contains = false;
				String[] currentGroups = treeTablePanel.getTreeAndTableModel().getGroupsOfGroup(groups[i]);
				for (int j = 0; j < currentGroups.length; ++j) {
					if (currentGroups[j].equals(groupNameTextField.getText())) {
						contains = true;
						parents.add('G' + groups[i]);
						break;
					}
				}

				if (!contains) parentsSource.add('G' + groups[i]);
			}
		}

		// When an original name is set and the name field is still editable, that original name is
		// added as a selectable source group.
		if (groupName != null && groupNameTextField.isEnabled()) {
			parentsSource.add('G' + groupName);
		}

		// Baseline that removeGroupMemberships and addGroupMemberships compare the edited list
		// against.
		memberOfTargetData = parents.toArray(new String[parents.size()]);

		Arrays.sort(memberOfTargetData);

		// Set dual tables content
		memberOfPanel.setSourceData(parentsSource.toArray(new String[parentsSource.size()]));
		memberOfPanel.setTargetData(memberOfTargetData);

		// The cross-panel passes create new maps, so they must run before the parent and nested
		// passes, which add to the maps already in place.
		refreshRemovable(true);
		refreshRemovable(false);

		refreshMembersRemovable();
		refreshMemberOfRemovable();
	}

	/**
	 * Load permissions data
	 */
	private void loadPermissionsData() {
		// Set dual tables' columns header names
		permissionsPanel.setSourceColumnNames("Permissions");
		permissionsPanel.setTargetColumnNames("Group Permissions", "");

		permissionsPanel.setRightButtons(false);

		ArrayList<String> permissionsSource = new ArrayList<String>();
		ArrayList<String> targetPermissions = new ArrayList<String>();

		// Rebuilt on every load. Keys are 'P' + application + "." + permission id, e.g. app "crm"
		// with id "view" gives "Pcrm.view".
		permissionsByKey = new HashMap<String, BasePermission>();
		BasePermission[] permissions = treeTablePanel.getTreeAndTableModel().getAllPermissions();
		BasePermission[] groupPermissions = treeTablePanel.getTreeAndTableModel().getGroupPermissions(groupNameTextField.getText());
		// If the admin assistant call fails, the error is logged and the loop runs with this empty
		// array.
		BasePermission[] userPermissions = BasePermission.EMPTY_ARRAY;
        try {
            userPermissions = SecuritySystem.getInstance().getAdminAssistant().getPermissions(groupNameTextField.getText());
        } catch (SecurityAssistantException ex) {
            ViewSystem.getLogFacility().error().write(ex);
        }

		for (int i = 0; i < permissions.length; ++i) {
			String permissionId =
			  'P' +  permissions[i].getAppName() + "." + permissions[i].getPermissionId();

			// Check whether the group already has this permission
			boolean contains = false;
			for (int j = 0; j < groupPermissions.length; ++j) {
				if (groupPermissions[j].getAppName().equals(permissions[i].getAppName()) &&
				  groupPermissions[j].getPermissionId().equals(permissions[i].getPermissionId())) {
					contains = true;
					// The group's own instance replaces the generic one, so its stored parameters
					// are what the editor shows.
					permissions[i] = groupPermissions[j];
					break;
				}
			}

			if (!contains) {
				// For a permission the group lacks, a matching instance from the assistant's
				// getPermissions for this name is used instead, when there is one.
				for (int j = 0; j < userPermissions.length; ++j) {
					if (userPermissions[j].getAppName().equals(permissions[i].getAppName()) &&
					      userPermissions[j].getPermissionId().equals(permissions[i].getPermissionId())) {
						permissions[i] = userPermissions[j];
						break;
					}
				}
			}


			// Only permissions the group lacks appear in the source list, but every permission
			// gets an entry in permissionsByKey.
			if (!contains) permissionsSource.add(permissionId);

			// If permission has no parameters - use default ones
			if (permissions[i].getParameters() == null ||
					permissions[i].getParameters().getParameterCount() == 0) {

				IRequiredParameterContainer requiredParameterContainer =
					SecuritySystem.getInstance().getPermissionInfoRegistry().getPermissionInfoByClassName(
						permissions[i].getClass().getName()).getRequiredParameterContainer();

				ParameterContainer newParameterContainer = new ParameterContainer();

				// Copy only parameters which have non-null default values
				for (int j = 0; j < requiredParameterContainer.getParameterCount(); ++j) {
					Object parameterId = requiredParameterContainer.getParameterIdentifierAt(j);
					Object defaultValue = requiredParameterContainer.getParameterDefaultValue(parameterId);

					if (defaultValue != null) {
						newParameterContainer.addParameter(parameterId, requiredParameterContainer.getParameterClass(parameterId));
						newParameterContainer.setParameterValue(parameterId, requiredParameterContainer.getParameterDefaultValue(parameterId));
					}
				}

				// Create new permission with proper parameter container if needed
				if (newParameterContainer.getParameterCount() > 0) {
					permissions[i] = SecuritySystem.getInstance().getPermissionFactory().createPermission(
						permissions[i].getAppName(), permissions[i].getPermissionId(), newParameterContainer);
				}
			}

			permissionsByKey.put(permissionId, permissions[i]);
		}

		// The target list keeps the model's order of group permissions and is not sorted.
		for (int i = 0; i < groupPermissions.length; ++i) {
			String permissionId =
			  'P' + groupPermissions[i].getAppName() + "." +
			    groupPermissions[i].getPermissionId();

			targetPermissions.add(permissionId);
		}

		permissionsTargetData = targetPermissions.toArray(
			new String[targetPermissions.size()]);

		// Set dual tables content
		permissionsPanel.setSourceData(permissionsSource.toArray(new String[permissionsSource.size()]));
		permissionsPanel.setTargetData(permissionsTargetData);

		// Selection changes in the permissions target table drive the parameter editor.
		permissionsPanel.getTargetTable().getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updatePermissionParameters();
				}
			}
		);

		// Turn off parameters panel
		permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.DISABLED_MODE);
	}

    protected void updatePermissionParameters() {
		// Commits any unfinished cell edit first, so its value reaches the model before the editor
		// is cleared for the new selection.
		if (permissionsParametersPanel.getParametersTable().isEditing()) {
			permissionsParametersPanel.getParametersTable().getCellEditor().stopCellEditing();
		}

		// Turn on parameters panel
		if (permissionsPanel.getTargetTable().getSelectedRowCount() == 1) {
			// The listener is detached while the table is cleared and filled, so loading
			// parameters does not count as a user change.
			permissionsParametersPanel.getParametersTable().getModel()
			  .removeTableModelListener(parametersTableModelListener);

        	permissionsParametersPanel.clearParameters();
        	String permissionName =
        	  permissionsPanel.getTargetTable().getValueAt(
        	   permissionsPanel.getTargetTable().getSelectedRow(), 0).toString();

        	BasePermission permission =
	   		  permissionsByKey.get(permissionName);

	   		// The old name comes from the tree panel's current node, not from the text field or
	   		// the groupName field.
	   		String groupOldName = treeTablePanel.getTreeNode().getNodeName();
	   		String groupNewName = groupNameTextField.getText();

	   		// For a renamed group the permission shown is a copy made for the new name; the map
	   		// entry itself stays unchanged.
	   		if (groupName != null && !groupNewName.equals(groupName)) {
				permission = permission.copyToGroup(groupName, groupNewName);
			}

	   		permissionsParametersPanel.setPermission(permission,
	   		  groupOldName);

	   		// System permissions should not contain custom parameter set
	   		if (VSecurityUtilityFunction.getPermissionType(permission).equals(VSecurityUtilityFunction
                .CUSTOM_PERMISSION_TYPE)) {
	   			permissionsParametersPanel.setFixParameterSetMode(false);
	   			permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.ENABLED_MODE);
	   		} else {
	   			permissionsParametersPanel.setFixParameterSetMode(true);
	   			permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.ENABLED_MODE);
	   		}

			permissionsParametersPanel.getParametersTable().getModel()
			  .addTableModelListener(parametersTableModelListener);
		} else {
        	// With no row or several rows selected, the editor is cleared and disabled.
        	permissionsParametersPanel.clearParameters();
			// Turn off parameters panel
			permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.DISABLED_MODE);
		}
	}

	protected void saveChangedPermissions() {
		// Returns at once while the stored parameters are being restored below.
		if (suppressPermissionUpdates) return;

		if (permissionsPanel.getTargetTable().getSelectedRowCount() == 1) {
        	String permissionName =
        	  permissionsPanel.getTargetTable().getValueAt(
        	   permissionsPanel.getTargetTable().getSelectedRow(), 0).toString();

        	BasePermission permission =
	   		  permissionsByKey.get(permissionName);

	   		// Rebuilds the permission from the editor's current parameters through the factory. A
	   		// NonGrantedPermission result means the values were rejected.
	   		BasePermission newPermission =
				SecuritySystem.getInstance().getPermissionFactory().createPermission(
					permission.getAppName(),
					permission.getPermissionId(),
					permissionsParametersPanel.getParameters());	

			// Check if permissions were updated successfully
			if (!(newPermission instanceof NonGrantedPermission)) {
				permissionsByKey.put(permissionName, newPermission);
			} else {
				// On rejection the map keeps the old instance and the editor shows its parameters
				// again. The suppress flag stops the resulting table events from calling this
				// method again.
				JOptionPane.showMessageDialog(this, "Permission change cannot be applied", "Error", JOptionPane.ERROR_MESSAGE);
				suppressPermissionUpdates = true;
				permissionsParametersPanel.clearParameters();
				permissionsParametersPanel.setParameters(permissionsByKey.get(permissionName).getParameters());
				suppressPermissionUpdates = false;
			}
		} 

		// Set even when no single row is selected.
		dirty = true;
	}

	/**
	 * Removes this group from every baseline parent that is no longer in the target. Example:
	 * baseline ["Ga","Gb"] and target ["Gb","Gc"] removes it from "a" only.
	 */
	private void removeGroupMemberships() throws SecurityAssistantException {
        UserTicket invokerUserTicket = GlobalSystem.getUserTicket();
		String[] newMemberOfGroups = memberOfPanel.getTargetData();
		for (int i = 0; i < memberOfTargetData.length; ++i) {
			boolean remove = true;
			for (int j = 0; j < newMemberOfGroups.length; ++j) {
				if (memberOfTargetData[i].equals(newMemberOfGroups[j])) {
					remove = false;
					break;
				}
			}

			if (remove)
				adminAssistant.removeGroupFromGroup(invokerUserTicket,
					memberOfTargetData[i].substring(1, memberOfTargetData[i].length()),
				    groupNameTextField.getText());
		}
	}

	/**
	 * Every target group is added unless the name field is enabled with an original name set, in
	 * which case baseline entries are skipped. Continuing the example, "Gb" and "Gc" are both
	 * passed to addGroupToGroup.
	 */
	private void addGroupMemberships() throws SecurityAssistantException {
        UserTicket invokerUserTicket = GlobalSystem.getUserTicket();
		String[] newMemberOfGroups = memberOfPanel.getTargetData();
        for (int i = 0; i < newMemberOfGroups.length; ++i) {
        	boolean alreadyAssigned = false;
        	if (groupName != null && groupNameTextField.isEnabled()) {
	        	for (int j = 0; j < memberOfTargetData.length; ++j) {
	        		if (newMemberOfGroups[i].equals(memberOfTargetData[j])) {
	        			alreadyAssigned = true;
	        			break;
	        		}
			   }
	        }

        	if (!alreadyAssigned)
				adminAssistant.addGroupToGroup(invokerUserTicket,
					newMemberOfGroups[i].substring(1, newMemberOfGroups[i].length()),
				    groupNameTextField.getText());
		}

		// The sorted new list becomes the baseline, so a later Apply compares against what was
		// just saved.
		Arrays.sort(newMemberOfGroups);
		memberOfTargetData = newMemberOfGroups;
	}

	private void savePermissions() throws SecurityAssistantException {
		// Runs only when dirty, and then replaces the group's whole permission set with the target
		// table's entries, each looked up by its key.
		if (dirty) {
        	BasePermission[] permissions = null;
        	UserTicket invokerUserTicket = GlobalSystem.getUserTicket();
        	String[] permissionsNames = permissionsPanel.getTargetData();
			permissions = new BasePermission[permissionsNames.length];
			for (int i = 0; i < permissions.length; ++i) {
				permissions[i] = permissionsByKey.get(permissionsNames[i]);
		   		// While an original name is set, each permission is copied from that name to the
		   		// current field text before it is stored.
		   		if (groupName != null) {
		    		permissions[i] = permissions[i].copyToGroup(groupName, groupNameTextField.getText());
				}
			}

			adminAssistant.setGroupPermissions(
				invokerUserTicket,
				groupNameTextField.getText(),
				permissions);

			// The saved key list becomes the new baseline.
			permissionsTargetData = permissionsNames;
		}
	}

	/////////////////////////////
	// Event handling methods
	/////////////////////////////

	/**
	 * OK button action handler
	 */
	protected void okButton_actionPerformed(ActionEvent e) {

		// Check if required fields are filled
		if (validateGroupName()) {

			// The result is set before saving, so it stays OK even when the save fails and the
			// dialog remains open.
			modalResult_ = OK;

			if (saveGroup()) {
				// The dialog closes only after a successful save.
				setVisible(false);
				dispose();
			}
		}
	}

	/**
	 * Cancel button action handler
	 */
	protected void cancelButton_actionPerformed(ActionEvent e) {

		// The dialog is disposed without any save.
		modalResult_ = CANCEL;

		setVisible(false);
		dispose();
	}

	/**
	 * Apply button action handler
	 */
	protected void applyButton_actionPerformed(ActionEvent e) {

		// Check if required fields are filled
		if (validateGroupName()) {

			// Saves but leaves the dialog open; the baselines updated by the save make the next
			// Apply compare against this state.
			modalResult_ = OK;
			saveGroup();
		}
	}

	private boolean saveGroup() {
		// This local variable shadows the groupName field and holds the current text of the name
		// field.
		String groupName = groupNameTextField.getText();
		// Save/update group information
		try {

	        UserTicket invokerUserTicket = GlobalSystem.getUserTicket();

			String[] users = treeTablePanel.getTreeAndTableModel().getUsers();
			String[] groups = treeTablePanel.getTreeAndTableModel().getGroups();

			// The name counts as taken when any group or user matches it ignoring case, e.g.
			// "Staff" against an existing "staff".
			boolean uniq = true;
			Object[] alreadyExist =  UtilityFunctions.uniteArrays(groups, users);
			for(int i = 0; i < alreadyExist.length; i++) {
				if(((String)alreadyExist[i]).toUpperCase().equals(groupName.toUpperCase())) {
					uniq = false;
				}
			}

			// An editable name that clashes stops the save. A name with no clash always takes the
			// create path below, even for a group edited under a new name.
			if (groupNameTextField.isEnabled() && !uniq) {
				JOptionPane.showMessageDialog(
					VUtilityFunctions.getParentFrame(this),
					"Selected group/user is already exist.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (uniq) {
				// Get and encrypt a password for the new group
				VChangePasswordDialog pwdDialog = new VChangePasswordDialog(groupName,
    		   		null, VUtilityFunctions.getParentFrame(this), "Enter password for " + groupName, false) {

					private static final long serialVersionUID = 1L;

					public void saveSize(String key)
    	   		{
        		    super.saveSize("VChangePasswordDialog");
        		}

				public void restoreSize(String key)
    			{
        		    super.restoreSize("VChangePasswordDialog");
    			}
				};

		   		int modalResult = pwdDialog.showModal();

				// If the password prompt is cancelled, the method returns before anything is
				// created.
				if (modalResult != OK)
		  	   	  return false;

		  	   	Configurator<String, String> props = getGroupProperties();
		  	    try {
		       		// If encryption throws, the error is logged and password keeps its earlier
		       		// value from the loaded properties, or "" for a group with none.
		       		password = CryptUtilities.encryptLoginPassword(groupName, pwdDialog.getPassword());
		       	} catch (Exception e) {
		         	GlobalSystem.getLogFacility().error().write(e);
		       	}

	 			if (password != null) {
	     			props.setPropertyValue("password", password);
		   		}

				// The group is created first, then its folder "group_" + name under the home base.
				// A folder failure becomes a SecurityAssistantException and ends in the error
				// dialog, with the group already created.
				adminAssistant.createGroup(invokerUserTicket, groupName, props);

				String userHomeDir =
				  DirectorySystem.getUserHomeBase() + "/" + "group_" + groupName;
				try {
					SimpleDirectoryAccess.createFolder(userHomeDir);
				} catch (DirectoryException e) {
					GlobalSystem.getLogFacility().error().write(e);
					throw SecurityAssistantException.createErrorMessage(e.getMessage());
				}

				// Once more to save created group with password
				adminAssistant.createGroup(
					invokerUserTicket,
					groupName,
					getGroupProperties()
				);

				// After this the name is locked and later saves from this dialog take the update
				// path.
				groupNameTextField.setEnabled(false);
				addGroupMemberships();
			} else {
				// Old memberships are removed before the properties are updated and the new ones
				// added, so a parent kept in both lists is added again rather than lost.
				if (this.dirty) {
					// First of all remove group from all old groups and then
					// add group to new determined groups
					removeGroupMemberships();
					// Set new properties for existing group
					adminAssistant.setGroupProperties(
						invokerUserTicket,
						groupName,
						getGroupProperties()
					);

					addGroupMemberships();
				}
			}

			// Permissions are saved on both paths; savePermissions itself checks the dirty flag.
			savePermissions();
			// Invalidate tree and table to update info
			treeTablePanel.updateTreeAndTable();
			// Clear the original group name
			this.groupName = null;
		} catch(SecurityAssistantException e) {
			// Notify user if any error occurred
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
				"Couldn't store group: " + groupName + "\n"
			  	+ (e.getErrorMessage() == null ? e.getMessage() : e.getErrorMessage()), "Error",
				JOptionPane.ERROR_MESSAGE);

			// Terminate saving
			return false;
		}

		// When the members panel asks for an exit, the dialog's parent frame is disposed as well.
		if (membersPanel.isNeedExit()) {
			VUtilityFunctions.getParentFrame(this).dispose();
		}

		return true;
	}

	/**
	 * Selecting the tab fires the change listener, which attaches the Member Of table listener.
	 */
	public void activateMemberOfPanel() {
		tabbedPane.setSelectedIndex(MEMBER_OF_PANEL_INDEX);
	}

	/**
	 * Selecting the tab fires the change listener, which may rebuild the parameter view for a
	 * renamed group.
	 */
	public void activatePermissionsPanel() {
		tabbedPane.setSelectedIndex(PERMISSIONS_PANEL_INDEX);
	}

    /**
     * Each panel's settings are stored under its own prefix plus the dialog title. The divider
     * falls back to half the dialog height when no value is stored.
     */
    @Override
    protected void restoreSettings() {
		// Restore parameters panel settings
		permissionsParametersPanel.restoreSettings(getTitle());
		// Restore dual table panel settings
		memberOfPanel.restoreSettings("memberOf " + getTitle());
		membersPanel.restoreSettings("members " + getTitle());
		permissionsPanel.restoreSettings("permissions " + getTitle());
		// Restore split pane divider position
		int dividerLocation = UserPreferences.getInstance().getInt(SPLIT_VALUE_KEY + getTitle(), getHeight() / 2);
		permissionsSplitPane.setDividerLocation(dividerLocation, true);
    }

    /**
     * Uses the same keys as restoreSettings, so the title must not change between save and
     * restore.
     */
    @Override
    protected void saveSettings() {
		// Save divider location
		UserPreferences.getInstance().put(
			SPLIT_VALUE_KEY + getTitle(),
			new Integer(permissionsSplitPane.getDividerLocation()));
		// Save panel settings
		permissionsParametersPanel.storeSettings(getTitle());
		memberOfPanel.saveSettings("memberOf " + getTitle());
		membersPanel.saveSettings("members " + getTitle());
		permissionsPanel.saveSettings("permissions " + getTitle());
    }

    /**
	 * Test application entry point
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {

		try {
			// A failure to set the look and feel is ignored and the default stays in use.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception e) {
			;
		}

		VSecurityAdminViewGroupDialog d =
		 	new VSecurityAdminViewGroupDialog(null, "Edit Group", true, null, null);

       	Configurator<String, String> props = new Configurator<String, String>();
        props.put("description", "descr");
        props.put("company", "Pup & K");
        props.put("contact", "contact@company.example");
        props.put("managedBy", "me");
        d.setGroupProperties(props);

		d.showModal();

		System.exit(0);
	}
}
