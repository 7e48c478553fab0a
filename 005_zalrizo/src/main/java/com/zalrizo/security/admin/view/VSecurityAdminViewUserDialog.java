/*
 * Modal Swing dialog for creating, copying or editing one security user. It has a General tab of
 * profile fields, a Member Of tab that moves groups between an available list and a joined list,
 * and a Permissions tab whose selected row's parameters are edited in a lower panel. loadGroups
 * and loadPermissions read the tree-table model and the admin assistant into 'G'- and 'P'-prefixed
 * keys. saveUser writes the profile, permissions and group changes back through the admin
 * assistant, comparing against the baselines captured at load time. The shared state is the
 * changed flag, the membership baseline and permissionsByKey. Callers editing an existing user
 * call setUserName before setUserProperties, because both loaders match on the login field's text.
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
import com.zalrizo.security.permissions.util.StringWithList;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class VSecurityAdminViewUserDialog extends VDialog
{
    /**
     * Serialization version for this dialog.
     */
    private static final long serialVersionUID = 1L;
    public static final String USER_PREFERENCES_ACCESS_KEY = "SecurityAdminViewUserDialogExpandingHistory";
    /**
     * Tab indices follow the order tabs are added in initComponents: General is 0, Member Of is 1
     * and Permissions is 2.
     */
    public static final int MEMBER_OF_PANEL_INDEX = 1;
    public static final int PERMISSIONS_PANEL_INDEX = 2;
    /**
     * Prefix for the preference key that holds the permissions divider position; the dialog title
     * is appended to it.
     */
    private static final String SPLIT_VALUE_KEY = "SPLIT_VALUE";
    /**
     * Backend used for every create, update, membership and permission write in this dialog.
     */
    private IAdminAssistant adminAssistant = null;
    /**
     * Source of the user, group and permission lists, and of the tree node name passed to the
     * parameters panel.
     */
    private VSecurityAdminTreeTablePanel treeTablePanel = null;
    /**
     * True until setUserName is called or a user is created by saveUser. While true, the login can
     * be typed, an existing name is rejected, and every target group is added on save.
     */
    private boolean newUserMode = true;
    /**
     * Sorted 'G'-prefixed keys of the groups the user belonged to at load time, or after the last
     * save. saveGroups diffs against this to decide which groups to add and which to remove.
     */
    private String[] memberOfGroups = null;
    /**
     * 'P'-prefixed keys of the target permission list, as last loaded or last written by
     * savePermissions.
     */
    private String[] userPermissionKeys = null;
    /**
     * Maps each 'P' key, for example "Pcrm.read" for application "crm" and id "read", to the
     * permission instance currently edited for it. Rebuilt on every loadPermissions.
     */
    private HashMap<String, BasePermission> permissionsByKey = null;
    /**
     * Password value sent back in getUserProperties. It is loaded from the user's properties, or
     * replaced by the encrypted value entered when a user is created.
     */
    private String password = "";
    /**
     * Dirty flag. It starts true, is cleared at the end of setUserProperties, and is set again by
     * typing, by target-table changes and by parameter edits. savePermissions and the property
     * update in saveUser act only while it is true.
     */
    private boolean changed = true;
    JPanel mainPanel = new JPanel();
    BorderLayout mainPanelBorderLayout = new BorderLayout();
    JTabbedPane tabbedPane = new JTabbedPane();
    JPanel generalPanel = new JPanel();
    BorderLayout generalPanelBorderLayout = new BorderLayout();
    VSecurityAdminDualTablePanel memberOfPanel = new VSecurityAdminDualTablePanel();
    VSecurityAdminDualTablePanel permissionsPanel = new VSecurityAdminDualTablePanel();
    VSplitPane permissionsSplitPane = new VSplitPane();
    VPermissionParametersPanel permissionsParametersPanel = new VPermissionParametersPanel();
    JPanel firstHorizontalPanel = new JPanel();
    /**
     * Icon is resolved relative to VSecurityAdminView and scaled to 16 by 16 pixels.
     */
    Icon createInIcon = VUtilityFunctions.loadImageIcon(VSecurityAdminView.class, "images/EditUser.gif", 16, 16);
    VEqualSizeButtonPanel buttonsPanel;
    JButton okButton;
    JButton cancelButton;
    JButton applyButton;
    JTextField companyTextField = new JTextField();
    JLabel createInLabel = new JLabel();
    JTextField descriptionTextField = new JTextField();
    JSeparator firstSeparator = new JSeparator();
    JTextField initialsTextField = new JTextField();
    JLabel descriptionLabel = new JLabel();
    JSeparator secondSeparator = new JSeparator();
    JLabel contactLabel = new JLabel();
    JLabel initialsLabel = new JLabel();
    JTextField loginTextField = new JTextField();
    JTextField contactTextField = new JTextField();
    JLabel fullNameLabel = new JLabel();
    JLabel loginLabel = new JLabel();
    JLabel companyLabel = new JLabel();
    JPanel northGeneralPanel = new JPanel();
    JLabel telephoneLabel = new JLabel();
    JTextField fullNameTextField = new JTextField();
    JTextField telephoneTextField = new JTextField();
    GridBagLayout northGeneralPanelGridBagLayout = new GridBagLayout();
    /**
     * Created in prepare but attached to the parameters table only while a single permission is
     * shown, so that loading a permission into the table does not count as an edit.
     */
    TableModelListener parametersTableModelListener = null;
    /**
     * Re-entry guard. While true, saveChangedPermissions returns at once, so restoring parameters
     * after a rejected change does not trigger another save.
     */
    private boolean updatingParameters;


    public VSecurityAdminViewUserDialog(Frame owner, String title, boolean modal,
                                        IAdminAssistant adminAssistant,
                                        VSecurityAdminTreeTablePanel treeTablePanel)
    {
        // Components are built, listeners wired and the dialog packed in that order. Any exception
        // is only printed, which can leave the dialog partly built.
        super(owner, title, modal);

        this.adminAssistant = adminAssistant;
        this.treeTablePanel = treeTablePanel;

        try
        {
            initComponents();
            prepare();
            pack();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public void setUserName(String name)
    {
        // Edit mode for an existing user. Call this before setUserProperties, because loadGroups
        // and loadPermissions match memberships and permissions against this login text.
        loginTextField.setText(name);
        newUserMode = false;
        // Switches the Member Of panel to user mode, keyed by the login name.
        memberOfPanel.setMode(VSecurityAdminDualTablePanel.USER_MODE);
        memberOfPanel.setControlObject(name);
    }


    public void setUserProperties(Configurator<?, ?> userProperties)
    {
        // A missing key falls back to the empty string for every field, including the password.
        password = userProperties.getPropertyStringValue("password", "");
        fullNameTextField.setText(userProperties.getPropertyStringValue("fullName", ""));
        initialsTextField.setText(userProperties.getPropertyStringValue("initials", ""));
        descriptionTextField.setText(userProperties.getPropertyStringValue("description", ""));
        companyTextField.setText(userProperties.getPropertyStringValue("company", ""));
        contactTextField.setText(userProperties.getPropertyStringValue("contact", ""));
        telephoneTextField.setText(userProperties.getPropertyStringValue("telephone", ""));

        // Login stays editable only when creating a new user, because an existing user is
        // identified by it.
        loginTextField.setEnabled(newUserMode);

        // Reloads memberships and permissions now that the login is known; the lists loaded in
        // prepare used whatever login text was present then.
        loadGroups();
        loadPermissions();

        // Cleared last, so programmatic setText calls above do not leave the dialog marked dirty.
        changed = false;
    }


    public Configurator<String, String> getUserProperties()
    {
        // Password and full name are always written, even when empty. The other fields are
        // included only when non-empty, so a blank field is omitted rather than stored as "".
        Configurator<String, String> result = new Configurator<String, String>();

        result.setPropertyValue("password", password);
        result.setPropertyValue("fullName", fullNameTextField.getText());

        if (!initialsTextField.getText().isEmpty())
            result.setPropertyValue("initials", initialsTextField.getText());

        if (!descriptionTextField.getText().isEmpty())
            result.setPropertyValue("description", descriptionTextField.getText());

        if (!companyTextField.getText().isEmpty())
            result.setPropertyValue("company", companyTextField.getText());

        if (!contactTextField.getText().isEmpty())
            result.setPropertyValue("contact", contactTextField.getText());

        if (!telephoneTextField.getText().isEmpty())
            result.setPropertyValue("telephone", telephoneTextField.getText());

        return result;
    }


    /**
     * Passing true turns the dialog into copy mode: the login is cleared and made editable while
     * the other fields and lists stay as loaded, so saving creates a new user with them. Passing
     * false only locks the login field.
     */
    public void setCopyUserMode(boolean newUserMode)
    {
        this.newUserMode = newUserMode;
        loginTextField.setEnabled(this.newUserMode);
        if (this.newUserMode)
            loginTextField.setText("");
    }


    /**
     * Builds the layout. The General tab uses a grid with rows 0 icon, 1 separator, 2 login, 3
     * full name and initials, 5 description, 6 separator, 7 company, 8 telephone and 9 contact.
     */
    private void initComponents() throws Exception
    {
        mainPanel.setLayout(mainPanelBorderLayout);
        generalPanel.setLayout(generalPanelBorderLayout);
        generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        createInLabel.setIcon(createInIcon);
        initialsTextField.setColumns(5);
        descriptionLabel.setDisplayedMnemonic('D');
        descriptionLabel.setLabelFor(descriptionTextField);
        descriptionLabel.setText("Description:");
        contactLabel.setDisplayedMnemonic('C');
        contactLabel.setLabelFor(contactTextField);
        contactLabel.setText("Contact:");
        initialsLabel.setDisplayedMnemonic('I');
        initialsLabel.setLabelFor(initialsTextField);
        initialsLabel.setText("Initials:");
        fullNameLabel.setDisplayedMnemonic('F');
        fullNameLabel.setLabelFor(fullNameTextField);
        fullNameLabel.setText("Full name:");
        loginLabel.setDisplayedMnemonic('L');
        loginLabel.setLabelFor(loginTextField);
        loginLabel.setText("Login:");
        companyLabel.setDisplayedMnemonic('M');
        companyLabel.setLabelFor(companyTextField);
        companyLabel.setText("Company:");
        northGeneralPanel.setLayout(northGeneralPanelGridBagLayout);
        telephoneLabel.setDisplayedMnemonic('T');
        telephoneLabel.setLabelFor(telephoneTextField);
        telephoneLabel.setText("Telephone numbers:");
        fullNameTextField.setColumns(12);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        // Buttons are created through Beans.instantiate with this class's loader, which yields a
        // plain JButton.
        okButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });

        // Registers OK with the VDialog base as its default button.
        setDefaultButton(okButton);

        cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });

        setCancelButton(cancelButton);

        // Closing the window goes through the cancel handler, so modalResult_ becomes CANCEL and
        // the dialog is disposed, just as with the Cancel button.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelButton_actionPerformed(new ActionEvent(e.getSource(), e.getID(),
                                                             cancelButton.getActionCommand()));
            }
        });

        applyButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        applyButton.setText("Apply");
        applyButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                applyButton_actionPerformed(e);
            }
        });

        buttonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);

        buttonsPanel.addButton(okButton);
        buttonsPanel.addButton(cancelButton);
        buttonsPanel.addButton(applyButton);
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.add(generalPanel, "General");
        generalPanel.add(northGeneralPanel, BorderLayout.NORTH);
        // Full name label spans two columns at x 0, and the full name field is then placed at x 1
        // in the same row. Labels use WEST anchoring with no fill, while fields take the
        // horizontal weight 1.0.
        northGeneralPanel.add(fullNameLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(fullNameTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                                        GridBagConstraints.CENTER,
                                                                        GridBagConstraints.HORIZONTAL,
                                                                        new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(initialsLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.CENTER,
                                                                    GridBagConstraints.NONE,
                                                                    new Insets(0, 15, 5, 5), 0, 0));
        northGeneralPanel.add(initialsTextField, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.CENTER,
                                                                        GridBagConstraints.HORIZONTAL,
                                                                        new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(descriptionLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                                                       GridBagConstraints.WEST,
                                                                       GridBagConstraints.NONE,
                                                                       new Insets(0, 0, 10, 0), 0, 0));
        // Description, company, telephone and contact fields span three columns so they line up
        // with the right edge of the initials field.
        northGeneralPanel.add(descriptionTextField, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0,
                                                                           GridBagConstraints.CENTER,
                                                                           GridBagConstraints.HORIZONTAL,
                                                                           new Insets(0, 0, 10, 0), 0, 0));
        northGeneralPanel.add(companyLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(loginLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.WEST,
                                                                 GridBagConstraints.NONE,
                                                                 new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(loginTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                                                     GridBagConstraints.CENTER,
                                                                     GridBagConstraints.HORIZONTAL,
                                                                     new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(companyTextField, new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0,
                                                                       GridBagConstraints.CENTER,
                                                                       GridBagConstraints.HORIZONTAL,
                                                                       new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(telephoneLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                                                     GridBagConstraints.WEST,
                                                                     GridBagConstraints.NONE,
                                                                     new Insets(0, 0, 5, 5), 0, 0));
        northGeneralPanel.add(telephoneTextField, new GridBagConstraints(1, 8, 3, 1, 1.0, 0.0,
                                                                         GridBagConstraints.CENTER,
                                                                         GridBagConstraints.HORIZONTAL,
                                                                         new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(contactLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(contactTextField, new GridBagConstraints(1, 9, 3, 1, 1.0, 0.0,
                                                                       GridBagConstraints.WEST,
                                                                       GridBagConstraints.HORIZONTAL,
                                                                       new Insets(0, 0, 5, 0), 0, 0));
        // Separators span all four columns: the second one sits between description and company,
        // and the first one below the icon label.
        northGeneralPanel.add(secondSeparator, new GridBagConstraints(0, 6, 4, 1, 1.0, 0.0,
                                                                      GridBagConstraints.CENTER,
                                                                      GridBagConstraints.HORIZONTAL,
                                                                      new Insets(0, 0, 10, 0), 0, 0));
        northGeneralPanel.add(firstSeparator, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
                                                                     GridBagConstraints.CENTER,
                                                                     GridBagConstraints.HORIZONTAL,
                                                                     new Insets(0, 0, 10, 0), 0, 0));
        northGeneralPanel.add(createInLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                                                                    GridBagConstraints.WEST,
                                                                    GridBagConstraints.NONE,
                                                                    new Insets(5, 0, 10, 0), 0, 0));
        tabbedPane.add(memberOfPanel, "Member Of");
        // Permissions tab holds a vertical split: the dual table on top and the parameter editor
        // below, each given half of any extra space.
        tabbedPane.add(permissionsSplitPane, "Permissions");
        memberOfPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        permissionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        permissionsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        permissionsSplitPane.setResizeWeight(0.5);
        permissionsSplitPane.setTopComponent(permissionsPanel);
        permissionsSplitPane.setBottomComponent(permissionsParametersPanel);
    }


    /**
     * Loads the lists once before any login is set, so at that point memberships and user
     * permissions are matched against empty login text. It also wires every dirty-tracking
     * listener.
     */
    protected void prepare()
    {
        loadGroups();
        loadPermissions();
        // Any edit in the parameters table marks the dialog dirty and stores the edited parameters
        // into permissionsByKey for the selected permission.
        parametersTableModelListener = new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                changed = true;
                saveChangedPermissions();
            }
        };

        // Adding or removing rows in the target permissions table marks the dialog dirty, so
        // savePermissions writes the new list.
        permissionsPanel.getTargetTable().getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                changed = true;
            }
        });

        // Each profile field marks the dialog dirty on a typed key, which lets saveUser send
        // updated properties for an existing user.
        companyTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                changed = true;
            }
        });

        descriptionTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                changed = true;
            }
        });

        initialsTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                changed = true;
            }
        });

        loginTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                changed = true;
            }
        });

        contactTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                changed = true;
            }
        });

        fullNameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                changed = true;
            }
        });

        telephoneTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                changed = true;
            }
        });

    }


    /**
     * Only an empty login is rejected; whitespace counts as a value. On failure an error box is
     * shown over the parent frame.
     */
    private boolean validateLogin()
    {
        boolean valid = false;
        if (!loginTextField.getText().isEmpty())
            valid = true;

        if (!valid)
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Login field is required.", "Error",
                                          JOptionPane.ERROR_MESSAGE);
        return valid;
    }


    /**
     * Splits all groups into those containing the current login, which become the target list, and
     * the rest, which form the source list. Each group is keyed with a 'G' prefix, for example
     * "Admins" becomes "GAdmins".
     */
    private void loadGroups()
    {
        memberOfPanel.setSourceColumnNames("Groups");
        memberOfPanel.setTargetColumnNames("Member of Groups", "");
        memberOfPanel.setRightButtons(false);
        ArrayList<String> sourceList = new ArrayList<String>();
        ArrayList<String> targetList = new ArrayList<String>();
        // Membership is resolved from the tree-table model's user lists per group, not from the
        // backend.
        String[] allGroups = treeTablePanel.getTreeAndTableModel().getGroups();
        for (int i = 0; i < allGroups.length; i++)
        {
            boolean isMember = false;
            String[] users = treeTablePanel.getTreeAndTableModel().getUsersOfGroup(allGroups[i]);
            for (int j = 0; j < users.length; j++)
            {
                // Exact, case-sensitive comparison with the login text; an empty login matches no
                // real user.
                if (users[j].equals(loginTextField.getText()))
                {
                    targetList.add('G' + allGroups[i]);
                    isMember = true;
                    break;
                }
            }
            if (!isMember)
                sourceList.add('G' + allGroups[i]);
        }

        // Sorted copy of the target keys becomes the baseline that saveGroups compares against.
        memberOfGroups = targetList.toArray(new String[targetList.size()]);
        Arrays.sort(memberOfGroups);

        memberOfPanel.setSourceData(sourceList.toArray(new String[sourceList.size()]));
        memberOfPanel.setTargetData(memberOfGroups);
    }


    /**
     * Builds permissionsByKey for every known permission and fills the source list (not assigned
     * to the user) and the target list (assigned to the user). Each entry uses the user's own
     * instance when one exists, otherwise a backend-assigned instance, otherwise the model's
     * instance, filled with registry defaults when it has no parameters.
     */
    private void loadPermissions()
    {
        permissionsPanel.setSourceColumnNames("Permissions");
        permissionsPanel.setTargetColumnNames("User Permissions", "");
        permissionsPanel.setRightButtons(false);
        permissionsPanel.setResizeWeight(0.5);
        ArrayList<String> sourceList = new ArrayList<String>();
        ArrayList<String> targetList = new ArrayList<String>();
        permissionsByKey = new HashMap<String, BasePermission>();

        // userPermissions are the user's entries from the tree-table model. These decide target
        // membership and carry the user's own parameter values.
        BasePermission[] allPermissions = treeTablePanel.getTreeAndTableModel().getAllPermissions();
        BasePermission[] userPermissions = treeTablePanel.getTreeAndTableModel().getUserPermissions(
                loginTextField.getText());
        BasePermission[] assignedPermissions = BasePermission.EMPTY_ARRAY;
        try
        {
            // Backend lookup by login. On failure it is logged and the empty array is kept, so
            // only the model's data is used.
            assignedPermissions = SecuritySystem.getInstance().getAdminAssistant().getPermissions(loginTextField.getText());
        } catch (SecurityAssistantException exception)
        {
            ViewSystem.getLogFacility().error().write(exception);
        }

        for (int i = 0; i < allPermissions.length; i++)
        {
            // Key format is 'P' + appName + "." + permissionId, for example "Pcrm.read". The same
            // format is rebuilt for the target list below, so entries from both sides line up.
            String key = 'P' + allPermissions[i].getAppName() + "." + allPermissions[i].getPermissionId();
            boolean isUserPermission = false;
            for (int j = 0; j < userPermissions.length; j++)
            {
                if (!userPermissions[j].getAppName().equals(allPermissions[i].getAppName()))
                    continue;
                if (!userPermissions[j].getPermissionId().equals(allPermissions[i].getPermissionId()))
                    continue;
                isUserPermission = true;
                // Replaces the model's instance with the user's own, so the editor shows the
                // user's parameter values.
                allPermissions[i] = userPermissions[j];
                break;
            }
            // For a permission not held by the user, an instance from the backend lookup, matched
            // on application and id, is preferred over the model's generic one.
            if (!isUserPermission)
            {
                for (int j = 0; j < assignedPermissions.length; j++)
                {
                    if (!assignedPermissions[j].getAppName().equals(allPermissions[i].getAppName()))
                        continue;
                    if (!assignedPermissions[j].getPermissionId().equals(allPermissions[i].getPermissionId()))
                        continue;
                    allPermissions[i] = assignedPermissions[j];
                    break;
                }
            }
            if (!isUserPermission)
                sourceList.add(key);
            // A permission with no parameters, or an empty container, gets a container filled from
            // the registry's required parameters and their defaults.
            if (allPermissions[i].getParameters() == null || allPermissions[i].getParameters().getParameterCount() == 0)
            {
                // Looks up the permission's info by its concrete class name. The chain assumes the
                // registry knows every class returned by the model.
                IRequiredParameterContainer parameterContainer = SecuritySystem
                        .getInstance()
                        .getPermissionInfoRegistry()
                        .getPermissionInfoByClassName(allPermissions[i].getClass().getName())
                        .getRequiredParameterContainer();
                ParameterContainer defaultContainer = new ParameterContainer();
                for (int j = 0; j < parameterContainer.getParameterCount(); j++)
                {
                    Object parameterIdentifier = parameterContainer.getParameterIdentifierAt(j);
                    Object parameterValue =
                            parameterContainer.getParameterDefaultValue(parameterIdentifier);
                    // Identifiers without a default value are left out of the container.
                    if (parameterValue != null)
                    {
                        // A StringWithList default is cloned, so the permission receives its own
                        // copy rather than the registry's default object.
                        if (parameterValue instanceof StringWithList)
                            parameterValue = ((StringWithList) parameterValue).clone();
                        defaultContainer.addParameter(parameterIdentifier,
                                                      parameterContainer.getParameterClass(parameterIdentifier));
                        defaultContainer.setParameterValue(parameterIdentifier, parameterValue);
                    }
                }
                // If no parameter had a default, the original instance is kept. Otherwise the
                // factory builds a new instance with these defaults.
                if (defaultContainer.getParameterCount() > 0)
                {
                    allPermissions[i] = SecuritySystem.getInstance().getPermissionFactory().createPermission(allPermissions[i].getAppName(), allPermissions[i].getPermissionId(), defaultContainer);
                }
            }
            permissionsByKey.put(key, allPermissions[i]);
        }

        // Target order follows the model's user permission order and is not sorted, unlike the
        // group lists.
        for (int i = 0; i < userPermissions.length; i++)
        {
            targetList.add('P' + userPermissions[i].getAppName() + "." + userPermissions[i].getPermissionId());
        }

        userPermissionKeys = targetList.toArray(new String[targetList.size()]);

        permissionsPanel.setSourceData(sourceList.toArray(new String[sourceList.size()]));
        permissionsPanel.setTargetData(userPermissionKeys);
        // Each time the target selection changes, the parameter editor is reloaded for the newly
        // selected permission.
        permissionsPanel.getTargetTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updatePermissionParameters();
            }
        });
        // Editor starts disabled because nothing is selected after a reload.
        permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.DISABLED_MODE);
    }


    /**
     * Shows the parameters of the single selected target permission in the lower panel, and
     * chooses between a fixed and an editable parameter set by permission type.
     */
    protected void updatePermissionParameters()
    {
        // Commits an in-progress cell edit before the table contents are replaced.
        if (permissionsParametersPanel.getParametersTable().isEditing())
        {
            permissionsParametersPanel.getParametersTable().getCellEditor().stopCellEditing();
        }
        // Parameters are shown only when exactly one row is selected. With none or several
        // selected, the panel is cleared and disabled.
        if (permissionsPanel.getTargetTable().getSelectedRowCount() == 1)
        {
            // Detaches the edit listener while the table is cleared and loaded, so loading a
            // permission is not taken as a user edit and saved back.
            permissionsParametersPanel.getParametersTable().getModel()
                    .removeTableModelListener(parametersTableModelListener);
            permissionsParametersPanel.clearParameters();
            String key = permissionsPanel.getTargetTable()
                    .getValueAt(permissionsPanel.getTargetTable().getSelectedRow(), 0).toString();
            BasePermission permission = permissionsByKey.get(key);
            // Node name of the current tree node is passed with the permission to the parameters
            // panel.
            String nodeName = treeTablePanel.getTreeNode().getNodeName();
            permissionsParametersPanel.setPermission(permission, nodeName);
            // If the panel reports the permission as edited as soon as it is set, the result is
            // stored at once through saveChangedPermissions.
            if (permissionsParametersPanel.isEdited())
                saveChangedPermissions();

            // Custom permissions allow their parameter set to change. All other types keep a fixed
            // set, and both enable the panel.
            if (VSecurityUtilityFunction.getPermissionType(permission).equals(VSecurityUtilityFunction.CUSTOM_PERMISSION_TYPE))
            {
                permissionsParametersPanel.setFixParameterSetMode(false);
                permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.ENABLED_MODE);
            }
            else
            {
                permissionsParametersPanel.setFixParameterSetMode(true);
                permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.ENABLED_MODE);
            }

            // Reattaches the edit listener, so from here on only the user's own changes reach
            // saveChangedPermissions.
            permissionsParametersPanel.getParametersTable().getModel()
                    .addTableModelListener(parametersTableModelListener);
        }
        else
        {
            permissionsParametersPanel.clearParameters();
            permissionsParametersPanel.setParameterMode(VPermissionParametersPanel.DISABLED_MODE);
        }
    }


    /**
     * Rebuilds the selected permission from the parameters currently in the panel and stores it
     * under the same key. If the factory returns a NonGrantedPermission, the change is rejected
     * and the panel reverts to the stored parameters.
     */
    protected void saveChangedPermissions()
    {
        // Returns at once while the revert below refills the panel, which would otherwise fire the
        // table listener and call this method again.
        if (updatingParameters)
            return;
        if (permissionsPanel.getTargetTable().getSelectedRowCount() == 1)
        {
            String key = permissionsPanel.getTargetTable()
                    .getValueAt(permissionsPanel.getTargetTable().getSelectedRow(), 0).toString();
            // Key comes from the selected target row, so it is always a key that loadPermissions
            // put into the map.
            BasePermission permission = permissionsByKey.get(key);
            BasePermission newPermission = SecuritySystem
                    .getInstance()
                    .getPermissionFactory()
                    .createPermission(permission.getAppName(),
                                      permission.getPermissionId(),
                                      permissionsParametersPanel.getParameters());

            if (!(newPermission instanceof NonGrantedPermission))
            {
                permissionsByKey.put(key, newPermission);
            }
            else
            {
                // Rejected parameters leave permissionsByKey unchanged; the user sees an error and
                // the previous values are reloaded.
                JOptionPane.showMessageDialog(this, "Permission change cannot be applied", "Error",
                                              JOptionPane.OK_OPTION);
                updatingParameters = true;
                permissionsParametersPanel.clearParameters();
                permissionsParametersPanel.setParameters(permissionsByKey.get(key).getParameters());
                updatingParameters = false;
            }
        }

        // Dialog is marked dirty in every case, including a rejected change or no single
        // selection.
        changed = true;
    }


    /**
     * Applies the membership difference between the baseline memberOfGroups and the current target
     * list. Groups no longer listed are removed, and new ones are added. The leading 'G' is
     * stripped before each call, so "GAdmins" is sent as "Admins".
     */
    private void saveGroups() throws SecurityAssistantException
    {
        UserTicket ai = GlobalSystem.getUserTicket();
        String[] groups = memberOfPanel.getTargetData();
        for (int i = 0; i < memberOfGroups.length; i++)
        {
            // Flag stays true only when this baseline group is missing from the current list,
            // which means the user must be removed from it.
            boolean found = true;
            for (int j = 0; j < groups.length; j++)
            {
                if (memberOfGroups[i].equals(groups[j]))
                {
                    found = false;
                    break;
                }
            }
            if (found)
                adminAssistant.removeUserFromGroup(ai, memberOfGroups[i].substring(1, memberOfGroups[i].length()),
                                                   loginTextField.getText());
        }
        for (int j = 0; j < groups.length; j++)
        {
            boolean found = true;
            // In new-user mode the baseline comparison is skipped, so every listed group is added.
            // This covers copy mode, where the baseline holds the source user's groups.
            if (!newUserMode)
            {
                for (int i = 0; i < memberOfGroups.length; i++)
                {
                    if (groups[j].equals(memberOfGroups[i]))
                    {
                        found = false;
                        break;
                    }
                }
            }
            if (found)
                adminAssistant.addUserToGroup(ai, groups[j].substring(1, groups[j].length()), loginTextField.getText());
        }
        // Sorted current list becomes the new baseline, so a second Apply sends only the changes
        // made after the first.
        Arrays.sort(groups);
        memberOfGroups = groups;
    }


    /**
     * Replaces the user's whole permission set with the instances mapped to the current target
     * keys, and only when the dialog is dirty. The keys then become the new userPermissionKeys.
     */
    private void savePermissions() throws SecurityAssistantException
    {
        if (changed)
        {
            UserTicket ai = GlobalSystem.getUserTicket();
            String[] permissionKeys = permissionsPanel.getTargetData();
            BasePermission[] permissions = new BasePermission[permissionKeys.length];
            for (int i = 0; i < permissions.length; i++)
            {
                permissions[i] = permissionsByKey.get(permissionKeys[i]);
            }
            // Order of the array follows the target table's order.
            adminAssistant.setUserPermissions(ai, loginTextField.getText(), permissions);
            userPermissionKeys = permissionKeys;
        }
    }


    /**
     * Result is set to OK before saving. The dialog closes only if saveUser succeeds, so on a
     * failed save it stays open with its error shown.
     */
    protected void okButton_actionPerformed(ActionEvent evt)
    {
        if (validateLogin())
        {
            modalResult_ = OK;
            if (saveUser())
            {
                setVisible(false);
                dispose();
            }
        }
    }


    protected void cancelButton_actionPerformed(ActionEvent evt)
    {
        // Cancel discards edits made since the last Apply; changes already sent by Apply remain in
        // the backend.
        modalResult_ = CANCEL;
        setVisible(false);
        dispose();
    }


    /**
     * Same validation and save as OK, but the dialog stays open. The result becomes OK even when
     * the save fails.
     */
    protected void applyButton_actionPerformed(ActionEvent evt)
    {
        if (validateLogin())
        {
            modalResult_ = OK;
            saveUser();
        }
    }


    /**
     * Persists the dialog. A login not yet present among users and groups is created, after a
     * password prompt, along with a home folder. An existing user gets a property update when the
     * dialog is dirty. Permissions and then groups are saved after that. Returns false on a
     * duplicate login, a cancelled prompt or any SecurityAssistantException, and rolls back a user
     * created in this call.
     */
    private boolean saveUser()
    {
        UserTicket ai = GlobalSystem.getUserTicket();
        // Users and groups are pooled, so a login may not reuse a group's name either.
        Object[] users = UtilityFunctions.uniteArrays(treeTablePanel.getTreeAndTableModel().getUsers(),
                                                      treeTablePanel.getTreeAndTableModel().getGroups());
        String login = loginTextField.getText();
        boolean created = false;
        boolean userCreatedInThisOperation = false;
        try
        {
            boolean notExists = true;
            for (int i = 0; i < users.length; i++)
            {
                // Comparison ignores case: with an existing "BOB", the login "bob" counts as
                // existing.
                if (((String) users[i]).toUpperCase().equals(login.toUpperCase()))
                {
                    notExists = false;
                }
            }
            // Duplicate check applies only in new-user mode. A login that is not found is created
            // further down whatever the mode.
            if (newUserMode && !notExists)
            {
                JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
                                              "Selected user/group already exists.", "Error",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            else if (notExists)
            {
                // Password prompt shares one saved size for all logins by passing a fixed key
                // instead of the per-instance key part.
                VChangePasswordDialog cpd = new VChangePasswordDialog(login, null,
                                                                      VUtilityFunctions.getParentFrame(this),
                                                                      "Enter password for " + login, false)
                {
                    private static final long serialVersionUID = 1L;

                    public void saveSize(String keyPart)
                    {
                        super.saveSize("VChangePasswordDialog");
                    }


                    public void restoreSize(String keyPart)
                    {
                        super.restoreSize("VChangePasswordDialog");
                    }

                };
                if (cpd.showModal() != JOptionPane.OK_OPTION)
                {
                    return false;
                }
                // Properties are taken before encryption, so the password entry is overwritten
                // below whenever encryption yields a value.
                Configurator<String, String> transferedProperties = getUserProperties();
                try
                {
                    // If encryption throws, the error is logged and the password field keeps its
                    // previous value.
                    password = CryptUtilities.encryptLoginPassword(login, cpd.getPassword());
                } catch (Exception exception)
                {
                    GlobalSystem.getLogFacility().error().write(exception);
                }
                if (password != null)
                {
                    transferedProperties.setPropertyValue("password", password);
                }
                adminAssistant.createUser(ai, login, transferedProperties);
                // Set right after creation so that a later failure, in the folder, permission or
                // group step, removes this user again in the catch block.
                userCreatedInThisOperation = true;
                created = true;
                // Login is locked once the user exists in the backend.
                loginTextField.setEnabled(false);

                // Home folder path is the directory system's user home base plus "/" plus the
                // login.
                String path = DirectorySystem.getUserHomeBase() + "/" + login;
                try
                {
                    SimpleDirectoryAccess.createFolder(path);
                } catch (DirectoryException exception)
                {
                    GlobalSystem.getLogFacility().error().write(exception);
                    // Folder failure is rethrown as a SecurityAssistantException, so the catch
                    // block below rolls back the new user and shows the message.
                    throw SecurityAssistantException.createErrorMessage(exception.getMessage());
                }
            }
            else if (changed)
                adminAssistant.setUserProperties(ai, login, getUserProperties());
            savePermissions();
            saveGroups();

            // Later saves after a successful create treat the user as existing, which affects
            // saveGroups and the duplicate check.
            if (created)
                newUserMode = false;
        } catch (SecurityAssistantException ex)
        {
            // Rollback of a user created in this call; a failure to remove it is only logged at
            // debug level.
            if (userCreatedInThisOperation)
                try
                {
                    adminAssistant.removeUser(ai, login);
                } catch (SecurityAssistantException ex2)
                {
                    GlobalSystem.getLogFacility().debug().write(ex2.getErrorMessage());
                }

            // Shows the assistant's error message when present, otherwise the exception message.
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
                                          ex.getErrorMessage() == null ? ex.getMessage() : ex.getErrorMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // After a successful save, the Member Of panel can request that the parent frame be
        // disposed.
        if (memberOfPanel.isNeedExit())
        {
            VUtilityFunctions.getParentFrame(this).dispose();
        }
        return true;
    }


    /**
     * Opens the Member Of tab.
     */
    public void activateMemberOfPanel()
    {
        tabbedPane.setSelectedIndex(MEMBER_OF_PANEL_INDEX);
    }


    /**
     * Opens the Permissions tab.
     */
    public void activatePermissionsPanel()
    {
        tabbedPane.setSelectedIndex(PERMISSIONS_PANEL_INDEX);
    }


    /**
     * Восстанавливает настройки окна.
     */
    @Override
    protected void restoreSettings()
    {
        // Sub-panel settings are keyed by the dialog title, with "memberOf " and "permissions "
        // prefixes telling the two dual tables apart.
        permissionsParametersPanel.restoreSettings(getTitle());
        memberOfPanel.restoreSettings("memberOf " + getTitle());
        permissionsPanel.restoreSettings("permissions " + getTitle());
        // Divider defaults to half the dialog's height when no value is stored. The key for title
        // "Edit User" is "SPLIT_VALUEEdit User".
        int splitterValue =
                UserPreferences.getInstance().getInt(SPLIT_VALUE_KEY + getTitle(), getHeight() / 2);
        permissionsSplitPane.setDividerLocation(splitterValue, true);
    }


    /**
     * Сохраняет настройки окна.
     */
    @Override
    protected void saveSettings()
    {
        // Divider position is stored under the same title-based key that restoreSettings reads.
        UserPreferences.getInstance()
                .put(SPLIT_VALUE_KEY + getTitle(), new Integer(permissionsSplitPane.getDividerLocation()));
        permissionsParametersPanel.storeSettings(getTitle());
        memberOfPanel.saveSettings("memberOf " + getTitle());
        permissionsPanel.saveSettings("permissions " + getTitle());
    }


    /**
     * Standalone launcher: it tries the Windows look and feel, ignores failure, fills sample
     * profile values, shows the dialog modally and exits the JVM when it closes.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception exception)
        {
            ;
        }
        // No admin assistant or tree-table panel is supplied here, so the dialog has no backend
        // for loading or saving.
        VSecurityAdminViewUserDialog userDialog = new VSecurityAdminViewUserDialog(null, "Edit User", true, null, null);
        Configurator<String, String> properties = new Configurator<String, String>();

        properties.put("fullName", "Pup");
        properties.put("initials", "PP");
        properties.put("description", "descr");
        properties.put("company", "Pup & K");
        properties.put("contact", "user@mail.example");
        properties.put("telephone", "123-45-67");

        userDialog.setUserProperties(properties);

        userDialog.showModal();
        System.exit(0);
    }
}
