/*
 * Runs a configured base action only when a permission check passes, and otherwise offers a run-as
 * login so another user's credentials can authorise it. actionPerformed resolves the base action
 * from the nearest VFrame's action registry or from the application-wide one, then calls
 * checkPermission, which both checks the permission for a ticket and, on success, runs the base
 * action with the original event. If the current user fails, a modal LoginAsDialog collects a
 * login and password, a super-user login is tried, and the check and run are repeated for a ticket
 * built from that login. Once that login is attempted, the super-user session is ended in a
 * finally block.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

/**
 * The action for wrapping another action depending on permission to execute
 * that action.
 */
public class PermissionedActionProxy extends AbstractConfiguredAction<PermissionedActionProxySpec> {

    private static final String ERROR_TITLE = "Error";
    private static final String PROXY_ACTION_TYPE = "Proxy Action";
    
    /**
     * Constructs the given action.
     * 
     * @param config which should use to action creation.
     */
    public PermissionedActionProxy(IActionProperties config) {
        super(config);
    }
    
    /*
     * @see com.zalrizo.view.action.AbstractConfiguredAction#getSpecClass()
     */
    public Class<PermissionedActionProxySpec> getSpecClass() {
        return PermissionedActionProxySpec.class;
    }
    
    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Only events from AWT components are handled, because the frame, the registry and the
        // dialog owner are all found from the source component; any other source is ignored.
        Object source = e.getSource();
        if (!(source instanceof Component)) {
            return;
        }
        Component component = (Component) source;
        VFrame parentFrame = VUtilityFunctions.getParentVFrame(component);
        // A source outside any VFrame falls back to the application-wide registry, so the base
        // action id must be registered there for such components.
        IActionRegistry registry = parentFrame == null? 
                ViewSystem.getActionRegistry(): parentFrame.getActionRegistry();
        PermissionedActionProxySpec spec = getSpec();
        IAction baseAction = registry.getAction(spec.getBaseActionId());
        // An unknown base action id ends the event silently, with no dialog and no permission
        // check.
        if (baseAction == null) {
            return;
        }
        String permissionId = spec.getPermissionId();
        String executionParamter = spec.getExecutionParameter();
        // A true result means the current user passed and the base action has already run inside
        // checkPermission, so nothing is left to do.
        if (checkPermission(GlobalSystem.getUserTicket(), permissionId, executionParamter, baseAction, e)) {
            return;
        }
        // The dialog is owned by the VFrame when there is one, otherwise by whatever window
        // contains the source component.
        Window parentWindow = parentFrame != null? parentFrame:VUtilityFunctions.getParentWindow(component);
        LoginAsDialog dlg = new LoginAsDialog(parentWindow, "Run As...", true);
        // Override the default close-window operation.
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dlg.pack();
        int result = dlg.showModal();
        // Any result other than OK is taken as a cancel.
        if (result != JOptionPane.OK_OPTION) {
            // user cancels dialog box.
            return;
        }
        String login = dlg.getLogin();
        String password = dlg.getPassword();
        try {
            if (!GlobalSystem.loginSuperUser(login, password)) {
                JOptionPane.showMessageDialog(parentWindow, "Incorrect login or password.", ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
            } else if (!checkPermission(new UserTicket(null, login), permissionId, executionParamter, baseAction, e)) {
                JOptionPane.showMessageDialog(parentWindow, "This user has no permissions for this action.", ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            // Runs on every outcome once a login was attempted, including a failed login or an
            // exception thrown by the base action.
            GlobalSystem.logoutSuperUser();
        }
    }

    public String getActionType() {
        return PROXY_ACTION_TYPE;
    }

    /**
     * Picks the parameter container, asks SecurityService about the permission for the ticket and
     * the current process type, and runs the base action only if allowed; returns true exactly
     * when the action was run.
     */
    private boolean checkPermission(UserTicket ticket, String permissionId, String executionParameter, ActionListener baseAction, ActionEvent event) {
        IParameterContainer executionContainer = null;
        if (executionParameter != null) {
            // we add Boolean value parameter as a property of permission action
            // and execution parameter for security check with true value.
            ParameterContainer container = new ParameterContainer();
            container.addParameter(executionParameter, Boolean.class);
            container.setParameterValue(executionParameter, new Boolean(true));
            executionContainer = container;
        } else {
            executionContainer = ActionPermission.createExecutionParameterContainer();
        }
        if (SecurityService.checkPermission(
                ticket, GlobalSystem.getProcessType(), permissionId, executionContainer)) {
            // The base action runs on the caller's thread within the same call, and any exception
            // it throws reaches actionPerformed.
            baseAction.actionPerformed(event);
            return true;
        }
        return false;
    }

    /**
     * Encapsulates some interfering details of getting desired user credentials.
     */
    public static class LoginAsDialog extends VAbstractOKCancelContainerDialog {

        private static final long serialVersionUID = 1L;
        private JTextComponent loginField;
        private JPasswordField passwordField;

        /**
         * Creates the dialog with specified paramters.
         * 
         * @param parent of this dialog.
         * @param title of the dialog.
         * @param modal - whether this dialog is modal or not.
         */
        public LoginAsDialog(Window parent, String title, boolean modal) {
            super(parent, title, modal);
            setResizable(false);
        }
        
        /**
         * @return login entered by user.
         */
        public String getLogin() {
            return loginField.getText();
        }

        /**
         * @return password entered by user.
         */
        public String getPassword() {
            return String.valueOf(passwordField.getPassword());
        }

        /*
         * @see com.zalrizo.view.VAbstractOKCancelDialog#createContentComponent()
         */
        protected Component createContentComponent() {
            Container container = new JPanel(new GridBagLayout());
            loginField = new JTextField(18);
            passwordField = new JPasswordField(18);
            passwordField.setEchoChar('*');

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.BASELINE_LEADING;
            c.insets.top = 5;
            c.insets.left = 5;
            container.add(new JLabel("Login:"), c);

            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets.right = 5;
            container.add(loginField, c);

            // The shared constraints are reset for the password label: one cell wide, no
            // horizontal growth, and weighty 1 so extra height goes to this second row; the bottom
            // inset of 5 applies only from here on.
            c.gridwidth = 1;
            c.weightx = 0;
            c.weighty = 1;
            c.insets.right = 0;
            c.insets.bottom = 5;
            container.add(new JLabel("Password:"), c);

            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets.right = 5;
            container.add(passwordField, c);

            return container;
        }
        
        /*
         * @see com.zalrizo.view.VAbstractContainerDialog#isValidData()
         */
        protected boolean isValidData() {
            // The base class check runs first; only if it passes is an empty login rejected, with
            // an error message and focus moved back to the login field.
            if (super.isValidData()) {
                if (getLogin().length() == 0) {
                    JOptionPane.showMessageDialog(
                            this, "Login should not be empty.", ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
                    loginField.requestFocusInWindow();
                    return false;
                }
                return true;
            }
            return false;
        }
    }
    
}
