package com.zalrizo.security.admin.view;

import com.zalrizo.security.login.view.ILoginDialog;
import com.zalrizo.security.login.view.VAbstractLoginModule;
import com.zalrizo.security.login.view.VWinAuthLoginModule;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

/**
 * Class of Windows Authentication module for Security Administrator client
 * GUI application.
 *
 */
public class VWinAuthSecurityLoginModule extends VSecurityLoginModule {
    
    /**
     * Each module instance has its own authenticator.
     */
    private VWinAuthLoginModule.WinAuthenticator authenticator = new VWinAuthLoginModule.WinAuthenticator();
    
    private boolean windowsOs = false;
    
    /** Default constructor. */
    public VWinAuthSecurityLoginModule() {
        super();
        // The OS is checked once here. preAuthenticate and createLoginDialog both branch on this
        // cached flag, so the two always agree.
        windowsOs = UtilityFunctions.isWindows();
        if (!windowsOs) {
            GlobalSystem.getLogFacility().warning().write(
                getClass().getName() 
                + ": OS is not Windows, will authenticate as " 
                + getClass().getSuperclass().getName());
        }
    }
    
    /**
     * Pre-authenticate method. Authenticate user via Windows
     * Authentication mechanism, if OS is Windows, otherwise, use default 
     * authentication mechanism. After that authenticate user to security 
     * system. 
     *
     * @param userInfo 
     *       the authenticated user information.
     * @return  the form of authenticated user information.
     * @throws Exception
     *       if an exception occurred.
     */
    @Override
    protected VAbstractLoginModule.UserInfo preAuthenticate(VAbstractLoginModule.UserInfo userInfo) throws Exception {
        if (windowsOs) {
            // On Windows the user info is replaced by the authenticator's result, and the
            // inherited administrator check then runs on that result.
            userInfo = authenticator.authenticate(userInfo);
        }
        return super.preAuthenticate(userInfo);
    }

    /**
     * Create login dialog. Create windows authentication dialog,
     * if OS is Windows, otherwise, create default login dialog.
     *
     * @param validationFields
     *       the validation fields.
     *
     * @return login dialog.
     */
    @Override
    protected ILoginDialog createLoginDialog(Object[] validationFields,
                                             Runnable onCancelAction)
    {
        ILoginDialog loginDialog = null;
        if (windowsOs) {
            // The Windows dialog does not receive validationFields.
            loginDialog = new VWinAuthLoginModule.VWinAuthLoginDialog(onCancelAction);
        } else {
            loginDialog = super.createLoginDialog(validationFields, onCancelAction);
        }
        return loginDialog;
    }
}
