/*
 * Swing dialog for viewing, creating or editing one security permission. The constructors build
 * the widgets in initComponents and fill the application and permission-type choices in prepare. A
 * caller may then load an existing permission through setPermission, which locks the identifying
 * fields. Changing the permission type reconfigures the implementation class, ID and parameter
 * inputs. OK and Apply validate the fields, then savePermission either creates a new named
 * permission through the admin assistant or stores edited parameters for a user or group, chosen
 * by whether the application-name box is enabled, and refreshes the tree panel.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IPermissionInfo;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class VSecurityAdminViewPermissionDialog extends VDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Values for editMode_ that tell savePermission to store an edited permission for a user or
     * for a group; the default 0 selects neither and also makes setPermission drop the Cancel and
     * Apply buttons.
     */
    public static final int EDIT_USER_PERMISSION = 1;
    public static final int EDIT_GROUP_PERMISSION = 2;

    public static final String USER_PREFERENCES_ACCESS_KEY = "SecurityAdminViewPermissionDialogExpandingHistory";

    /**
     * Admin service used to list, create and assign permissions; each call passes the value of
     * GlobalSystem.getUserTicket().
     */
    private IAdminAssistant assistant_ = null;
    /**
     * Supplies the selected tree node whose permission array is patched after an edit, and is
     * refreshed after every successful save.
     */
    private VSecurityAdminTreeTablePanel treePanel_ = null;
    /**
     * When true, the parameters panel is laid out in the dialog and saving a loaded permission
     * writes it through the assistant; initComponents reads it during construction, so setEditable
     * afterwards changes only the panel's own editability.
     */
    private boolean editable_ = false;
    private int editMode_ = 0;
    /**
     * Name of the user or group passed to the assistant when an edited permission is stored.
     */
    private String targetName_ = null;
    JPanel mainPanel = new JPanel();
    BorderLayout mainPanelBorderLayout = new BorderLayout();
    JPanel generalPanel = new JPanel();
    BorderLayout generalPanelBorderLayout = new BorderLayout();
    JPanel centerGeneralPanel = new JPanel();
    JLabel createInLabel = new JLabel();
    JLabel groupNameLabel = new JLabel();
    JLabel idLabel = new JLabel();
    JTextField idTextField = new JTextField();
    JSeparator firstSeparator = new JSeparator();
    /**
     * 16x16 icon shown in the header label at the top of the form.
     */
    Icon createInIcon = VUtilityFunctions.loadImageIcon(VSecurityAdminView.class, "images/EditPermission.gif", 16, 16);
    VEqualSizeButtonPanel buttonsPanel;
    JButton okButton;
    JButton cancelButton;
    JButton applyButton;
    VHistComboBox applicationNameComboBox;
    JLabel applicationNameLabel;
    VPermissionParametersPanel parametersPanel;
    JLabel typePermissionLabel;
    VComboBox typePermissionComboBox;
    JTextField implementationClassTextField;
    JLabel implementationClassLabel;
    JPanel northGeneralPanel;
    GridBagLayout northGeneralPanelGridBagLayout;
    BorderLayout centerGeneralPanelBorderLayout;

    public VSecurityAdminViewPermissionDialog(Frame owner, String title, boolean modal, IAdminAssistant assistant, VSecurityAdminTreeTablePanel treePanel) {
        // Builds a read-only dialog with no edit mode, so savePermission does not store parameter
        // changes for a loaded permission.
        this(owner, title, modal, assistant, treePanel, false);
    }

    public VSecurityAdminViewPermissionDialog(Frame owner, String title, boolean modal, IAdminAssistant assistant, VSecurityAdminTreeTablePanel treePanel, boolean editable) {
        super(owner, title, modal);
        assistant_ = assistant;
        treePanel_ = treePanel;
        editable_ = editable;
        // Any exception while building or filling the form is printed and not rethrown, so the
        // constructor returns in every case.
        try {
            initComponents();
            prepare();
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VSecurityAdminViewPermissionDialog(Frame owner, String title, boolean modal, IAdminAssistant assistant, VSecurityAdminTreeTablePanel treePanel, int editMode, String targetName) {
        this(owner, title, modal, assistant, treePanel, true);
        // Assigned after the chained constructor has built and packed the dialog; none of that
        // building reads these two fields, which are used later by setPermission and
        // savePermission.
        editMode_ = editMode;
        targetName_ = targetName;
    }

    public void setEditable(final boolean editable) {
        editable_ = editable;

        parametersPanel.setEditable(editable_);
    }

    /**
     * Loads an existing permission into the form, then disables its identifying fields. The
     * disabled application-name box is what later routes savePermission to the existing-permission
     * branch. Apply is added here because initComponents adds only OK and Cancel; with editMode_
     * still 0, Cancel and Apply are removed again, leaving just OK.
     */
    public void setPermission(final BasePermission permission, String fqn) {
        this.applicationNameComboBox.setSelectedItem(permission.getAppName());
        this.idTextField.setText(permission.getPermissionId());
        this.typePermissionComboBox.setSelectedItem(VSecurityUtilityFunction.getPermissionType(permission));
        // Set after the type so that the class name and parameters written here win over what the
        // type combo's action handler filled in when its selection changed.
        this.implementationClassTextField.setText(permission.getClass().getName());
        this.parametersPanel.setPermission(permission, fqn);

        this.applicationNameComboBox.setEnabled(false);
        this.buttonsPanel.addButton(applyButton);
        this.idTextField.setEnabled(false);
        this.typePermissionComboBox.setEnabled(false);
        this.implementationClassTextField.setEnabled(false);

        if (editMode_ == 0) {
            this.buttonsPanel.removeButton(cancelButton);
            this.buttonsPanel.removeButton(applyButton);
        }
    }

    /**
     * Gathers the form into a Configurator with the keys applicationName, permissionID,
     * permissionType and implementationClass. For the login type the ID is always the literal
     * login, whatever the ID field holds; e.g. type login with an empty field gives permissionID
     * login.
     */
    public Configurator<String, String> getPermissionProperties() {
        Configurator permissionProperties = new Configurator<String, String>();
        permissionProperties.setPropertyValue("applicationName", this.applicationNameComboBox.getSelectedItem().toString());        
        String id = (String) this.typePermissionComboBox.getSelectedItem();
        permissionProperties.setPropertyValue("permissionID", (id.equals("login") ? "login" : this.idTextField.getText()));
        permissionProperties.setPropertyValue("permissionType", this.typePermissionComboBox.getSelectedItem().toString());
        permissionProperties.setPropertyValue("implementationClass", this.implementationClassTextField.getText());

        return permissionProperties;
    }

    /**
     * Creates the remaining widgets, wires their listeners and lays out the form. The grid rows
     * run from the icon header in row 0 through the separator, application name, ID and type to
     * the implementation class in row 5. Closing the window goes through the Cancel handler so
     * modalResult_ becomes CANCEL.
     */
    private void initComponents() throws Exception {
        applicationNameComboBox = new VHistComboBox("VSecurityAdminAppNameHist");
        // Beans.instantiate creates each component through this class's loader and can throw,
        // hence the throws clause on this method.
        applicationNameLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        parametersPanel = new VPermissionParametersPanel();
        typePermissionLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        typePermissionComboBox = new VComboBox();
        implementationClassTextField = (JTextField) Beans.instantiate(getClass().getClassLoader(), JTextField.class.getName());
        implementationClassLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        northGeneralPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        northGeneralPanelGridBagLayout = (GridBagLayout) Beans.instantiate(getClass().getClassLoader(), GridBagLayout.class.getName());
        centerGeneralPanelBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        mainPanel.setLayout(mainPanelBorderLayout);
        centerGeneralPanel.setLayout(centerGeneralPanelBorderLayout);
        generalPanel.setLayout(generalPanelBorderLayout);
        applicationNameLabel.setText("Application Name:");
        idLabel.setDisplayedMnemonic('P');
        idLabel.setLabelFor(idTextField);
        idLabel.setText("Permission ID:");
        generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        applicationNameLabel.setDisplayedMnemonic('N');
        applicationNameLabel.setLabelFor(applicationNameComboBox);
        applicationNameLabel.setText("Application name:");
        typePermissionLabel.setDisplayedMnemonic('T');
        typePermissionLabel.setLabelFor(typePermissionComboBox);
        typePermissionLabel.setText("Permission type:");
        implementationClassLabel.setDisplayedMnemonic('I');
        implementationClassLabel.setLabelFor(implementationClassTextField);
        implementationClassLabel.setText("Implementation class:");
        northGeneralPanel.setLayout(northGeneralPanelGridBagLayout);
        this.getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
        createInLabel.setIcon(createInIcon);
        okButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        setCancelButton(cancelButton);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelButton_actionPerformed(new ActionEvent(e.getSource(), e.getID(), cancelButton.getActionCommand()));
            }
        });
        applyButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        applyButton.setText("Apply");
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyButton_actionPerformed(e);
            }
        });
        typePermissionComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                typePermissionComboBox_actionPerformed(e);
            }
        });
        // Only OK and Cancel are added here; Apply appears only when setPermission adds it.
        buttonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
        buttonsPanel.addButton(okButton);
        buttonsPanel.addButton(cancelButton);
        mainPanel.add(buttonsPanel, java.awt.BorderLayout.SOUTH);
        mainPanel.add(generalPanel, java.awt.BorderLayout.CENTER);
        generalPanel.add(centerGeneralPanel, java.awt.BorderLayout.CENTER);
        northGeneralPanel.add(applicationNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        northGeneralPanel.add(idLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        northGeneralPanel.add(idTextField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(firstSeparator, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        northGeneralPanel.add(createInLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        northGeneralPanel.add(applicationNameComboBox, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(typePermissionLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        northGeneralPanel.add(implementationClassLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        northGeneralPanel.add(typePermissionComboBox, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        northGeneralPanel.add(implementationClassTextField, new GridBagConstraints(2, 5, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        // The parameters editor is laid out only for editable dialogs; a read-only dialog still
        // fills the panel in setPermission but never shows it.
        if (editable_) {
            centerGeneralPanel.add(parametersPanel, BorderLayout.CENTER);
        }

        generalPanel.add(northGeneralPanel, java.awt.BorderLayout.NORTH);
    }

    /**
     * Seeds the application box with the * entry and lists every alias known to the
     * permission-info registry as a type choice; these aliases are the keys later passed to
     * getPermissionInfo when the type changes.
     */
    protected void prepare() {
        applicationNameComboBox.addItem("*");

        String[] permissionInfonSet = SecuritySystem.getInstance().getPermissionInfoRegistry().getAllAliases();

        for (int i = 0; i < permissionInfonSet.length; i++) {
            typePermissionComboBox.addItem(permissionInfonSet[i]);
        }
    }

    /**
     * Passes when the implementation class is non-empty and the ID is either filled or disabled,
     * as it is for the login type and for a loaded permission. E.g. type login with a class set
     * passes with an empty ID, while the custom type with an empty class fails. On failure an
     * error box is shown before false is returned.
     */
    private boolean validateInput() {
        boolean res = false;

        String implClass = this.implementationClassTextField.getText();

        if ((!idTextField.getText().isEmpty() || !idTextField.isEnabled()) && !implClass.isEmpty()) {
            res = true;
        }

        if (!res) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Some fields are not filled or not correct.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        return res;
    }

    /**
     * The dialog closes only after a successful save; a duplicate name or an assistant error
     * leaves it open for correction.
     */
    protected void okButton_actionPerformed(ActionEvent e) {
        if (validateInput()) {
            modalResult_ = OK;
            if (savePermission()) {
                setVisible(false);
                dispose();
            }
        }
    }

    protected void cancelButton_actionPerformed(ActionEvent e) {
        modalResult_ = CANCEL;
        setVisible(false);
        dispose();
    }

    /**
     * Saves without closing; after a successful save the identifying fields are disabled, so a
     * second Apply stores through the existing-permission branch rather than creating again.
     */
    protected void applyButton_actionPerformed(ActionEvent e) {
        if (validateInput()) {
            modalResult_ = OK;
            savePermission();
        }
    }

    /**
     * Resets the parameter panel and reconfigures the inputs for the chosen type. Only the custom
     * type lets the user type the implementation class and edit a free parameter set; any other
     * type fixes the parameter set and takes the class name from the registry entry for that
     * alias. A null selection is treated as an empty type, which counts as non-custom.
     */
    protected void typePermissionComboBox_actionPerformed(ActionEvent e) {
        parametersPanel.clearParameters();

        String permissionType = (String) typePermissionComboBox.getSelectedItem();

        if (permissionType == null) {
            permissionType = "";
        }

        if (permissionType.equals(VSecurityUtilityFunction.CUSTOM_PERMISSION_TYPE)) {
            parametersPanel.setFixParameterSetMode(false);
        } else {
            parametersPanel.setFixParameterSetMode(true);
        }

        if (permissionType.equals(VSecurityUtilityFunction.CUSTOM_PERMISSION_TYPE)) {
            implementationClassTextField.setEnabled(true);
            implementationClassTextField.setText("");
            implementationClassTextField.setBackground(SystemColor.controlLtHighlight);
        } else {
            implementationClassTextField.setEnabled(false);
            implementationClassTextField.setBackground(SystemColor.controlHighlight);

            IPermissionInfo pmInfo = SecuritySystem.getInstance().getPermissionInfoRegistry().getPermissionInfo(permissionType);

            implementationClassTextField.setText(pmInfo.getPermissionClassName());
        }

        // The login type has no separate ID: the field is cleared and disabled, and
        // getPermissionProperties substitutes login for it.
        if (permissionType.equals("login")) {
            this.idTextField.setEnabled(false);
            this.idTextField.setText("");
            this.idTextField.setBackground(SystemColor.controlHighlight);
        } else {
            this.idTextField.setEnabled(true);
            this.idTextField.setBackground(SystemColor.controlLtHighlight);
        }
    }

    /**
     * Stores the form and reports success. A disabled application box means a loaded permission:
     * when editable, a permission object is built from application, ID and current parameters,
     * sent to the assistant for the user or group chosen by editMode_, and swapped into the
     * selected tree node's array. Otherwise a new permission named application.ID is created
     * unless that name already exists. A SecurityAssistantException is shown to the user and gives
     * false.
     */
    private boolean savePermission() {
        boolean res = true;

        try {
            UserTicket userTicket = GlobalSystem.getUserTicket();

            Configurator permissionProperties = getPermissionProperties();

            if (!applicationNameComboBox.isEnabled()) {
                // existing permission: store its parameters for the edited user or group
                if (editable_) {
                    BasePermission permission = SecuritySystem.getInstance().getPermissionFactory().createPermission(permissionProperties.getPropertyStringValue("applicationName"),
                        permissionProperties.getPropertyStringValue("permissionID"), parametersPanel.getParameters());

                    if (editMode_ == VSecurityAdminViewPermissionDialog.EDIT_USER_PERMISSION) {
                        assistant_.setUserPermission(userTicket, targetName_, permission);
                    } else if (editMode_ == VSecurityAdminViewPermissionDialog.EDIT_GROUP_PERMISSION) {
                        assistant_.setGroupPermission(userTicket, targetName_, permission);
                    }

                    VSecurityTreeNode node = treePanel_.getSelectedNode();
                    BasePermission[] permissions = node.getPermissions();

                    // Replaces each entry with the same name as the edited permission, then writes
                    // the array back so the node shows the new parameters; a node without
                    // permissions is left alone.
                    if (permissions != null) {
                        for (int i = 0; i < permissions.length; i++) {
                            if (permission.equalsByName(permissions[i])) {
                                permissions[i] = permission;
                            }
                        }
                        node.setPermissions(permissions);
                    }
                }
            } else {
                // new permission: create it only if its full name is not registered yet
                String fullPermissionName = permissionProperties.getPropertyStringValue("applicationName") + "." + permissionProperties.getPropertyStringValue("permissionID");

                String[] existingFullPermissionNames = assistant_.getAllPermissionNames(GlobalSystem.getUserTicket());

                boolean exists = false;

                for (int i = 0; i < existingFullPermissionNames.length; i++) {
                    if (existingFullPermissionNames[i].equals(fullPermissionName)) {
                        exists = true;
                    }
                }

                if (!exists) {
                    res = true;
                } else {
                    res = false;
                }

                if (res) {
                    assistant_.createPermission(GlobalSystem.getUserTicket(), fullPermissionName, permissionProperties.getPropertyStringValue("implementationClass"));
                }
            }

            // Only the new-permission branch can reach here with false; the existing-permission
            // branch leaves res true.
            if (res == false) {
                JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Selected permission is already exist.", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Locking the identifying fields after any successful save makes the dialog treat the
            // stored permission as existing from then on.
            applicationNameComboBox.setEnabled(false);
            idTextField.setEnabled(false);
            typePermissionComboBox.setEnabled(false);
            implementationClassTextField.setEnabled(false);

            treePanel_.updateTreeAndTable();

            return true;
        } catch (SecurityAssistantException ex) {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Couldn't store permission: " + ex.getErrorMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Parameter panel settings are kept per dialog title, so dialogs with different titles keep
     * separate settings.
     */
    protected void restoreSettings() {
        parametersPanel.restoreSettings(getTitle());
    }

    protected void saveSettings() {
        parametersPanel.storeSettings(getTitle());
    }

    /**
     * Standalone launch for trying the dialog: applies the Windows look and feel, ignoring any
     * failure, opens a modal edit-user dialog with an empty target, and exits the VM once it
     * closes.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception ex) {
        }

        VSecurityAdminViewPermissionDialog ls = new VSecurityAdminViewPermissionDialog(null, "Edit Permission", true, null, null, EDIT_USER_PERMISSION, "");

        ls.showModal();

        System.exit(0);
    }

}
